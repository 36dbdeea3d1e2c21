package app.sequences;


/**
 * Has no members. SequenceUtils extends it.
 */
public abstract class SequenceBase {
}
