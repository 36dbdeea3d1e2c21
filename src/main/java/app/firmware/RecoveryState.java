/*
 * Holds eighteen settings values in final fields, with value equality, hashing and a readable
 * toString. The constructor stores each argument without checks. equals compares every field,
 * using the null-safe Intrinsics.areEqual for references, and hashCode folds in the same fields in
 * the same order, so states that are equal by equals also hash alike. copy builds a new state that
 * can differ only in the two install-access flags.
 */
package app.firmware;

import kotlin.jvm.internal.Intrinsics;
import app.common.AppLanguageSnapshot;
import app.settings.Util;
import app.settings.CurrentSelection;
import kotlin.Pair;

public final class RecoveryState {
    /**
     * languageTags, home and appLanguages are dereferenced directly by hashCode, so a null in any
     * of them makes hashCode throw NullPointerException, while equals still handles it.
     */
    public final String languageTags;
    public final String languageName;
    /**
     * originalTags and originalName may be null: hashCode counts them as 0 and equals compares
     * them null-safely.
     */
    public final String originalTags;
    public final String originalName;
    public final boolean settingsOverridePending;
    public final boolean isHome;
    public final CurrentSelection home;
    public final int disabledApps;
    public final int otherDisabled;
    public final AppLanguageSnapshot appLanguages;

    public final String zone;
    public final boolean automatic;
    /**
     * Raw Pair, compared with its equals and hashed as 0 when null.
     */
    public final Pair timeBefore;
    public final boolean profileUndo;
    public final boolean networkAdbAtBoot;
    public final boolean networkAdbListening;
    public final boolean updateInstallAccess;
    public final boolean thirdPartyInstallAccess;

    public RecoveryState(String languageTags, String languageName, String originalTags, String originalName,
                               boolean settingsOverridePending, boolean isHome, CurrentSelection home,
                               int disabledApps, int otherDisabled, AppLanguageSnapshot appLanguages,
                               String zone, boolean automatic, Pair timeBefore,
                               boolean profileUndo, boolean networkAdbAtBoot, boolean networkAdbListening,
                               boolean updateInstallAccess, boolean thirdPartyInstallAccess) {
        this.languageTags = languageTags;
        this.languageName = languageName;
        this.originalTags = originalTags;
        this.originalName = originalName;
        this.settingsOverridePending = settingsOverridePending;
        this.isHome = isHome;
        this.home = home;
        this.disabledApps = disabledApps;
        this.otherDisabled = otherDisabled;
        this.appLanguages = appLanguages;
        this.zone = zone;
        this.automatic = automatic;
        this.timeBefore = timeBefore;
        this.profileUndo = profileUndo;
        this.networkAdbAtBoot = networkAdbAtBoot;
        this.networkAdbListening = networkAdbListening;
        this.updateInstallAccess = updateInstallAccess;
        this.thirdPartyInstallAccess = thirdPartyInstallAccess;
    }

    // Copies the state. Bit 0x10000 of mask keeps updateInstallAccess (otherwise false),
    // bit 0x20000 keeps thirdPartyInstallAccess (otherwise the given value).
    public static RecoveryState copy(RecoveryState state, boolean thirdPartyInstallAccess, int mask) {
        // For example, with s.updateInstallAccess true and s.thirdPartyInstallAccess false:
        // copy(s, true, 0) gives false and true, copy(s, true, 0x10000) gives true and true, and
        // copy(s, true, 0x30000) equals s. All other mask bits are ignored.
        boolean updateInstallAccess;
        if ((mask & 0x10000) != 0) {
            updateInstallAccess = state.updateInstallAccess;
        } else {
            updateInstallAccess = false;
        }
        if ((mask & 0x20000) != 0) {
            thirdPartyInstallAccess = state.thirdPartyInstallAccess;
        }
        // Every other field is passed on as the same reference, so the copy shares the home,
        // appLanguages and timeBefore objects with the original.
        return new RecoveryState(state.languageTags, state.languageName, state.originalTags, state.originalName,
                state.settingsOverridePending, state.isHome, state.home,
                state.disabledApps, state.otherDisabled, state.appLanguages,
                state.zone, state.automatic, state.timeBefore,
                state.profileUndo, state.networkAdbAtBoot, state.networkAdbListening,
                updateInstallAccess, thirdPartyInstallAccess);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RecoveryState)) return false;
        RecoveryState that = (RecoveryState) other;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on the first
        // value.
        if (!Intrinsics.areEqual(languageTags, that.languageTags)) return false;
        if (!Intrinsics.areEqual(languageName, that.languageName)) return false;
        if (!Intrinsics.areEqual(originalTags, that.originalTags)) return false;
        if (!Intrinsics.areEqual(originalName, that.originalName)) return false;
        if (settingsOverridePending != that.settingsOverridePending) return false;
        if (isHome != that.isHome) return false;
        if (!Intrinsics.areEqual(home, that.home)) return false;
        if (disabledApps != that.disabledApps) return false;
        if (otherDisabled != that.otherDisabled) return false;
        if (!Intrinsics.areEqual(appLanguages, that.appLanguages)) return false;
        if (!Intrinsics.areEqual(zone, that.zone)) return false;
        if (automatic != that.automatic) return false;
        if (!Intrinsics.areEqual(timeBefore, that.timeBefore)) return false;
        if (profileUndo != that.profileUndo) return false;
        if (networkAdbAtBoot != that.networkAdbAtBoot) return false;
        if (networkAdbListening != that.networkAdbListening) return false;
        if (updateInstallAccess != that.updateInstallAccess) return false;
        return thirdPartyInstallAccess == that.thirdPartyInstallAccess;
    }

    @Override
    public final int hashCode() {
        // Each step adds one field's hash and then multiplies by 31, except the last field, which
        // is only added. Boolean.hashCode gives 1231 for true and 1237 for false, Integer.hashCode
        // is the value itself, and overflow wraps as int arithmetic does.
        int result = languageTags.hashCode() * 31;
        result = Util.hashCombine(languageName, result, 31);
        result = (result + (originalTags == null ? 0 : originalTags.hashCode())) * 31;
        result = (result + (originalName == null ? 0 : originalName.hashCode())) * 31;
        result = (result + Boolean.hashCode(settingsOverridePending)) * 31;
        result = (result + Boolean.hashCode(isHome)) * 31;
        result = (result + home.hashCode()) * 31;
        result = (result + Integer.hashCode(disabledApps)) * 31;
        result = (result + Integer.hashCode(otherDisabled)) * 31;
        result = (result + appLanguages.hashCode()) * 31;
        result = Util.hashCombine(zone, result, 31);
        result = (result + Boolean.hashCode(automatic)) * 31;
        result = (result + (timeBefore == null ? 0 : timeBefore.hashCode())) * 31;
        result = (result + Boolean.hashCode(profileUndo)) * 31;
        result = (result + Boolean.hashCode(networkAdbAtBoot)) * 31;
        result = (result + Boolean.hashCode(networkAdbListening)) * 31;
        result = (result + Boolean.hashCode(updateInstallAccess)) * 31;
        result = result + Boolean.hashCode(thirdPartyInstallAccess);
        return result;
    }

    @Override
    public final String toString() {
        // Lists every field in declaration order, prints nulls as "null" and uses each nested
        // value's own toString.
        return "RecoveryState(languageTags=" + languageTags + ", languageName=" + languageName
                + ", originalTags=" + originalTags + ", originalName=" + originalName
                + ", settingsOverridePending=" + settingsOverridePending + ", isHome=" + isHome
                + ", home=" + home + ", disabledApps=" + disabledApps
                + ", otherDisabled=" + otherDisabled + ", appLanguages=" + appLanguages
                + ", zone=" + zone + ", automatic=" + automatic + ", timeBefore=" + timeBefore
                + ", profileUndo=" + profileUndo + ", networkAdbAtBoot=" + networkAdbAtBoot
                + ", networkAdbListening=" + networkAdbListening + ", updateInstallAccess=" + updateInstallAccess
                + ", thirdPartyInstallAccess=" + thirdPartyInstallAccess + ")";
    }

}
