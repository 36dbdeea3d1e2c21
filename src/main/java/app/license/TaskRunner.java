/*
 * Runnable shared by several screens and services, where kind picks one of eight unrelated jobs
 * and fixes the type of target. The jobs are: one polling tick for activation pairing, the accept
 * loop of WallpaperUploadServer, hiding a caption, toggling the quick panel overlay, scheduling
 * auto-hide, a sweep of stored pending reports, copying a diagnostics buffer into its view, and
 * failing a callback with a timeout. Any throwable, checked or not, leaves run unchanged through
 * rethrowUnchecked.
 */
package app.license;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.common.LocaleHelper;
import app.diagnostics.CrashReports;
import app.diagnostics.ReportReceipt;
import app.diagnostics.TimeMillisFunction;
import app.melsavik.UploadStatus;
import app.melsavik.WallpaperUploadServer;
import app.quicktile.QuickPanelView;
import app.settings.ActionTask;
import app.settings.SortComparator;
import app.setup.SetupUtilsKt;
import io.quavero.app.R;
import io.quavero.app.licensing.ActivationActivity;
import io.quavero.app.patterns.PatternActivity;
import io.quavero.app.quick.QuickPanelService;
import io.quavero.app.ui.DiagActivity;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeoutException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;
import kotlin.Result.Failure;
import app.core.ResultHolder;
import kotlin.collections.ArraysKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public final class TaskRunner implements Runnable {

    /**
     * Selects the job; any value outside 0 to 6 falls to the timeout branch, which casts target to
     * callbacks.Mapper.
     */
    public final int kind;
    public final Object target;

    public TaskRunner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        try {
            switch (this.kind) {
                case 0: {
                    ActivationActivity activationActivity = (ActivationActivity) this.target;
                    Pairing pairing = activationActivity.pendingRequest;
                    // A tick does nothing without a pending pairing, on a stopped activity, or
                    // while a previous poll is still in flight.
                    if (pairing != null && activationActivity.started && !activationActivity.pendingCheck) {
                        // The deadline was set from elapsedRealtime in PairingUpdater, so the
                        // comparison uses the same clock. Once it has passed, the activity is
                        // reset and shows the expired-code hint instead of polling.
                        if (SystemClock.elapsedRealtime() >= pairing.expiresAt) {
                            activationActivity.reset();
                            TextView textView = activationActivity.hint;
                            if (textView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("hint");
                                throw null;
                            }
                            textView.setText(R.string.activation_expired_code);
                            return;
                        }
                        int retryCount = activationActivity.retryCount;
                        // pendingCheck is marked before the async job starts, so a tick that
                        // arrives before the poll result is posted skips instead of starting a
                        // second request. The retry count is captured so the poller can hand it
                        // back with its result.
                        activationActivity.pendingCheck = true;
                        LicenseManager.runAsync(new ActivationPoller(activationActivity, pairing, retryCount));
                        return;
                    }
                    return;
                }
                case 1: {
                    WallpaperUploadServer wallpaperUploadServer = (WallpaperUploadServer) this.target;
                    wallpaperUploadServer.getClass();
                    UploadStatus uploadStatus = null;
                    try {
                        try {
                            while (wallpaperUploadServer.isOpen()) {
                                Socket accept;
                                try {
                                    accept = wallpaperUploadServer.serverSocket.accept();
                                } catch (SocketTimeoutException e) {
                                    // The accept timeout only lets the loop re-check whether the server is still open.
                                    continue;
                                }
                                // The socket is always closed after handling, suppressing close errors after a failure.
                                try {
                                    Intrinsics.checkNotNull(accept);
                                    // Each accepted connection is closed afterwards; connections
                                    // refused by isAllowedClient are closed without being handled.
                                    if (wallpaperUploadServer.isAllowedClient(accept)) {
                                        boolean open;
                                        // Open is rechecked and activeSocket is published under
                                        // the server's monitor, so this cannot interleave with
                                        // other synchronized sections on the server; a server
                                        // closed between accept and here skips handling.
                                        synchronized (wallpaperUploadServer) {
                                            open = wallpaperUploadServer.isOpen();
                                            if (open) {
                                                wallpaperUploadServer.activeSocket = accept;
                                            }
                                        }
                                        if (open) {
                                            try {
                                                // handleClient returning true marks an upload as
                                                // received, and the loop keeps accepting afterwards.
                                                if (wallpaperUploadServer.handleClient(accept)) {
                                                    uploadStatus = UploadStatus.RECEIVED;
                                                }
                                            } catch (Exception e) {
                                                // A failed transfer (IOException) keeps the server listening.
                                                if (!(e instanceof IOException)) {
                                                    // Only non-IO exceptions escape here; the outer
                                                    // handler closes the socket with suppression and
                                                    // rethrows, and the server is still closed in the
                                                    // finally block.
                                                    throw e;
                                                }
                                            } finally {
                                                synchronized (wallpaperUploadServer) {
                                                    // Cleared after every handled client, whether
                                                    // handling succeeded or not.
                                                    wallpaperUploadServer.activeSocket = null;
                                                }
                                            }
                                        }
                                    }
                                } catch (Throwable th) {
                                    SetupUtilsKt.closeSuppressed(accept, th);
                                    throw th;
                                }
                                accept.close();
                            }
                            // With no upload received, a loop end while closed is false reports
                            // FAILED if uploaded is set and EXPIRED otherwise. If closed is true,
                            // the status stays null.
                            if (uploadStatus == null) {
                                boolean closed;
                                synchronized (wallpaperUploadServer) {
                                    closed = wallpaperUploadServer.closed;
                                }
                                if (!closed) {
                                    if (wallpaperUploadServer.uploaded) {
                                        uploadStatus = UploadStatus.FAILED;
                                    } else {
                                        uploadStatus = UploadStatus.EXPIRED;
                                    }
                                }
                            }
                        } catch (IOException e) {
                            // An IOException from the loop, such as from accept or from closing a
                            // socket, becomes FAILED unless the server was already closed.
                            boolean closed;
                            synchronized (wallpaperUploadServer) {
                                closed = wallpaperUploadServer.closed;
                            }
                            if (!closed) {
                                uploadStatus = UploadStatus.FAILED;
                            }
                        }
                    } finally {
                        // The server is closed on every exit path, including exceptions.
                        wallpaperUploadServer.close();
                    }
                    // A null status, as after a closed server with no upload, sends nothing
                    // through config.
                    if (uploadStatus != null) {
                        wallpaperUploadServer.config.invoke(uploadStatus);
                    }
                    return;
                }
                case 2: {
                    View view = ((PatternActivity) this.target).caption;
                    if (view != null) {
                        // 8 is View.GONE, so the caption is hidden and stops taking layout space.
                        view.setVisibility(8);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("caption");
                        throw null;
                    }
                }
                case 3: {
                    QuickPanelService quickPanelService = (QuickPanelService) this.target;
                    // Acts as a toggle: an existing panel is removed; otherwise a new one is added
                    // only when LicenseManager.isLocked returns true.
                    if (quickPanelService.panelView != null) {
                        quickPanelService.removePanel();
                        return;
                    } else if (LicenseManager.isLocked()) {
                        // The panel's close action is a reference to QuickPanelService.closePanel.
                        QuickPanelView quickPanelView = new QuickPanelView(LocaleHelper.wrapContext(quickPanelService), new ActionTask(0, quickPanelService, QuickPanelService.class, "closePanel", "closePanel()V", 0, 0, 19));
                        try {
                            WindowManager windowManager = (WindowManager) quickPanelService.getSystemService(WindowManager.class);
                            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(-1, -1, 2032, 1280, -3);
                            layoutParams.gravity = 119;
                            layoutParams.setTitle("EnglishQuickPanel");
                            windowManager.addView(quickPanelView, layoutParams);
                            // The lock state is read again after the view is attached, and if it
                            // changed in the meantime the new panel is removed at once.
                            quickPanelService.panelView = quickPanelView;
                            if (!LicenseManager.isLocked()) {
                                quickPanelService.removePanel();
                                return;
                            }
                            return;
                        } catch (Exception e) {
                            // If adding the view throws, the user gets an open-failure message
                            // naming the quick panel, and no panel is stored.
                            Context wrapContext = LocaleHelper.wrapContext(quickPanelService);
                            String string = wrapContext.getString(R.string.quick_panel_label);
                            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                            SetupUtilsKt.showOpenFailure(wrapContext, string);
                            return;
                        }
                    } else {
                        return;
                    }
                }
                case 4:
                    ((QuickPanelView) this.target).scheduleAutoHide();
                    return;
                case 5: {
                    Context context = (Context) this.target;
                    ExecutorService executorService = CrashReports.reportExecutor;
                    Intrinsics.checkNotNull(context);
                    // Pending reports are files in the pending-reports folder under the app's
                    // no-backup files directory.
                    File file = new File(context.getNoBackupFilesDir(), "pending-reports");
                    File[] listFiles = file.listFiles();
                    // listFiles returns null for a missing directory or an I/O error, and that
                    // case is treated as no files.
                    if (listFiles == null) {
                        listFiles = new File[0];
                    }
                    SortComparator comparator = new SortComparator(2);
                    if (listFiles.length != 0) {
                        // The array is copied and, when it has more than one entry, sorted with
                        // SortComparator(2), so files are processed in that comparator's order.
                        listFiles = Arrays.copyOf(listFiles, listFiles.length);
                        Intrinsics.checkNotNullExpressionValue(listFiles, "copyOf(...)");
                        if (listFiles.length > 1) {
                            Arrays.sort(listFiles, comparator);
                        }
                    }
                    for (File file2 : (List<File>) ArraysKt.asList(listFiles)) {
                        Intrinsics.checkNotNull(file2);
                        String name = file2.getName();
                        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                        // Anything without a json extension is deleted, including leftover
                        // .sending files.
                        if (!StringsKt.substringAfterLast(name, '.', "").equals("json")) {
                            file2.delete();
                            continue;
                        }
                        Object parsed;
                        try {
                            // Read or parse errors become a Failure and then null, which the
                            // validity check treats as invalid and deletes.
                            parsed = new JSONObject(FilesKt.readText(file2, Charsets.UTF_8));
                        } catch (Throwable e) {
                            parsed = new Failure(e);
                        }
                        if (parsed instanceof Failure) {
                            parsed = null;
                        }
                        JSONObject jSONObject = (JSONObject) parsed;
                        // A missing at field gives 0, which the check rejects.
                        long optLong = jSONObject != null ? jSONObject.optLong("at") : 0;
                        Object opt = jSONObject != null ? jSONObject.opt("payload") : null;
                        String str = opt instanceof String ? (String) opt : null;
                        // Age is the time from TimeMillisFunction.currentTimeClock minus at, and
                        // the limit 604800000 is 7*24*3600*1000. Example: an at value eight days
                        // back gives 691200000 and the file is deleted; an at value in the future
                        // gives a negative age and is deleted too.
                        long age = ((Number) TimeMillisFunction.currentTimeClock.invoke()).longValue() - optLong;
                        // Reports must be in format 3 and younger than seven days.
                        if (jSONObject == null || jSONObject.optInt("format") != 3 || optLong <= 0 || age < 0 || age >= 604800000 || str == null || str.length() == 0) {
                            file2.delete();
                        } else {
                            // The file is renamed to the same base name with .sending before use,
                            // and the report is handled only if the rename succeeds.
                            File file3 = new File(file, FilesKt.getNameWithoutExtension(file2).concat(".sending"));
                            if (file2.renameTo(file3)) {
                                try {
                                    ExecutorService executorService2 = CrashReports.reportExecutor;
                                    // The payload string is parsed as a report receipt. A non-null
                                    // receipt replaces CrashReports.pendingReport, and the
                                    // .sending file is deleted afterwards whether parsing returned
                                    // or threw.
                                    ReportReceipt parseReportResponse = CrashReports.parseReportResponse(str);
                                    if (parseReportResponse != null) {
                                        CrashReports.pendingReport = parseReportResponse;
                                    }
                                } finally {
                                    file3.delete();
                                }
                            }
                        }
                    }
                    return;
                }
                case 6: {
                    DiagActivity diagActivity = (DiagActivity) this.target;
                    TextView textView2 = diagActivity.out;
                    if (textView2 != null) {
                        String str2;
                        // The buffer is copied to a String under its own lock, and the view is
                        // updated after the lock is released.
                        synchronized (diagActivity.buffer) {
                            str2 = diagActivity.buffer.toString();
                        }
                        textView2.setText(str2);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("out");
                    throw null;
                }
                default: {
                    callbacks.Mapper callback = (callbacks.Mapper) this.target;
                    // Completes the callback with a failed result holding a new TimeoutException.
                    callback.invoke(new ResultHolder(new Failure(new TimeoutException())));
                    return;
                }
            }
        } catch (Throwable th5) {
            throw rethrowUnchecked(th5);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
