/*
 * Action whose kind selects one of four jobs that share untyped slots: applying a language tag to
 * apps, restoring or undoing a saved profile, asking about or refreshing install access, and
 * fetching release data whose outcome is posted to the main thread. The generic constructor takes
 * kind last. The two typed constructors fix kinds 1 and 2 and place their arguments in the slots
 * those kinds read. The skipBackup flag means something different in each case, so read it per
 * kind.
 */
package app.common;

import android.content.SharedPreferences;

import app.callbacks.BaseDialogActivity;
import app.callbacks.DeferredUiRunnable;
import app.settings2.RemoteConfigStore;
import app.installer.AppEntry;
import app.installer.AppStoreHelper;
import app.installer.BackgroundRunner;
import app.installer.DownloadJob;
import app.installer.InstallAccessWorkTask;
import app.profiles.ProfileSlotsKt;
import app.profiles.SavedProfile;
import app.regex.UpdateHelper;
import app.update.UpdateRequest;
import app.settings.DiagSupplier;
import app.setup.SetupStore;
import app.setup.SetupUtilsKt;

import io.quavero.app.R;
import io.quavero.app.locale.AppLanguageActivity;
import io.quavero.app.profiles.ProfilesActivity;
import io.quavero.app.store.InstallAccessActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kotlin.Result.Failure;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.EmptyList;
import kotlin.Unit;

public final class ProfileBackgroundTask implements callbacks.Action {
    public final int kind;
    /**
     * data, source and target are cast according to kind, so objects stored under the wrong kind
     * fail with ClassCastException.
     */
    public final Object data;
    public final Object source;
    public final Object target;
    public final boolean skipBackup;

    public ProfileBackgroundTask(Object data, Object source, Object target, boolean skipBackup, int kind) {
        this.kind = kind;
        this.data = data;
        this.source = source;
        this.target = target;
        this.skipBackup = skipBackup;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        boolean skipBackup = this.skipBackup;
        Object target = this.target;
        Object source = this.source;
        Object data = this.data;
        switch (kind) {
            case 0: {
                AppLanguageActivity appLanguageActivity = (AppLanguageActivity) data;
                List apps = (List) source;
                String languageTag = (String) target;
                // The flag goes to applyAppLocales unchanged, and its return value becomes this
                // task's result.
                return SetupUtilsKt.applyAppLocales(appLanguageActivity, apps, languageTag, skipBackup);
            }
            case 1: {
                ProfilesActivity profilesActivity = (ProfilesActivity) data;
                SavedProfile savedProfile = (SavedProfile) source;
                ProfilesActivity owner = (ProfilesActivity) target;
                ArrayList results;
                // With the flag set, an undo result list is built and no saved profile is read;
                // otherwise savedProfile is required, and null throws IllegalStateException.
                if (skipBackup) {
                    results = ProfileSlotsKt.buildUndoResults(profilesActivity);
                } else {
                    if (savedProfile == null) {
                        throw new IllegalStateException("Required value was null.");
                    }
                    Map values = savedProfile.values;
                    // ensureWorkerThread runs before the current values are read and saved.
                    ProfileSlotsKt.ensureWorkerThread();
                    Map current = ProfileSlotsKt.captureProfileValues(profilesActivity);
                    // Keep the current settings so the profile can be undone.
                    new SetupStore(profilesActivity, 1).saveProfile("undo", current);
                    // Restore results are built from the profile's values and the values captured
                    // just before the undo save.
                    results = ProfileSlotsKt.buildRestoreResults(profilesActivity, values, current);
                }
                // Slots are read after the undo entry is saved; the returned pair holds the result
                // list first and the slots second.
                Pair slots = owner.loadProfileSlots();
                return new Pair(results, slots);
            }
            case 2: {
                String mode = (String) target;
                InstallAccessActivity installAccessActivity = (InstallAccessActivity) data;
                AppEntry appEntry = (AppEntry) source;
                // The dialog appears only when the flag is set and a mode is given; otherwise the
                // list is refreshed through checkInstallAccess with an empty list.
                if (skipBackup && mode != null) {
                    // Mode "allow" leads to a dialog offering to switch access off, with enable
                    // false. Any other mode, such as "deny", asks to allow it, adds the warning
                    // line under the package name and passes enable true.
                    boolean allow = mode.equals("allow");
                    boolean enable = !allow;
                    int messageRes = !allow ? R.string.install_access_question : R.string.install_access_off_question;
                    String pkg = appEntry.pkg;
                    String title = installAccessActivity.getString(messageRes, appEntry.label);
                    String confirm = installAccessActivity.getString(!allow ? R.string.install_access_allow : R.string.common_off);
                    String message = !allow ? pkg + "\n" + installAccessActivity.getString(R.string.install_access_warning) : pkg;
                    Pair[] dialogButtons = new Pair[2];
                    dialogButtons[0] = new Pair(installAccessActivity.getString(R.string.common_cancel), new DiagSupplier(22));
                    // Cancel is first and the confirm button second; the confirm task carries
                    // enable.
                    dialogButtons[1] = new Pair(confirm, new InstallAccessWorkTask(installAccessActivity, appEntry, enable, 0));
                    BaseDialogActivity.showMessage(installAccessActivity, title, message, ArraysKt.asList(dialogButtons), 0, 8);
                } else {
                    installAccessActivity.checkInstallAccess(EmptyList.INSTANCE);
                }
                return unit;
            }
            default: {
                UpdateRequest updateRequest = (UpdateRequest) data;
                RemoteConfigStore configStore = (RemoteConfigStore) source;
                SharedPreferences preferences = (SharedPreferences) target;
                Object outcome;
                try {
                    // Fetch and parse share one try, so an exception from either leaves outcome as
                    // a Failure, while a successful run leaves the raw body text.
                    String body = AppStoreHelper.fetchTextWithOptions(updateRequest.buildUrl("https://updates.example"), (DownloadJob) configStore.secondary, true, false, 262144);
                    UpdateHelper.parseRelease(body, updateRequest);
                    outcome = body;
                } catch (Throwable th) {
                    outcome = new Failure(th);
                }
                // The outcome, preferences, request and flag go to the main handler, so the
                // fetched result is handled on the main thread rather than on this worker.
                BackgroundRunner.mainHandler.post(new DeferredUiRunnable(configStore, outcome, preferences, updateRequest, this.skipBackup, 1));
                return unit;
            }
        }
    }

    /**
     * Typed constructor for kind 1: data is the activity, source the saved profile, and target the
     * owner whose slots are loaded.
     */
    public ProfileBackgroundTask(boolean skipBackup, ProfilesActivity profilesActivity, SavedProfile savedProfile, ProfilesActivity owner) {
        this.kind = 1;
        this.skipBackup = skipBackup;
        this.data = profilesActivity;
        this.source = savedProfile;
        this.target = owner;
    }

    /**
     * Typed constructor for kind 2: data is the activity, source the app entry, and target the
     * mode string.
     */
    public ProfileBackgroundTask(boolean skipBackup, String mode, InstallAccessActivity installAccessActivity, AppEntry appEntry) {
        this.kind = 2;
        this.skipBackup = skipBackup;
        this.target = mode;
        this.data = installAccessActivity;
        this.source = appEntry;
    }
}
