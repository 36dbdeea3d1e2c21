package app.settings;

import app.util.ByteUtils;

/**
 * Turns the raw reply of a diagnostic vendor call into the text the diagnostics screen shows.
 */
public abstract class ValueFormatter {
    /**
     * Reply bytes are shown as lowercase hex, anything else in its string form. When the service
     * reported its interface hash (the proxy's descriptor), the hash follows in brackets, so a
     * reading can be matched to the firmware interface that gave it.
     */
    public static String format(String descriptor, Object raw) {
        String text = raw instanceof byte[] ? ByteUtils.joinToString((byte[]) raw, new ValueMapper(21)) : String.valueOf(raw);
        return descriptor == null ? text : text + " [" + descriptor + "]";
    }
}
