/*
 * Immutable pair of an int value and a non-null label; equality and hash use both fields.
 */
package app.settings2;

import kotlin.jvm.internal.Intrinsics;

public final class Option {
    public final int value;
    public final String label;

    public Option(String label, int value) {
        Intrinsics.checkNotNullParameter(label, "label");
        this.value = value;
        this.label = label;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Option)) {
            return false;
        }
        Option that = (Option) other;
        if (this.value != that.value) {
            return false;
        }
        if (!Intrinsics.areEqual(this.label, that.label)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: Option("A", 1) hashes to 1×31 + 65 = 96.
        int i = Integer.hashCode(this.value) * 31;
        return this.label.hashCode() + i;
    }

    @Override
    public final String toString() {
        return "Option(value=" + this.value + ", label=" + this.label + ")";
    }
}
