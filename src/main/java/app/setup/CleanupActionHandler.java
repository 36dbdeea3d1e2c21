/*
 * Routes cleanup-screen callbacks to a CleanupActivity, with a kind fixed at construction picking
 * the branch. Kind 0 takes a check result, 1 a progress message, 2 a new snapshot and 3 the
 * finished results text. Kind 4 is a click that starts a check, and the remaining kinds are clicks
 * that open a confirmation for restoring or enabling packages. Kinds 0 to 3 do nothing once the
 * activity is destroyed, and kinds 0 and 3 clear its checking flag. Every branch returns Unit.
 */
package app.setup;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import io.quavero.app.R;
import io.quavero.app.cleanup.CleanupActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import callbacks.Mapper;

import kotlin.Result.Failure;
import app.core.ResultHolder;
import kotlin.Unit;

import kotlin.collections.EmptyList;

public final class CleanupActionHandler implements Mapper {
    public final int kind;
    public final CleanupActivity activity;

    public CleanupActionHandler(CleanupActivity cleanupActivity, int i) {
        this.kind = i;
        this.activity = cleanupActivity;
    }

    @Override
    public final Object invoke(Object messageFlow) {
        List emptyList = EmptyList.INSTANCE;
        CleanupActivity cleanupActivity = this.activity;
        ArrayList arrayList = null;
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                ResultHolder resultHolder = (ResultHolder) messageFlow;
                if (!cleanupActivity.destroyed) {
                    cleanupActivity.checking = false;
                    Object result = resultHolder.value;
                    // The value is either a CleanupSnapshot or a Failure. The snapshot is applied
                    // only on success, and the earlier state is kept on failure.
                    if (!(result instanceof Failure)) {
                        cleanupActivity.updateHelperState((CleanupSnapshot) result);
                    }
                    TextView textView = cleanupActivity.progressView;
                    if (textView == null) {
                        // progressView must be set before any callback reaches this branch.
                        // Otherwise an uninitialized-property exception is thrown.
                        Intrinsics.throwUninitializedPropertyAccessException("progress");
                        throw null;
                    }
                    Throwable th2 = ResultHolder.exceptionOrNull(resultHolder.value);
                    String progressText;
                    if (th2 != null) {
                        String message = th2.getMessage();
                        if (message == null) {
                            // Falls back to the exception's simple class name when it has no
                            // message. Example: a bare NullPointerException shows
                            // "NullPointerException" in setup_refresh_failed.
                            message = th2.getClass().getSimpleName();
                        }
                        progressText = cleanupActivity.getString(R.string.setup_refresh_failed, message);
                        if (progressText == null) {
                            progressText = cleanupActivity.getString(R.string.setup_cleanup_navigation);
                            Intrinsics.checkNotNullExpressionValue(progressText, "getString(...)");
                        }
                    } else {
                        // On success the progress line goes back to the navigation hint.
                        progressText = cleanupActivity.getString(R.string.setup_cleanup_navigation);
                        Intrinsics.checkNotNullExpressionValue(progressText, "getString(...)");
                    }
                    textView.setText(progressText);
                }
                return unit;
            case 1:
                String str = (String) messageFlow;
                Intrinsics.checkNotNullParameter(str, "it");
                if (!cleanupActivity.destroyed) {
                    TextView textView2 = cleanupActivity.progressView;
                    if (textView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progress");
                        throw null;
                    }
                    // Shows the message exactly as given, replacing any earlier progress text.
                    textView2.setText((CharSequence) str);
                }
                return unit;
            case 2:
                CleanupSnapshot snapshot = (CleanupSnapshot) messageFlow;
                Intrinsics.checkNotNullParameter(snapshot, "it");
                if (!cleanupActivity.destroyed) {
                    cleanupActivity.updateHelperState(snapshot);
                }
                return unit;
            case 3:
                String text = (String) messageFlow;
                Intrinsics.checkNotNullParameter(text, "text");
                if (!cleanupActivity.destroyed) {
                    // Clears checking and resets the progress hint before storing the text. The
                    // text is stored before showPendingResults runs.
                    cleanupActivity.checking = false;
                    TextView textView3 = cleanupActivity.progressView;
                    if (textView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progress");
                        throw null;
                    }
                    String string3 = cleanupActivity.getString(R.string.setup_cleanup_navigation);
                    Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                    textView3.setText(string3);
                    cleanupActivity.pendingResults = text;
                    cleanupActivity.showPendingResults();
                }
                return unit;
            case 4:
                View it = (View) messageFlow;
                Intrinsics.checkNotNullParameter(it, "it");
                // Starts a check straight away. Unlike kinds 0 to 3, this branch does not look at
                // the destroyed flag.
                cleanupActivity.startCheck();
                return unit;
            case 5:
                View it2 = (View) messageFlow;
                Intrinsics.checkNotNullParameter(it2, "origin");
                String titleText = cleanupActivity.getString(R.string.setup_cleanup_restore);
                Intrinsics.checkNotNullExpressionValue(titleText, "getString(...)");
                CleanupSnapshot helperState = cleanupActivity.helperState;
                if (helperState != null) {
                    // Without a snapshot nothing is computed, and the dialog gets an empty list.
                    arrayList = SetupUtilsKt.restorablePackages(helperState.prior, helperState.states);
                }
                List list2 = arrayList != null ? arrayList : emptyList;
                String warning = cleanupActivity.getString(R.string.setup_cleanup_restore_warning);
                Intrinsics.checkNotNullExpressionValue(warning, "getString(...)");
                // The clicked view is passed on as the origin of the confirmation, together with
                // the title, package list, a false flag and the warning text.
                cleanupActivity.showChangeConfirmation(it2, titleText, list2, false, warning);
                return unit;
            default:
                View it3 = (View) messageFlow;
                Intrinsics.checkNotNullParameter(it3, "origin");
                String titleText2 = cleanupActivity.getString(R.string.setup_cleanup_enable_all);
                Intrinsics.checkNotNullExpressionValue(titleText2, "getString(...)");
                CleanupSnapshot helperState2 = cleanupActivity.helperState;
                if (helperState2 != null) {
                    Map current = helperState2.states;
                    Intrinsics.checkNotNullParameter(current, "current");
                    Iterable list3 = CleanupCatalog.packages;
                    arrayList = new ArrayList();
                    // Keeps catalog order and takes the packages whose current state reports
                    // disabled. Packages missing from the states map are skipped.
                    for (Object obj2 : list3) {
                        ItemState itemState = (ItemState) current.get(((CleanupPackage) obj2).packageName);
                        if (itemState != null && itemState.isDisabled()) {
                            arrayList.add(obj2);
                        }
                    }
                }
                List list4 = arrayList == null ? emptyList : arrayList;
                String warning2 = cleanupActivity.getString(R.string.setup_cleanup_enable_all_warning);
                Intrinsics.checkNotNullExpressionValue(warning2, "getString(...)");
                cleanupActivity.showChangeConfirmation(it3, titleText2, list4, false, warning2);
                return unit;
        }
    }
}
