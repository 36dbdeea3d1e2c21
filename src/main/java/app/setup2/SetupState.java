/*
 * Immutable position in the setup flow: the current step plus finished and dismissed flags.
 * previous and next move one step through SetupStep2.entries, clamping at both ends, and keep both
 * flags. equals and hashCode cover all three fields.
 */
package app.setup2;

import kotlin.jvm.internal.Intrinsics;
import app.enums.EnumValueList;

import app.util.IndexUtils;

public final class SetupState {

    public final boolean dismissed;
    public final boolean finished;
    public final SetupStep2 step;

    public SetupState(SetupStep2 setupStep2, boolean finished, boolean dismissed) {
        // Rejects a null step, so step can be dereferenced safely everywhere else.
        Intrinsics.checkNotNullParameter(setupStep2, "step");
        this.step = setupStep2;
        this.finished = finished;
        this.dismissed = dismissed;
    }

    // Bit 1 keeps the current step; bits 2 and 4 keep finished and dismissed, which are set to true when their bit is clear.
    public static SetupState copy$default(SetupState setupState, SetupStep2 setupStep2, int i) {
        if ((i & 1) != 0) {
            setupStep2 = setupState.step;
        }
        boolean z = (i & 2) != 0 ? setupState.finished : true;
        boolean z2 = (i & 4) != 0 ? setupState.dismissed : true;
        // A step passed as null without bit 1 set fails here.
        Intrinsics.checkNotNullParameter(setupStep2, "step");
        return new SetupState(setupStep2, z, z2);
    }

    public final SetupState copy(SetupStep2 step, boolean finished, boolean dismissed) {
        return new SetupState(step, finished, dismissed);
    }

    public final SetupState previous() {
        int index = this.step.ordinal() - 1;
        // Mask 6 keeps both flags and takes the new step; index -1 is clamped to 0, so calling
        // previous on the first step returns the same step.
        return copy$default(this, (SetupStep2) SetupStep2.entries.get(index < 0 ? 0 : index), 6);
    }

    public final SetupState next() {
        int index = this.step.ordinal() + 1;
        EnumValueList enumValueList = SetupStep2.entries;
        int lastIndex = IndexUtils.lastIndex(enumValueList);
        // Clamping to the last index means next on the final step returns the same step, not an
        // out-of-range access.
        return copy$default(this, (SetupStep2) enumValueList.get(index > lastIndex ? lastIndex : index), 6);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SetupState)) {
            return false;
        }
        SetupState setupState = (SetupState) obj;
        if (this.step != setupState.step || this.finished != setupState.finished || this.dismissed != setupState.dismissed) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.step.hashCode() * 31;
        // Combines as (step hash times 31 plus finished hash) times 31 plus dismissed hash, where
        // Boolean.hashCode gives 1231 for true and 1237 for false.
        return Boolean.hashCode(this.dismissed) + ((Boolean.hashCode(this.finished) + hashCode) * 31);
    }

    @Override
    public final String toString() {
        return "SetupState(step=" + this.step + ", finished=" + this.finished + ", dismissed=" + this.dismissed + ")";
    }
}
