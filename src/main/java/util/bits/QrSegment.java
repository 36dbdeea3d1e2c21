package util.bits;

import java.util.regex.Pattern;

/**
 * A segment holds a mode, a non-negative character count and its own copy of the data bits. All
 * fields are final.
 */
public final class QrSegment {

	/*---- Instance fields ----*/
	
	// The mode indicator of this segment.
	public final QrMode mode;
	
	// The length of this segment's unencoded data. Always zero or positive.
	public final int charCount;
	
	// The data bits of this segment.
	public final BitBuffer data;
	
	 /*---- Constructor (low level) ----*/

    /**
     * Constructs a segment with the specified mode, character count and data.
     * The character count must not be negative. The specified bit buffer is cloned and stored.
     */
    public QrSegment(QrMode md, int numCh, BitBuffer data) {
        // The mode is stored without any check, so null is accepted.
        mode = md;
        // This check runs before data is cloned, so a negative count fails even when data is null.
        if (numCh < 0)
            throw new IllegalArgumentException("Invalid value");
        charCount = numCh;
        // Later appends to the caller's buffer don't reach this segment, because clone also copies
        // the BitSet.
        this.data = data.clone();  // Make defensive copy
    }
	
    /*---- Constants ----*/

    /**
     * Matches strings in which each character is in the range 0 to 9. To test
     * a string {@code s}: {@code boolean ok = NUMERIC_PATTERN.matcher(s).matches();}.
     */
    public static final Pattern NUMERIC_PATTERN = Pattern.compile("[0-9]*");
    
    /**
     * Matches strings in which each character is in the following set: 0 to 9, A to Z
     * (uppercase only), space, dollar, percent, asterisk, plus, hyphen, period, slash, colon.
     * To test a string {@code s}: {@code boolean ok = ALPHANUMERIC_PATTERN.matcher(s).matches();}.
     */
    public static final Pattern ALPHANUMERIC_PATTERN = Pattern.compile("[A-Z0-9 $%*+./:-]*");
}
