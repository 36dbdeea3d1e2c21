package app.installer;
import kotlin.text.Regex;

/**
 * A store whose release page is scanned for APK links matching {@code pattern}.
 */
public final class HtmlAssetSource extends ReleaseSource {

    public final boolean exactMatch;
    public final Regex pattern;

    public HtmlAssetSource(String url, String pattern, boolean exact) {
        super(url);
        this.exactMatch = exact;
        // The pattern is compiled once here. exact is passed to findBestLink as given.
        this.pattern = new Regex(pattern);
    }
}
