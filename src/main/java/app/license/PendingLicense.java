package app.license;

/**
 * The licence state before the session has loaded.
 */
public final class PendingLicense implements AppEntry {
    public static final PendingLicense INSTANCE = new PendingLicense();

    private PendingLicense() {
    }

    @Override
    public final String toString() {
        return "Pending";
    }
}
