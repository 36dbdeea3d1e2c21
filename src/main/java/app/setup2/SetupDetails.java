/*
 * Immutable snapshot of the setup screen: step state, summary, helper status, language, zone
 * choices, home selection and device. equals, hashCode and toString all cover the ten fields in
 * constructor order, so two snapshots with equal fields are interchangeable as keys or when
 * compared for changes.
 */
package app.setup2;

import kotlin.jvm.internal.Intrinsics;
import app.control.DeviceInfo;
import app.settings.CurrentSelection;

import privileged.Status;

import java.util.List;

public final class SetupDetails {

    public final DeviceInfo device;
    public final CurrentSelection home;
    public final String language;
    public final List summary;
    public final Boolean automatic;
    public final SetupState state;
    public final String originalLanguage;
    public final Status helper;
    public final List zones;
    public final String zone;

    /**
     * Only zones is checked for null here, yet hashCode also calls state.hashCode() and
     * summary.hashCode() directly, so both must be non-null for hashing to work.
     */
    public SetupDetails(SetupState state, List summary, Status helper, String language, String originalLanguage, String zone, Boolean automatic, List zones, CurrentSelection home, DeviceInfo device) {
        Intrinsics.checkNotNullParameter(zones, "zones");
        this.state = state;
        this.summary = summary;
        this.helper = helper;
        this.language = language;
        this.originalLanguage = originalLanguage;
        this.zone = zone;
        this.automatic = automatic;
        this.zones = zones;
        this.home = home;
        this.device = device;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SetupDetails)) {
            return false;
        }
        SetupDetails setupDetails = (SetupDetails) obj;
        // Intrinsics.areEqual compares null-safely, so two null fields count as equal.
        if (!Intrinsics.areEqual(this.state, setupDetails.state) || !Intrinsics.areEqual(this.summary, setupDetails.summary) || !Intrinsics.areEqual(this.helper, setupDetails.helper) || !Intrinsics.areEqual(this.language, setupDetails.language) || !Intrinsics.areEqual(this.originalLanguage, setupDetails.originalLanguage) || !Intrinsics.areEqual(this.zone, setupDetails.zone) || !Intrinsics.areEqual(this.automatic, setupDetails.automatic) || !Intrinsics.areEqual(this.zones, setupDetails.zones) || !Intrinsics.areEqual(this.home, setupDetails.home) || !Intrinsics.areEqual(this.device, setupDetails.device)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier polynomial over the fields in constructor order, with 0 for each
        // null nullable field; the hashCode and hashCode2 locals are reused as temporaries for
        // each field's hash. For example, if state hashes to 1 and every other field to 0, the
        // result is 31 to the ninth power, wrapped to int.
        int hashCode = this.state.hashCode() * 31;
        int hashCode2 = (this.summary.hashCode() + hashCode) * 31;
        int i = 0;
        Status status = this.helper;
        if (status == null) {
            hashCode = 0;
        } else {
            hashCode = status.hashCode();
        }
        int i2 = (hashCode2 + hashCode) * 31;
        String str = this.language;
        if (str == null) {
            hashCode2 = 0;
        } else {
            hashCode2 = str.hashCode();
        }
        int i3 = (i2 + hashCode2) * 31;
        String str2 = this.originalLanguage;
        if (str2 == null) {
            hashCode2 = 0;
        } else {
            hashCode2 = str2.hashCode();
        }
        int i4 = (i3 + hashCode2) * 31;
        String str3 = this.zone;
        if (str3 == null) {
            hashCode2 = 0;
        } else {
            hashCode2 = str3.hashCode();
        }
        int i5 = (i4 + hashCode2) * 31;
        Boolean bool = this.automatic;
        if (bool == null) {
            hashCode2 = 0;
        } else {
            hashCode2 = bool.hashCode();
        }
        // Summed in the same order as the other fields: zones is added before multiplying, with
        // the preceding automatic term folded in.
        int hashCode3 = (this.zones.hashCode() + ((i5 + hashCode2) * 31)) * 31;
        CurrentSelection homeInfo = this.home;
        if (homeInfo == null) {
            hashCode = 0;
        } else {
            hashCode = homeInfo.hashCode();
        }
        int i6 = (hashCode3 + hashCode) * 31;
        DeviceInfo deviceInfo = this.device;
        if (deviceInfo != null) {
            i = deviceInfo.hashCode();
        }
        // The device hash is added last without a final multiply, and i stays 0 when device is
        // null.
        return i6 + i;
    }

    @Override
    public final String toString() {
        return "SetupDetails(state=" + this.state + ", summary=" + this.summary + ", helper=" + this.helper + ", language=" + this.language + ", originalLanguage=" + this.originalLanguage + ", zone=" + this.zone + ", automatic=" + this.automatic + ", zones=" + this.zones + ", home=" + this.home + ", device=" + this.device + ")";
    }
}
