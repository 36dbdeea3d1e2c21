/*
 * Each instance reads and writes one preference file. Most writes use commit() and turn a false
 * result into an exception with a localized message; the compatibility refresh uses apply()
 * instead. Cleanup bookkeeping keeps three keys per catalog package: prior.<pkg> holds an
 * ItemState name, pending.<pkg> marks a recorded change not yet confirmed, and changed.<pkg> marks
 * a confirmed one. recordPrior sets prior and pending. applyPending later turns pending into
 * changed through markChanged, or drops it. clearPrior removes all three keys.
 */
package app.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import app.collections.ArrayIterator;
import kotlin.jvm.internal.Intrinsics;
import app.control.CompatReport;
import kotlin.Pair;
import kotlin.Result.Failure;
import app.core.ResultHolder;
import kotlin.Unit;
import kotlin.NoWhenBranchMatchedException;
import app.io.FileIo;
import app.firmware.FirmwareChange;
import app.firmware.Snapshot;
import app.util.CollectionUtils;
import app.lists.CollectionUtils2;
import kotlin.collections.EmptySet;
import app.util.MapUtils;
import app.profiles.DeviceKeys;
import app.profiles.SavedProfile;
import java.util.Iterator;
import kotlin.text.StringsKt;
import app.regex.StringUtils;
import app.setup2.SetupAction;
import app.setup2.SetupState;
import app.setup2.SetupStep2;
import io.quavero.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Small key-value store over one of the app's preference files (chosen by the mode): setup
 * progress, saved profiles, firmware notices and the package states in place before the
 * cleanup tool changed them.
 */
public final class SetupStore {
    public final Context context;
    public final SharedPreferences prefs;

    /**
     * Modes 1, 2 and 3 pick the profiles, firmware and setup files, and any other value picks the
     * cleanup file. Modes 3 and the default open the file through the application context. Every
     * mode keeps the given context for getString and the package manager.
     */
    public SetupStore(Context context, int mode) {
        switch (mode) {
            case 1:
                this.context = context;
                this.prefs = context.getSharedPreferences("profiles", 0);
                return;
            case 2:
                this.context = context;
                this.prefs = context.getSharedPreferences("firmware", 0);
                return;
            case 3:
                this.context = context;
                this.prefs = context.getApplicationContext().getSharedPreferences("setup", 0);
                return;
            default:
                this.context = context;
                this.prefs = context.getApplicationContext().getSharedPreferences("cleanup", 0);
                return;
        }
    }

    /**
     * Any change to the incremental version, display id or fingerprint changes this string.
     * refreshNotice uses that to detect a new build.
     */
    public static String buildSignature() {
        return Build.VERSION.INCREMENTAL + '|' + Build.DISPLAY + '|' + Build.FINGERPRINT;
    }

    /**
     * The short form is stored as probed_label and becomes the notice text after a later build
     * change.
     */
    public static String buildLabel() {
        return Build.VERSION.INCREMENTAL + " / " + Build.DISPLAY;
    }

    // Runs the compatibility probe when the build or the app changed (or when forced), stores
    // the results and the exported report, and returns the "what changed" notice, if any.
    public FirmwareChange refreshNotice(boolean force) {
        String string = this.prefs.getString("probed_build", null);
        String string2 = this.prefs.getString("notice_from", null);
        Context context = this.context;
        Object valueOf;
        try {
            // If the package lookup fails, the failure is kept and the update time falls back to
            // 0. Because the stored default is -1, a first run never takes the early return.
            valueOf = Long.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime);
        } catch (Throwable th) {
            valueOf = new Failure(th);
        }
        long longValue = ((Number) (valueOf instanceof Failure ? 0L : valueOf)).longValue();
        // Skips the probe only when the build signature and the app update time both match what
        // was stored. In that case it rebuilds the notice from notice_from.
        if (!force && Intrinsics.areEqual(string, buildSignature()) && this.prefs.getLong("app_update", -1L) == longValue) {
            return string2 != null ? new FirmwareChange(string2, buildLabel()) : null;
        }
        CompatReport diagnoseDevice = SetupUtilsKt.diagnoseDevice();
        ArrayList arrayList = diagnoseDevice.notes;
        Snapshot snapshot = diagnoseDevice.snapshot;
        Set set = snapshot.mismatches;
        Set set2 = snapshot.available;
        Set emptyAction = EmptySet.INSTANCE;
        // Both stored sets default to empty, so a first run compares against nothing.
        Set stringSet = this.prefs.getStringSet("available", emptyAction);
        if (stringSet == null) {
            stringSet = emptyAction;
        }
        Set stringSet2 = this.prefs.getStringSet("mismatches", emptyAction);
        if (stringSet2 != null) {
            emptyAction = stringSet2;
        }
        // After a build change a notice is due when a previously available key is gone, or
        // when a new mismatch hits a key that was available before.
        if (!Intrinsics.areEqual(string, buildSignature())) {
            String signature2 = buildSignature();
            String str = null;
            // With no stored signature (first run), str stays null and no notice is raised.
            if (string != null && !string.equals(signature2)) {
                boolean noticeDue = true;
                // If any key available before is missing now, noticeDue stays true. Otherwise only
                // mismatches absent from the stored set count, and one of them raises a notice
                // when the part before '=' was available before. Example: stored available {a,b},
                // stored mismatches {a=1}, current mismatches {a=1,b=2}. That leaves the new
                // {b=2}, and b was available, so a notice is due.
                if (set2.containsAll(stringSet)) {
                    Set mutableSet;
                    if (emptyAction.isEmpty()) {
                        mutableSet = CollectionUtils.toLinkedSet(set);
                    } else {
                        mutableSet = new LinkedHashSet();
                        for (Object mismatch : set) {
                            if (!emptyAction.contains(mismatch)) {
                                mutableSet.add(mismatch);
                            }
                        }
                    }
                    noticeDue = false;
                    for (Object mismatch : mutableSet) {
                        if (stringSet.contains(StringUtils.substringBefore((String) mismatch, '='))) {
                            noticeDue = true;
                            break;
                        }
                    }
                }
                if (noticeDue) {
                    // This is read before the edit below overwrites probed_label, so the notice
                    // names the previous build.
                    str = this.prefs.getString("probed_label", null);
                }
            }
            // Reached only on a build change. A null result clears any old notice. On a forced or
            // app-update refresh with the same build, the stored notice carries over.
            string2 = str;
        }
        // All fields go in one editor, so the new signature, sets and reports are written
        // together. apply() writes to disk without blocking and reports no failure.
        this.prefs.edit().putString("probed_build", buildSignature()).putString("probed_label", buildLabel()).putLong("app_update", longValue).putString("notice_from", string2).putString("summary", diagnoseDevice.summary).putString("report", CollectionUtils.joinToString(arrayList, "\n\n", null, null, null, 62)).putString("upload_report", CollectionUtils.joinToString(diagnoseDevice.defaultItems, "\n\n", null, null, null, 62)).putStringSet("available", set2).putStringSet("mismatches", set).apply();
        try {
            // A missing external directory skips the export silently. An I/O failure is only
            // logged and does not stop the notice from being returned.
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                FileIo.writeText(new File(externalFilesDir, "compat.txt"), CollectionUtils.joinToString(arrayList, "\n\n", null, "\n", null, 58));
                valueOf = Unit.INSTANCE;
            } else {
                valueOf = null;
            }
        } catch (Throwable th2) {
            valueOf = new Failure(th2);
        }
        Throwable exception = ResultHolder.exceptionOrNull(valueOf);
        if (exception != null) {
            Log.w("QuaveRo", "Could not export compatibility report", exception);
        }
        if (string2 != null) {
            return new FirmwareChange(string2, buildLabel());
        }
        return null;
    }

    public void saveAction(SetupAction setupAction, String value) {
        // Before writing, this reads the current progress and writes its step back in the same
        // commit. A missing or unknown step is therefore saved as WELCOME.
        if (!this.prefs.edit().putString("action."+ setupAction.key, value).putString("step", loadProgress().step.name()).commit()) {
            String string = this.context.getString(R.string.setup_history_save_failed);
            throw new IllegalStateException(string.toString());
        }
    }

    public void markChanged(String pkg) {
        List list2 = CleanupCatalog.packages;
        if (list2 == null || !list2.isEmpty()) {
            Iterator it = list2.iterator();
            while (it.hasNext()) {
                if (Intrinsics.areEqual(((CleanupPackage) it.next()).packageName, pkg)) {
                    // Setting changed and removing pending in one commit means a package is never
                    // left both pending and changed by this call.
                    if (!this.prefs.edit().putBoolean("changed."+pkg, true).remove("pending."+pkg).commit()) {
                        throw new IllegalStateException(this.context.getString(R.string.setup_cleanup_disabled_save_failed).toString());
                    }
                    return;
                }
            }
        }
        // Only reached when no catalog entry has this package name.
        String string = this.context.getString(R.string.setup_cleanup_not_listed);
        throw new IllegalArgumentException(string.toString());
    }

    public void clearAction(SetupAction setupAction) {
        if (!this.prefs.edit().remove("action."+setupAction.key).commit()) {
            String string = this.context.getString(R.string.setup_history_save_failed);
            throw new IllegalStateException(string.toString());
        }
    }

    public Map loadPriorStates() {
        Iterable iterable = CleanupCatalog.packages;
        ArrayList arrayList = new ArrayList();
        for (Object obj : iterable) {
            Pair dialogHolder = null;
            String string = this.prefs.getString("prior."+((CleanupPackage) obj).packageName, null);
            // Each stored name is matched against the ItemState constants. A missing or unknown
            // name finds nothing, and that package is left out of the result.
            ArrayIterator it = new ArrayIterator(2, ItemState.entries);
            Object next;
            do {
                if (!it.hasNext()) {
                    next = null;
                    break;
                }
                next = it.next();
            } while (!Intrinsics.areEqual(((ItemState) next).name(), string));
            ItemState itemState = (ItemState) next;
            if (itemState != null) {
                dialogHolder = new Pair(((CleanupPackage) obj).packageName, itemState);
            }
            if (dialogHolder != null) {
                arrayList.add(dialogHolder);
            }
        }
        // Keys follow catalog order and include only packages with a readable prior.
        return MapUtils.toMap(arrayList);
    }

    public SavedProfile loadProfile(String key) {
        String string = this.prefs.getString(key, null);
        if (string == null) {
            return null;
        }
        List iterable = DeviceKeys.settingKeys;
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        // Each line must split into exactly two parts on '=', name a key in DeviceKeys.settingKeys
        // and carry an integer value. Lines that fail any test are skipped. Example: "k=12" with k
        // listed gives k→12, while "k=x" is dropped. A repeated key keeps its last value.
        Iterator lines = StringUtils.lines(string).iterator();
        while (true) {
            Iterator _lines = lines;
            if (!_lines.hasNext()) {
                break;
            }
            List split = StringUtils.split((String) _lines.next(), new char[]{'='}, 0, 6);
            if (split.size() == 2) {
                if (iterable.contains((String) split.get(0))) {
                    Number number = StringsKt.toIntOrNull((String) split.get(1));
                    if (number != null) {
                        int intValue = number.intValue();
                        linkedHashMap.put(split.get(0), Integer.valueOf(intValue));
                    }
                }
            }
        }
        ArrayList arrayList = new ArrayList();
        // Rebuilds the map in settingKeys order so the result does not depend on line order.
        for (Object obj : iterable) {
            Number number2 = (Integer) linkedHashMap.get(obj);
            Pair dialogHolder = null;
            if (number2 != null) {
                dialogHolder = new Pair((String) obj, Integer.valueOf(number2.intValue()));
            }
            if (dialogHolder != null) {
                arrayList.add(dialogHolder);
            }
        }
        Map map = MapUtils.toMap(arrayList);
        // Uses the timestamp written by saveProfile under key + ".at", or 0 if there is none.
        long j = prefs.getLong("" + key + ".at", 0L);
        return new SavedProfile(map, j);
    }

    public void applyPending(Map states) {
        Set<java.util.Map.Entry> entries;
        String pkg;
        ItemState itemState;
        ItemState itemState2;
        // Only packages whose pending flag is set are checked. Each one's prior is compared with
        // its current state in states.
        for (java.util.Map.Entry entry : entries = loadPriorStates().entrySet()) {
            pkg = (String) entry.getKey();
            itemState = (ItemState) entry.getValue();
            if (this.prefs.getBoolean("pending."+pkg, false)) {
                itemState2 = (ItemState) states.get(pkg);
                // Example: prior X with canChange() true and current DISABLED_USER gives
                // VERIFY_DISABLED. A current state equal to the prior gives DISCARD. A package
                // missing from states compares as null and is RETAINed, so it stays pending for
                // the next call.
                PriorAction action = itemState2 == ItemState.DISABLED_USER && itemState.canChange() ? PriorAction.VERIFY_DISABLED
                        : itemState2 == itemState ? PriorAction.DISCARD : PriorAction.RETAIN;
                switch (action) {
                    case VERIFY_DISABLED:
                        markChanged(pkg);
                        break;
                    case DISCARD:
                        // loadChanged rereads the preferences on each pass, so earlier iterations
                        // of this loop are visible here.
                        if (loadChanged().containsKey(pkg)) {
                            // If the package was already confirmed, only the pending flag goes and
                            // the original prior is kept.
                            if (!this.prefs.edit().remove("pending."+pkg).commit()) {
                                String string = this.context.getString(R.string.setup_cleanup_prior_save_failed);
                                throw new IllegalStateException(string.toString());
                            }
                        } else {
                            // Not confirmed, and the state is back to its prior, so nothing is
                            // left to record.
                            clearPrior(pkg);
                        }
                        break;
                    case RETAIN:
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
            }
        }
    }

    public void recordPrior(String pkg, ItemState state) {
        // This check runs before the catalog lookup, so an unchangeable state fails first even for
        // unlisted packages.
        if (!state.canChange()) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        LinkedHashMap changed2 = loadChanged();
        Map change = changed2;
        List entries = CleanupCatalog.packages;
        if (entries == null || !entries.isEmpty()) {
            Iterator it = entries.iterator();
            while (it.hasNext()) {
                if (((CleanupPackage) it.next()).packageName.equals(pkg)) {
                    if (state == ItemState.MISSING) {
                        throw new IllegalArgumentException("Cannot change an app that is not installed".toString());
                    }
                    // The first recorded prior wins. If the package is already confirmed as
                    // changed, its stored prior is rewritten unchanged, and the state passed in is
                    // ignored. This keeps the state from before the first change, so it can be
                    // restored.
                    Map prior = !change.containsKey(pkg) ? MapUtils.plus(changed2, new Pair(pkg, state)) : change;
                    // One commit writes the prior, sets pending and stamps last_apply with the
                    // current time.
                    if (!this.prefs.edit().putString("prior."+pkg, ((ItemState) MapUtils.getValue(prior, pkg)).name()).putBoolean("pending."+pkg, true).putLong("last_apply", System.currentTimeMillis()).commit()) {
                        String string = this.context.getString(R.string.setup_cleanup_prior_save_failed);
                        throw new IllegalStateException(string.toString());
                    }
                    return;
                }
            }
        }
        throw new IllegalArgumentException("Package is not in the cleanup list".toString());
    }

    public LinkedHashMap loadChanged() {
        Iterable<CleanupPackage> iterable;
        Map priorStates = loadPriorStates();
        iterable = CleanupCatalog.packages;
        ArrayList arrayList = new ArrayList();
        for (Object obj : iterable) {
            // Collects the catalog packages whose changed flag is set.
            if (prefs.getBoolean("changed."+((CleanupPackage) obj).packageName, false)) {
                arrayList.add(obj);
            }
        }
        ArrayList arrayList2 = new ArrayList(CollectionUtils2.collectionSizeOrDefault(arrayList));
        int i = arrayList.size();
        for (int index = 0; index < i; index++) {
            arrayList2.add(((CleanupPackage) arrayList.get(index)).packageName);
        }
        Set result = CollectionUtils.toLinkedSet(arrayList2);
        LinkedHashMap iterable2 = new LinkedHashMap();
        // Keeps only priors for changed packages. A changed flag with no readable prior is
        // dropped, and the order follows catalog order.
        for (java.util.Map.Entry entry : (Set<java.util.Map.Entry>) priorStates.entrySet()) {
            if (result.contains((String) entry.getKey())) {
                iterable2.put(entry.getKey(), entry.getValue());
            }
        }
        return iterable2;
    }

    public void clearPrior(String pkg) {
        List list2 = CleanupCatalog.packages;
        if (list2 == null || !list2.isEmpty()) {
            Iterator it = list2.iterator();
            while (it.hasNext()) {
                if (!Intrinsics.areEqual(((CleanupPackage) it.next()).packageName, pkg)) {
                    continue;
                }
                // All three cleanup keys go in one commit, so a failure leaves none of them
                // half-removed.
                if (!this.prefs.edit().remove("prior."+pkg).remove("changed."+pkg).remove("pending."+pkg).commit()) {
                    String string = this.context.getString(R.string.setup_cleanup_enabled_clear_failed);
                    throw new IllegalStateException(string.toString());
                }
                return;
            }
        }
        String string = this.context.getString(R.string.setup_cleanup_not_listed);
        throw new IllegalArgumentException(string.toString());
    }

    public void saveProfile(String key, Map snap) {
        SharedPreferences.Editor edit = this.prefs.edit();
        Iterable iterable = DeviceKeys.settingKeys;
        ArrayList arrayList = new ArrayList();
        // Writes lines of the form key=value in settingKeys order, which loadProfile can parse
        // back. Keys absent from snap, or null in it, are left out.
        for (Object obj : iterable) {
            Number number = (Integer) snap.get(obj);
            String stringBuilder;
            if (number != null) {
                stringBuilder = "" + obj + "=" + number.intValue();
            } else {
                stringBuilder = null;
            }
            if (stringBuilder != null) {
                arrayList.add(stringBuilder);
            }
        }
        // Saves the timestamp and removes any stale key + ".summary" in the same commit as the
        // profile text.
        if (!edit.putString(key, CollectionUtils.joinToString(arrayList, "\n", null, null, null, 62)).putLong(key + ".at", System.currentTimeMillis()).remove(key + ".summary").commit()) {
            throw new IllegalStateException(context.getString(R.string.setup_profile_save_failed).toString());
        }
    }

    public void saveProgress(SetupState state) {
        // Writes the step name with both flags in one commit, so loadProgress sees them together.
        if (!this.prefs.edit().putString("step", state.step.name()).putBoolean("finished", state.finished).putBoolean("dismissed", state.dismissed).commit()) {
            String string = this.context.getString(R.string.setup_save_failed);
            throw new IllegalStateException(string.toString());
        }
    }

    public SetupState loadProgress() {
        SetupStep2 found = null;
        String string = prefs.getString("step", null);
        boolean z = prefs.getBoolean("finished", false);
        boolean z2 = prefs.getBoolean("dismissed", false);
        Iterator index = SetupStep2.entries.iterator();
        while (true) {
            ArrayIterator it = (ArrayIterator) index;
            if (!it.hasNext()) {
                break;
            }
            SetupStep2 step = (SetupStep2) it.next();
            if (Intrinsics.areEqual(step.name(), string)) {
                found = step;
                break;
            }
        }
        // A missing or unknown step name falls back to WELCOME. Both flags default to false.
        SetupStep2 str8 = found == null ? SetupStep2.WELCOME : found;
        return new SetupState(str8, z, z2);
    }
}
