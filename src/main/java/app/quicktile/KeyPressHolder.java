package app.quicktile;

/**
 * Holds the current [KeyPress], if any, together with the timestamp it was created with.
 */
public final class KeyPressHolder {

    public final long timestamp;

    /**
     * Null until a press is recorded; the timestamp stays fixed.
     */
    public KeyPress press;

    public KeyPressHolder(long timestamp) {
        this.timestamp = timestamp;
    }

}
