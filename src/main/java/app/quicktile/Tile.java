/*
 * Immutable value type for a tile, with equals, hashCode and toString over all five fields; its
 * constructor first swaps states or inputs for an empty list when the defaults bits ask for it.
 */
package app.quicktile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import checks.NullChecks;
import kotlin.collections.EmptyList;
import app.settings.Util;

import java.util.List;

/** A tile: identity, title, display text, state rows and inputs. */
public final class Tile {

    public final String id;

    public final String title;

    public final String display;
    public final List states;
    public final List inputs;

    /** Bit 8 of [defaults] leaves [states] empty, bit 0x10 leaves [inputs] empty. */
    public Tile(
        String id, String title, String display, List states, List inputs, int defaults) {
        // The swaps happen before the null checks, so defaults 0x18 (24) accepts null states and
        // inputs and stores two empty lists.
        if ((defaults & 8) != 0) {
            states = EmptyList.INSTANCE;
        }
        if ((defaults & 0x10) != 0) {
            inputs = EmptyList.INSTANCE;
        }
        // Only id, display and inputs are checked; title may be null, and states must be non-null
        // for hashCode to work.
        NullChecks.checkParameter(
            id,
            "id"
        );
        NullChecks.checkParameter(
            display,
            "display"
        );
        NullChecks.checkParameter(
            inputs,
            "inputs"
        );
        this.id = id;
        this.title = title;
        this.display = display;
        this.states = states;
        this.inputs = inputs;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Tile)) {
            return false;
        }
        Tile tile = (Tile) obj;
        if (!NullChecks.areEqual(this.id, tile.id)) {
            return false;
        }
        if (!NullChecks.areEqual(
                this.title,
                tile.title
            )) {
            return false;
        }
        if (!NullChecks.areEqual(this.display, tile.display)) {
            return false;
        }
        if (!NullChecks.areEqual(this.states, tile.states)) {
            return false;
        }
        if (!NullChecks.areEqual(this.inputs, tile.inputs)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31, in field order id, title, display, states, inputs; title and
        // display go through Util.hashCombine.
        int hashCode = this.id.hashCode() * 31;
        int i =
            Util.hashCombine(this.title, hashCode, 31);
        int i2 = Util.hashCombine(this.display, i, 31);
        int hashCode2 = (this.states.hashCode() + i2) * 31;
        return this.inputs.hashCode() + hashCode2;
    }

    @NonNull
    public String toString() {
        // Util.concat5 starts the builder from the first five strings.
        StringBuilder sb = Util.concat5("Tile(id=", this.id, ", title=", this.title, ", display=");
        sb.append(this.display);
        sb.append(", states=");
        sb.append(this.states);
        sb.append(", inputs=");
        sb.append(this.inputs);
        sb.append(")");
        return sb.toString();
    }
}
