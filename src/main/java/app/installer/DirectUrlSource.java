package app.installer;

/**
 * A store that always serves a single fixed APK URL.
 */
public final class DirectUrlSource extends ReleaseSource {

    /**
     * resolve uses this URL unchanged as the download URL, with no version and size -1.
     */
    public DirectUrlSource(String str) {
        super(str);
    }
}
