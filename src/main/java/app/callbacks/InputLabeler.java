/*
 * Builds display entries from a list of input sources, folding each input that points at another
 * listed input into that input. An input's target comes from the explicit map or, failing that,
 * from the HDMI pattern. Inputs with a valid target are dropped. Each remaining input is labelled
 * with the trimmed labels of the inputs that point at it, keeping list order.
 */
package app.callbacks;

import kotlin.jvm.internal.Intrinsics;
import app.regex.MatchGroups;
import kotlin.text.Regex;
import app.regex.RegexMatchResult;
import app.regex.StringUtils;
import app.settings2.InputSource;
import app.util.CollectionUtils;
import app.lists.CollectionUtils2;
import kotlin.collections.EmptyList;
import app.util.HelpArrayBuilder;
import kotlin.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public abstract class InputLabeler {
    public static final ArrayList labelInputs(List list, Map map) {
        // Index of the given inputs by id, used only to test whether a target id exists; when two
        // inputs share an id the later one wins.
        Object byId = new LinkedHashMap(Math.max(HelpArrayBuilder.capacityFor(CollectionUtils2.sizeOf(list)), 16));
        for (Object entry : list) {
            ((Map) byId).put(((InputSource) entry).id, entry);
        }

        ArrayList pairs = new ArrayList();
        for (InputSource inputSource : (Iterable<InputSource>) list) {
            // An explicit map entry, keyed by input id, takes precedence over the pattern.
            String targetId = (String) map.get(inputSource.id);
            if (targetId == null) {
                // No explicit mapping: derive the target id from the HDMI input service id.
                MatchGroups groups;
                Matcher matcher = hdmiPattern.toPattern().matcher(inputSource.id);
                Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
                // matches() requires the whole id to fit the pattern, so an id with extra text
                // before or after yields no target.
                RegexMatchResult match = matcher.matches() ? new RegexMatchResult(matcher, inputSource.id) : null;
                if (match != null) {
                    groups = match.getGroupValues();
                } else {
                    groups = null;
                }
                if (groups != null) {
                    // For an id P/HDMI1A where P ends in Hdmi2TvInputService, group 1 is P and
                    // group 2 is "2", giving the target P/HW2.
                    targetId = groups.get(1) + "/HW" + groups.get(2);
                } else {
                    targetId = null;
                }
            }

            Pair pair = null;
            if (targetId != null) {
                // A target equal to the input's own id, or naming no listed input, is discarded,
                // so an input is never folded into itself or into nothing.
                if (targetId.equals(inputSource.id) || !((Map) byId).containsKey(targetId)) {
                    targetId = null;
                }

                if (targetId != null) {
                    pair = new Pair(inputSource, targetId);
                }
            }

            if (pair != null) {
                pairs.add(pair);
            }
        }

        Map aliasToActiveMap = HelpArrayBuilder.pairsToMap(pairs);
        Iterable entries = aliasToActiveMap.entrySet();
        Map activeToAliases = new LinkedHashMap();

        // Inverts the alias map into target id → list of alias inputs, keeping first-seen order of
        // targets and of aliases.
        for (Map.Entry entry : (Iterable<Map.Entry>) entries) {
            Object value = entry.getValue();
            Object result = activeToAliases.get(value);
            if (result == null) {
                result = new ArrayList();
                activeToAliases.put(value, result);
            }

            ((List) result).add(entry.getKey());
        }

        ArrayList filtered = new ArrayList();
        for (Object element : list) {
            // Only inputs that ended up with no valid target reach the output.
            if (!aliasToActiveMap.containsKey((InputSource) element)) {
                filtered.add(element);
            }
        }

        // Label each remaining input with the names of the inputs mapped onto it.
        Iterable iterable = filtered;
        ArrayList result = new ArrayList(CollectionUtils2.sizeOf(iterable));

        for (Object item : iterable) {
            InputSource inputSource = (InputSource) item;
            List aliases = (List) activeToAliases.get(inputSource.id);
            if (aliases == null) {
                aliases = EmptyList.INSTANCE;
            }

            ArrayList labels = new ArrayList(CollectionUtils2.sizeOf(aliases));
            for (InputSource alias : (Iterable<InputSource>) aliases) {
                labels.add(StringUtils.trim(alias.label).toString());
            }

            ArrayList filteredLabels = new ArrayList();
            for (Object label : labels) {
                String s = (String) label;
                // Blank labels and labels equal to the input's own label are skipped, so an alias
                // named like its target adds nothing.
                if (!StringUtils.isBlank(s) && !s.equals(inputSource.label)) {
                    filteredLabels.add(label);
                }
            }

            String joined = CollectionUtils.joinToString(CollectionUtils.toList(filteredLabels), " \u00b7 ", null, null, null, 62);
            // With no usable alias labels the extra label is null rather than an empty string.
            if (joined.length() == 0) {
                joined = null;
            }

            result.add(new HomeInput(inputSource, joined));
        }

        return result;
    }

    public static final Regex hdmiPattern = new Regex("(com\\.xgimi\\.tvinput/[^/]*Hdmi(\\d+)TvInputService)/HDMI[0-9A-Fa-f]+");
}
