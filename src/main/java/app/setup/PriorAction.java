package app.setup;

/**
 * What to do with one stored prior state while pending changes are checked.
 *
 *  - VERIFY_DISABLED: the package is now disabled by the user and the stored prior is one
 *    that can be changed; the package gets marked as changed.
 *  - DISCARD: the current state equals the stored prior.
 *  - RETAIN: anything else; the record is left as it is.
 */
public enum PriorAction {
    /**
     * Chosen ahead of DISCARD when both would hold.
     */
    VERIFY_DISABLED,
    DISCARD,
    RETAIN
}
