package privileged;

/** The pm verbs that change a package's enabled state for user 0. */
public enum PmCommand {
    DISABLE_USER("disable-user"),
    ENABLE("enable"),
    DEFAULT("default-state");

    public final String action;

    PmCommand(String action) {
        this.action = action;
    }
}
