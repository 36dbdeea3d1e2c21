/*
 * Runs Android PackageInstaller sessions for store apps and for the cinders-self-update id. It
 * keeps one record per session in the store-installs preferences, keyed by session id and holding
 * the app id and the apk file name. startInstall creates a session, stores its record, writes the
 * apk and commits with a broadcast to StoreInstallReceiver; onInstallResult later finds the record
 * by session id and posts an InstallStatus to RequestRegistry under the app id. cleanupSession
 * removes a record, its apk file and its self-update mark, and the two sweep methods clear records
 * of vanished sessions and old unreferenced files. All instance methods are synchronized on the
 * singleton, and every use of selfUpdateSessions here happens inside them.
 */
package app.installer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import io.quavero.app.R;
import io.quavero.app.store.StoreInstallReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import app.regex.UpdateHelper;
import app.settings.DispatchCallback;
import app.settings.DispatchTask;
import app.settings.DispatchTask2;
import app.settings.SettingsCommand;
import app.settings.SettingsLoader;
import app.update.UpdateRelease;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;
import app.regex.StringHelper;
import app.regex.StringUtils;

public final class StoreInstallManager {
    public static final StoreInstallManager INSTANCE = new StoreInstallManager();
    /**
     * Ids of self-update sessions that startInstall created in this process; the set lives only in
     * memory, so after a restart it is empty, and cleanupStaleSessions then aborts any self-update
     * session that still exists.
     */
    public static final LinkedHashSet selfUpdateSessions = new LinkedHashSet<>();

    /**
     * Each record in "store-installs" maps a session id to "app id|apk file name"; returns that
     * pair, or null when the record is missing or invalid.
     */
    public static Pair getInstallRecord(Context context, int sessionId) {
        String string = context.getSharedPreferences("store-installs", 0).getString(String.valueOf(sessionId), null);
        if (string != null) {
            // The value must split on '|' into exactly two parts, and the file part must hold no
            // '/', so the rebuilt path always points directly into the store-apks cache folder.
            List list = StringUtils.split(string, new char[]{'|'}, 0, 6);
            if (list.size() == 2 && !StringUtils.containsChar((CharSequence) list.get(1), '/')) {
                String fileName = (String) list.get(1);
                if (fileName.endsWith(".apk")) {
                    // Self-update records skip the catalogue check; any other id must equal the id
                    // of an entry in StoreApps.apps, and while that list is null or empty every
                    // such record reads as missing.
                    if (!Objects.equals(list.get(0), "cinders-self-update")) {
                        List apps = StoreApps.apps;
                        if (apps == null || apps.isEmpty()) {
                            return null;
                        }
                        Iterator iterator = apps.iterator();
                        do {
                            if (!iterator.hasNext()) {
                                return null;
                            }
                        } while (!Objects.equals(((StoreApp) iterator.next()).id, list.get(0)));
                    }
                    // For example, the value abc|abc-1.apk with a catalogue entry abc gives the
                    // pair of abc and the file cache/store-apks/abc-1.apk.
                    Object id = list.get(0);
                    File file = new File(new File(context.getCacheDir(), "store-apks"), (String) list.get(1));
                    return new Pair(id, file);
                }
            }
        }
        return null;
    }

    public final synchronized void startInstall(Context context, String id, String pkg, File apk, boolean verify, UpdateRelease update) {
        PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
        // A non-null update marks a self-update; it also switches the write path below and the
        // declared size.
        boolean selfUpdate = update != null;
        Number sessionNumber = null;
        try {
            if (selfUpdate) {
                // Every CodedException thrown in this try is caught below, where its code becomes
                // the posted status; at this point no session exists yet, so only the apk is
                // deleted.
                if (!context.getPackageManager().canRequestPackageInstalls()) {
                    throw new CodedException(R.string.update_install_access, new Object[0]);
                }
                // Only keys that parse as integers are session records; a value starting with the
                // same id followed by '|' means a session for this id is still recorded, so a
                // second one is refused.
                Map<String, ?> all = context.getSharedPreferences("store-installs", 0).getAll();
                if (!all.isEmpty()) {
                    for (Map.Entry<String, ?> entry : all.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        if (StringsKt.toIntOrNull(key) != null) {
                            String str = value instanceof String ? (String) value : null;
                            if (str != null && StringHelper.startsWith(str, id + "|")) {
                                throw new CodedException(R.string.update_install_pending, new Object[0]);
                            }
                        }
                    }
                }
            }
            PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(1);
            sessionParams.setAppPackageName(pkg);
            // For a self-update the size comes from the release, not from the local file's length.
            sessionParams.setSize(update != null ? update.size : apk.length());
            // On API 31 and later a self-update always requires user action; another app only asks
            // for none when verify is set and this app is already its recorded installer, and
            // otherwise the default is left.
            if (Build.VERSION.SDK_INT >= 31) {
                if (selfUpdate) {
                    InstallSessionUtils.setUserActionRequired(sessionParams);
                } else if (verify && Objects.equals(context.getPackageManager().getInstallSourceInfo(pkg).getInstallingPackageName(), context.getPackageName())) {
                    InstallSessionUtils.setUserActionNotRequired(sessionParams);
                }
            }
            int createSession = packageInstaller.createSession(sessionParams);
            // The id is kept outside the try so the catch below can abandon the session and drop
            // its record.
            sessionNumber = createSession;
            if (selfUpdate) {
                selfUpdateSessions.add(sessionNumber);
            }
            // The record is committed synchronously before any data is written, so a result
            // broadcast for this session can find it, and a failed commit aborts the install. Only
            // the file name is stored, and getInstallRecord rebuilds the path under store-apks.
            if (!context.getSharedPreferences("store-installs", 0).edit().putString(String.valueOf(createSession), id + "|" + apk.getName()).commit()) {
                throw new CodedException(R.string.apps_store_install_record_failed, new Object[0]);
            }
            PackageInstaller.Session session = packageInstaller.openSession(createSession);
            try {
                // The session id in the data URI and as the request code keeps each session's
                // PendingIntent distinct.
                Intent data = new Intent(context, StoreInstallReceiver.class).setAction(context.getPackageName() + ".STORE_INSTALL_RESULT").setData(Uri.parse("quavero-install://session/" + sessionNumber));
                PendingIntent broadcast = PendingIntent.getBroadcast(context, createSession, data, 167772160);
                if (update != null) {
                    // For a self-update the writing is handed to UpdateHelper.applySnapshotUpdate,
                    // with callbacks bound to this session and to the broadcast, so this branch
                    // does not call commit itself.
                    UpdateHelper.applySnapshotUpdate(apk, update, new DispatchTask2(session, update, 20),
                            new SettingsCommand(1, session, PackageInstaller.Session.class, "fsync",
                                    "fsync(Ljava/io/OutputStream;)V", 0, 0, 13),
                            new DispatchCallback(context, update, 12), new SettingsLoader(context, 17),
                            new DispatchTask2(session, broadcast, 21));
                } else {
                    FileInputStream fileInputStream = new FileInputStream(apk);
                    try {
                        // The apk is copied into one session entry named base.apk with an 8 KiB
                        // buffer and is fsynced before the stream is closed.
                        OutputStream openWrite = session.openWrite("base.apk", 0L, apk.length());
                        try {
                            ByteStreamsKt.copyTo(fileInputStream, openWrite, 8192);
                            session.fsync(openWrite);
                        } catch (Throwable writeError) {
                            // closeFinally closes the stream while keeping the original error,
                            // which is then rethrown; on success the stream is closed normally
                            // below.
                            CloseableKt.closeFinally(openWrite, writeError);
                            throw writeError;
                        }
                        openWrite.close();
                    } catch (Throwable readError) {
                        CloseableKt.closeFinally(fileInputStream, readError);
                        throw readError;
                    }
                    fileInputStream.close();
                    // Commit happens only after both streams are closed; the result arrives
                    // through the broadcast.
                    session.commit(broadcast.getIntentSender());
                }
            } catch (Throwable sessionError) {
                CloseableKt.closeFinally(session, sessionError);
                throw sessionError;
            }
            CloseableKt.closeFinally(session, null);
        } catch (Exception e) {
            if (sessionNumber != null) {
                int intValue = sessionNumber.intValue();
                try {
                    packageInstaller.abandonSession(intValue);
                } catch (Exception unused) {
                    // The session may already be gone.
                }
                INSTANCE.cleanupSession(context, intValue);
            }
            apk.delete();
            Log.w("GetApps", "Installation could not start", e);
            CodedException codedException = e instanceof CodedException ? (CodedException) e : null;
            RequestRegistry.post(id, new InstallStatus(codedException != null ? codedException.code : R.string.apps_store_install_start_failed, true, false, null, null, 28));
        }
    }

    public final synchronized void onInstallResult(Context context, int sessionId, Intent intent) {
        // Results for sessions without a valid record are ignored.
        Pair installRecord = getInstallRecord(context, sessionId);
        if (installRecord == null) {
            return;
        }
        String str = (String) installRecord.getFirst();
        if (str == null) {
            return;
        }
        // A missing status extra defaults to 1, which falls through to the generic failure text
        // below.
        int intExtra = intent.getIntExtra("android.content.pm.extra.STATUS", 1);
        if (intExtra == -1) {
            // The installer asks the user to confirm.
            Intent intent2 = (Intent) intent.getParcelableExtra("android.intent.extra.INTENT");
            // Without a confirmation intent the session cannot go on, so it is abandoned and
            // reported as finished.
            if (intent2 == null) {
                try {
                    context.getPackageManager().getPackageInstaller().abandonSession(sessionId);
                } catch (Exception unused) {
                    // The session may already be gone.
                }
                cleanupSession(context, sessionId);
                RequestRegistry.post(str, new InstallStatus(R.string.apps_store_no_confirmation, true, false, null, null, 28));
                return;
            }
            // The record is kept in this branch, so a later result for the same session still
            // matches it.
            intent2.addFlags(268435456);
            // A self-update is only posted with the intent and its session id and is not started
            // here; other apps are posted as waiting, and the confirmation is started right away.
            if (str.equals("cinders-self-update")) {
                RequestRegistry.post(str, new InstallStatus(R.string.update_confirm_android, false, false, intent2, Integer.valueOf(sessionId), 4));
                return;
            } else {
                RequestRegistry.post(str, new InstallStatus(R.string.apps_store_wait_confirm, false, false, intent2, null, 20));
                try {
                    context.startActivity(intent2);
                    return;
                } catch (Exception unused2) {
                    // If the confirmation screen cannot be started here, the status is posted
                    // again, asking the user to press confirm.
                    RequestRegistry.post(str, new InstallStatus(R.string.apps_store_press_confirm, false, false, intent2, null, 20));
                    return;
                }
            }
        }
        // Any other status is final: the record and apk are removed before the status is posted.
        cleanupSession(context, sessionId);
        boolean z = intExtra == 0;
        // Status 0 is success; 2 to 8 each map to their own message, from blocked through timeout,
        // and any other value gives the generic failure.
        RequestRegistry.post(str, new InstallStatus(z ? R.string.apps_store_installed_ok : intExtra != 2 ? intExtra != 3 ? intExtra != 4 ? intExtra != 5 ? intExtra != 6 ? intExtra != 7 ? intExtra != 8 ? R.string.apps_store_install_failed : R.string.apps_store_install_timeout : R.string.apps_store_install_incompatible : R.string.apps_store_install_storage : R.string.apps_store_install_conflict : R.string.apps_store_install_invalid : R.string.apps_store_install_aborted : R.string.apps_store_install_blocked, true, z, null, null, 24));
    }

    public final synchronized void abortSelfUpdate(Context context, int sessionId) {
        Pair installRecord = getInstallRecord(context, sessionId);
        // Only self-update records are aborted here; a missing or different record is left alone.
        if (!Objects.equals(installRecord != null ? (String) installRecord.getFirst() : null, "cinders-self-update")) {
            return;
        }
        try {
            context.getPackageManager().getPackageInstaller().abandonSession(sessionId);
        } catch (Exception unused) {
            // The session may already be gone.
        }
        cleanupSession(context, sessionId);
        RequestRegistry.post("cinders-self-update", new InstallStatus(R.string.apps_store_install_aborted, true, false, null, null, 28));
    }

    public final synchronized void cleanupSession(Context context, int sessionId) {
        selfUpdateSessions.remove(sessionId);
        // The record is read before its key is removed, since the file path comes from it; if the
        // record is invalid, only the key is removed and no file is deleted.
        Pair installRecord = getInstallRecord(context, sessionId);
        if (installRecord != null) {
            File file = (File) installRecord.getSecond();
            if (file != null) {
                file.delete();
            }
        }
        context.getSharedPreferences("store-installs", 0).edit().remove(String.valueOf(sessionId)).commit();
    }

    /** Drops self-update sessions that are gone or were not started by this process, then old self-update files. */
    public final synchronized void cleanupStaleSessions(Context context) {
        PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
        SharedPreferences sharedPreferences = context.getSharedPreferences("store-installs", 0);
        Iterable<String> keySet = sharedPreferences.getAll().keySet();
        ArrayList<Integer> arrayList = new ArrayList<>();
        // Session ids are gathered into a list first, and the loop that removes records works from
        // that list.
        for (String str : keySet) {
            Integer parseId = StringsKt.toIntOrNull(str);
            if (parseId != null) {
                arrayList.add(parseId);
            }
        }
        for (int i : arrayList) {
            Pair installRecord = getInstallRecord(context, i);
            if (Objects.equals(installRecord == null ? null : (String) installRecord.getFirst(), "cinders-self-update")) {
                // A recorded self-update whose session no longer exists is only cleaned up; one
                // whose session still exists but is not in selfUpdateSessions is abandoned and
                // reported as aborted.
                if (packageInstaller.getSessionInfo(i) == null) {
                    INSTANCE.cleanupSession(context, i);
                } else if (!selfUpdateSessions.contains(i)) {
                    INSTANCE.abortSelfUpdate(context, i);
                }
            }
        }
        // Keys are read again after the removals, so records dropped above no longer protect their
        // files.
        Iterable<String> keySet2 = sharedPreferences.getAll().keySet();
        ArrayList<Integer> arrayList2 = new ArrayList<>();
        for (String str2 : keySet2) {
            Integer parseId2 = StringsKt.toIntOrNull(str2);
            if (parseId2 != null) {
                arrayList2.add(parseId2);
            }
        }
        ArrayList<String> arrayList3 = new ArrayList<>();
        for (int i2 : arrayList2) {
            Pair installRecord = getInstallRecord(context, i2);
            File recordFile;
            String name = (installRecord == null || (recordFile = (File) installRecord.getSecond()) == null) ? null : recordFile.getName();
            if (name != null) {
                arrayList3.add(name);
            }
        }
        Set set = CollectionsKt.toSet(arrayList3);
        // Files older than one day.
        long cutoff = System.currentTimeMillis() - 86400000L;
        File[] listFiles = new File(context.getCacheDir(), "store-apks").listFiles();
        if (listFiles != null) {
            ArrayList<File> arrayList4 = new ArrayList<>();
            for (File file : listFiles) {
                String name2 = file.getName();
                // Only self-update leftovers are swept here: names starting with
                // cinders-self-update- and ending in .part or .apk, not named by any record, and
                // last modified before the cutoff. An unrecorded cinders-self-update-x.part from
                // two days ago is deleted, while a name with no dot gets an empty extension and
                // stays.
                if (StringHelper.startsWith(name2, "cinders-self-update-")) {
                    Set of = ArraysKt.toSet(new String[]{"part", "apk"});
                    String name3 = file.getName();
                    if (of.contains(StringsKt.substringAfterLast(name3, '.', "")) && !set.contains(file.getName()) && file.lastModified() < cutoff) {
                        arrayList4.add(file);
                    }
                }
            }
            for (File file2 : arrayList4) {
                file2.delete();
            }
        }
    }

    /** Drops records of sessions that no longer exist, then unreferenced apks older than one day. */
    public final synchronized void cleanupOrphanedApks(Context context) {
        Iterable<String> keySet = context.getSharedPreferences("store-installs", 0).getAll().keySet();
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (String str : keySet) {
            Integer parseId = StringsKt.toIntOrNull(str);
            if (parseId != null) {
                arrayList.add(parseId);
            }
        }
        for (int i : arrayList) {
            // Unlike the stale sweep, records of any app are dropped once their session is gone,
            // which deletes their apk too.
            if (context.getPackageManager().getPackageInstaller().getSessionInfo(i) == null) {
                INSTANCE.cleanupSession(context, i);
            }
        }
        Iterable<String> keySet2 = context.getSharedPreferences("store-installs", 0).getAll().keySet();
        ArrayList<Integer> arrayList2 = new ArrayList<>();
        for (String str2 : keySet2) {
            Integer parseId2 = StringsKt.toIntOrNull(str2);
            if (parseId2 != null) {
                arrayList2.add(parseId2);
            }
        }
        ArrayList<String> arrayList3 = new ArrayList<>();
        for (int i2 : arrayList2) {
            // A record that getInstallRecord rejects, for example while StoreApps.apps is empty,
            // protects no file in this sweep.
            Pair installRecord = getInstallRecord(context, i2);
            File file = installRecord == null ? null : (File) installRecord.getSecond();
            String name = file == null ? null : file.getName();
            if (name != null) {
                arrayList3.add(name);
            }
        }
        Set set = CollectionsKt.toSet(arrayList3);
        File[] listFiles = new File(context.getCacheDir(), "store-apks").listFiles();
        if (listFiles != null) {
            ArrayList<File> arrayList4 = new ArrayList<>();
            for (File file2 : listFiles) {
                // Any unreferenced file is deleted once it is more than a day old, whatever its
                // name; a file last modified 25 hours ago gives 90000000 ms, above the 86400000 ms
                // limit.
                if (!set.contains(file2.getName()) && System.currentTimeMillis() - file2.lastModified() > 86400000L) {
                    arrayList4.add(file2);
                }
            }
            for (File file3 : arrayList4) {
                file3.delete();
            }
        }
    }
}
