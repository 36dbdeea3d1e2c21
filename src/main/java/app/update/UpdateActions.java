/*
 * Picks, from a set of action names, the one that comes first in the fixed ACTIONS order.
 */
package app.update;

import app.util.ByteUtils;

import java.util.List;
import java.util.Set;

public abstract class UpdateActions {
    public static final String firstMatchingAction(Set set) {
        Object found = null;
        // ACTIONS order is the priority: for the set {close, download} the result is download, and
        // with no match it is null.
        for (Object element : ACTIONS) {
            if (set.contains((String) element)) {
                found = element;
                break;
            }
        }

        return (String) found;
    }

    public static final List ACTIONS = ByteUtils.asList(new String[] {"confirm", "install", "download", "check", "access", "cancel", "close"});
}
