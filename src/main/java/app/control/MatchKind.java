package app.control;

/**
 * Where a method's transaction code came from: the known code on a trusted HAL, a code read from a
 * firmware stub class, or the known code on a legacy XGIMI service.
 */
public enum MatchKind {
    KNOWN_HASH,
    STUB,
    LEGACY_XGIMI;
}
