package privileged;

/** Describes the level of shell access available to the app */
public enum ConnectionState {
    CONNECTED,
    NEEDS_APPROVAL,
    UNREACHABLE;
}
