/*
 * Immutable value pairing a projector brand with a label, compared by both fields: brands must be
 * the same enum constant and labels must be equal through Checks.equalsValue.
 */
package app.settings;

import app.collections.Checks;

public final class CurrentSelection {
    public final ProjectorBrand kind;
    public final String label;

    /**
     * The label goes through Checks.checkParam under the name "label", but the brand may be null,
     * and hashCode maps a null brand to 0.
     */
    public CurrentSelection(ProjectorBrand projectorBrand, String str) {
        Checks.checkParam(str, "label");
        this.kind = projectorBrand;
        this.label = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CurrentSelection)) {
            return false;
        }
        CurrentSelection currentSelection = (CurrentSelection) obj;
        if (this.kind != currentSelection.kind) {
            return false;
        }
        return Checks.equalsValue(this.label, currentSelection.label);
    }

    @Override
    public final int hashCode() {
        // The hash is the label hash plus 31 times the brand hash, so a null brand with label "A"
        // hashes to "A".hashCode().
        return this.label.hashCode() + ((this.kind == null ? 0 : this.kind.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        return "Current(kind=" + this.kind + ", label=" + this.label + ")";
    }
}
