/*
 * Holds the fixed list of refresh interval choices: 0, 1, 5, 10, 30 and 60.
 */
package app.settings;

import java.util.List;

import app.util.CollectionUtils;

public abstract class RefreshIntervals {
    public static final List intervals;
    static {
        intervals = CollectionUtils.listOf(new Integer[]{0, 1, 5, 10, 30, 60});
    }
}
