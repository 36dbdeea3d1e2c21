package app.installer;

/**
 * A store whose release page is scanned for APK links matching {@code pattern}.
 */
public final class HtmlAssetSource extends ReleaseSource {

    public final boolean exactMatch;
    public final q0.h_2 pattern;

    public HtmlAssetSource(String url, String pattern, boolean exact) {
        super(url);
        this.exactMatch = exact;
        // The pattern is compiled once here. exact is passed to findBestLink as given.
        this.pattern = new q0.h_2(pattern);
    }
}
