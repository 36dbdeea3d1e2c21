package app.control;

/**
 * The outcome of resolveMethod: the code to use (null when none), where it came from, the stub
 * code found for the method, and a warning when that stub code differs from the known code.
 */
public final class SelectionInfo {
    public final Integer code;
    public final MatchKind source;
    public final StubCode stub;
    public final String mismatch;

    public SelectionInfo(Integer code, MatchKind source, StubCode stub, String mismatch) {
        this.code = code;
        this.source = source;
        this.stub = stub;
        this.mismatch = mismatch;
    }

    /**
     * Default-argument form: mask bit 2 leaves source null, bit 4 leaves stub null, and bit 8
     * (always set here) leaves mismatch null.
     */
    public SelectionInfo(Integer code, MatchKind source, StubCode stub, int mask) {
        this(code, (mask & 2) != 0 ? null : source, (mask & 4) != 0 ? null : stub, null);
    }
}
