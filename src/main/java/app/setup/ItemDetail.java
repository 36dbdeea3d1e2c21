package app.setup;

import app.enums.EnumValueList;

import io.quavero.app.R;

/**
 * The cleanup tiers. Each tier includes the ones before it, so a package belongs to every tier
 * whose ordinal is at least its own.
 */
public enum ItemDetail {
    MINIMAL(R.string.setup_cleanup_minimal, R.string.setup_cleanup_minimal_title),
    RECOMMENDED(R.string.setup_cleanup_recommended, R.string.setup_cleanup_recommended_title),
    ADVANCED(R.string.setup_cleanup_advanced, R.string.setup_cleanup_advanced_title);

    public static final EnumValueList entries = new EnumValueList(values());

    /** The tier's name, on its cleanup row and in a package's detail line. */
    public final int labelRes;
    /** The title of the dialog that confirms disabling the tier. */
    public final int titleRes;

    ItemDetail(int labelRes, int titleRes) {
        this.labelRes = labelRes;
        this.titleRes = titleRes;
    }
}
