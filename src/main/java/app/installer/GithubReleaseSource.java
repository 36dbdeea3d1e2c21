package app.installer;
import kotlin.text.Regex;

/**
 * A GitHub repository whose latest release asset is picked by {@code pattern}.
 */
public final class GithubReleaseSource extends ReleaseSource {

    public final String repo;
    public final Regex pattern;

    public GithubReleaseSource(String repo, String pattern) {
        // url is the repository page. resolve builds the API address from repo, not from url.
        super("https://github.com/".concat(repo));
        this.repo = repo;
        this.pattern = new Regex(pattern);
    }
}
