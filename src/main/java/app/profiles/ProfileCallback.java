/*
 * Adapts three unrelated callbacks to the single Mapper interface. kind picks the branch, target
 * holds the object that branch casts and works on, and flag switches a message or a matching mode
 * inside it. Kind 0 hands loaded profile results to a ProfilesActivity, kind 1 reacts to an
 * accessibility state in QuickPanelSettings, and any other kind turns a regex match into a key and
 * group pair.
 */
package app.profiles;

import app.callbacks.BaseDialogActivity;
import kotlin.text.Regex;
import app.regex.MatchGroups;
import app.regex.RegexMatchResult;
import app.regex.StringUtils;
import app.settings.ActionTask;
import app.settings.DiagSupplier;
import app.setup.SetupUtilsKt;
import io.quavero.app.R;
import io.quavero.app.profiles.ProfilesActivity;
import io.quavero.app.quick.QuickPanelSettings;

import callbacks.Mapper;
import kotlin.Pair;
import kotlin.Unit;
import app.util.ByteUtils;

import java.util.List;
import java.util.regex.Matcher;

public final class ProfileCallback implements Mapper {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public ProfileCallback(Object obj, boolean z, int kind) {
        this.kind = kind;
        this.target = obj;
        this.flag = z;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        boolean flag = this.flag;
        switch (this.kind) {
            // Expects obj as Pair(result list, pair for applyLoadedProfiles). The slots are
            // applied before the summary message is shown, and flag picks the undo title over the
            // profile title.
            case 0: {
                ProfilesActivity activity = (ProfilesActivity) this.target;
                Pair pair = (Pair) obj;
                List results = (List) pair.getFirst();
                activity.applyLoadedProfiles((Pair) pair.getSecond());
                String string = activity.getString(flag ? R.string.setup_undo_results : R.string.setup_profile_results);
                activity.showMessageOrDefer(string, SetupUtilsKt.summarizeResults(activity, results));
                return unit;
            }
            // obj is a Boolean. showMenu runs in every case, and the dialog with Cancel and an
            // open-accessibility action appears only when obj is false; flag picks the
            // manual-enable text over the disable text.
            case 1: {
                QuickPanelSettings settings = (QuickPanelSettings) this.target;
                boolean enabled = (Boolean) obj;
                settings.showMenu();
                if (!enabled) {
                    String string = settings.getString(R.string.cat_quick_open_accessibility);
                    String string2 = settings.getString(flag ? R.string.cat_quick_manual_enable : R.string.cat_quick_manual_disable, settings.getString(R.string.quick_key_label));
                    BaseDialogActivity.showMessage(settings, string, string2, ByteUtils.toList(new Pair[]{new Pair(settings.getString(R.string.common_cancel), new DiagSupplier(17)), new Pair(settings.getString(R.string.cat_quick_open_accessibility), new ActionTask(0, settings, QuickPanelSettings.class, "openAccessibility", "openAccessibility()V", 0, 0, 20))}), 0, 8);
                }
                return unit;
            }
            // target must be a Regex. The path comes from group 1 of the incoming match, and flag
            // chooses whether the whole path or lastSegment is matched and later used as the key.
            default: {
                Regex linkMatcher = (Regex) this.target;
                RegexMatchResult link = (RegexMatchResult) obj;
                String path = (String) ((MatchGroups) link.getGroupValues()).get(1);
                String lastSegment = StringUtils.substringAfterLast(path, '/', path);
                String candidate;
                if (flag) {
                    candidate = path;
                } else {
                    candidate = lastSegment;
                }
                // matches() needs the entire candidate to fit the pattern, not just a part of it.
                Matcher matcher = linkMatcher.toPattern().matcher(candidate);
                boolean matches = matcher.matches();
                Pair result = null;
                RegexMatchResult matchResult;
                if (!matches) {
                    matchResult = null;
                } else {
                    matchResult = new RegexMatchResult(matcher, candidate);
                }
                // Returns null when the candidate does not match or the path contains '?' or '#'.
                // Otherwise the pair holds the key and group 1 of this second match.
                if (matchResult != null && !StringUtils.containsChar(path, '?') && !StringUtils.containsChar(path, '#')) {
                    String key = !flag ? lastSegment : path;
                    Object group = ((MatchGroups) matchResult.getGroupValues()).get(1);
                    result = new Pair(key, group);
                }
                return result;
            }
        }
    }
}
