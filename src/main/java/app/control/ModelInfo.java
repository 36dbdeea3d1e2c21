package app.control;

/**
 * A known model: its display name, and whether its support rests on community reports rather than
 * on a build the controls were tested on.
 */
public final class ModelInfo {
    public final String name;
    public final boolean communityReported;

    public ModelInfo(String name, boolean communityReported) {
        this.name = name;
        this.communityReported = communityReported;
    }
}
