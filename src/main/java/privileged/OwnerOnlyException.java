package privileged;

/**
 * Thrown when a change that only the device owner (the user of uid 0) may make is attempted from
 * another user. The message is already localized for display.
 */
public final class OwnerOnlyException extends SecurityException {
    public OwnerOnlyException(String message) {
        super(message);
    }
}
