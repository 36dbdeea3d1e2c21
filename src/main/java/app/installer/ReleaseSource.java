package app.installer;

/**
 * Where a store publishes its releases.
 */
public abstract class ReleaseSource {

    /** The store's release page or download URL. */
    public final String url;

    /**
     * Stored as given. For DirectUrlSource it is the APK itself; for the others it is a page or
     * repository.
     */
    public ReleaseSource(String url) {
        this.url = url;
    }
}
