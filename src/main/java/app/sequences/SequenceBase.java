package app.sequences;

import app.setup.SetupUtilsKt;

/**
 * Has no members. It only places SequenceUtils under SetupUtilsKt.
 */
public abstract class SequenceBase extends SetupUtilsKt {
}
