/*
 * Value object for one key press: device and downTime are fixed at creation, held starts false and
 * can change, and equals, hashCode and toString all cover the three fields.
 */
package app.quicktile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A tracked key press: the device, the event time of the first down and whether it is held.
 */
public final class KeyPress {

    public final int device;
    public final long downTime;
    /**
     * Because held takes part in equals and hashCode, changing it changes both.
     */
    public boolean held;

    public KeyPress(int device, long downTime) {
        this.device = device;
        this.downTime = downTime;
        this.held = false;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this != obj) {
            if (obj instanceof KeyPress) {
                KeyPress keyPress = (KeyPress) obj;
                if (this.device == keyPress.device && this.downTime == keyPress.downTime && this.held == keyPress.held) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Integer valueOf = Integer.valueOf(this.device);
        int hash = valueOf.hashCode() * 31;
        Long valueOf2 = Long.valueOf(this.downTime);
        // Hash is (31*h(device) + h(downTime))*31 + h(held); example: device 1, downTime 0, held
        // false gives (31 + 0)*31 + 1237 = 2198.
        return Boolean.valueOf(this.held).hashCode() + ((valueOf2.hashCode() + hash) * 31);
    }

    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Press(device=");
        sb.append(this.device);
        sb.append(", downTime=");
        sb.append(this.downTime);
        sb.append(", held=");
        sb.append(this.held);
        sb.append(")");
        return sb.toString();
    }

}
