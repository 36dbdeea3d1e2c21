/*
 * Reads TV inputs from the system TvInputManager and turns them into data for the settings screen.
 * buildInputs keeps HDMI inputs, builds an intent for each one that can be opened, stores those
 * intents by input id in cache, and returns a Snapshot of sorted InputSource rows plus a
 * child-to-parent id map. launchInput reads that cache, so buildInputs must run first. listInputs
 * writes a text dump of every input, and registerListener forwards input changes to an action.
 */
package app.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.tv.TvContract;
import android.media.tv.TvInputInfo;
import android.media.tv.TvInputManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.quavero.app.R;

import app.control.ServiceConnector;
import app.setup.SetupUtilsKt;
import app.regex.MatchGroups;
import kotlin.text.StringsKt;
import app.regex.RegexMatchResult;
import app.regex.StringUtils;
import app.regex.UpdateHelper;
import app.settings2.InputSource;
import app.collections.Checks;
import callbacks.Action;
import callbacks.Mapper;
import kotlin.comparisons.ComparisonsKt;
import app.util.CollectionUtils;
import app.lists.CollectionUtils2;
import kotlin.collections.EmptyList;
import app.util.HelpArrayBuilder;
import kotlin.UNINITIALIZED_VALUE;
import app.io.FileIo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.Pair;

public final class TvInputRepository {
    public final Context context;
    public final TvInputManager tvInputManager;
    /**
     * After buildInputs runs, holds the map from input id to Intent. It is volatile, so a map set
     * on one thread is seen by the others.
     */
    public volatile Object cache = UNINITIALIZED_VALUE.INSTANCE;

    public TvInputRepository(Context context) {
        Checks.checkParam(context, "context");
        // Keeps the application context, so holding the repository does not keep a caller's
        // activity alive.
        this.context = context.getApplicationContext();
        // May be null, and every use below checks for that and treats it as no inputs.
        this.tvInputManager = (TvInputManager) this.context.getSystemService(TvInputManager.class);
    }

    /**
     * Returns the number after a trailing /HW in an input id; for example, an id ending "/HW15"
     * gives 15. No match, or digits too large for an int, give null.
     */
    public static Integer parseHdmiPort(String str) {
        Pattern pattern = Pattern.compile("/HW(\\d+)$");
        Checks.checkValue(pattern, "compile(...)");
        Matcher matcher = pattern.matcher(str);
        Checks.checkValue(matcher, "matcher(...)");
        RegexMatchResult match = UpdateHelper.findMatch(matcher, 0, str);
        if (match != null) {
            String port = (String) ((MatchGroups) match.getGroupValues()).get(1);
            if (port != null) {
                return StringsKt.toIntOrNull(port);
            }
            return null;
        }
        return null;
    }

    /**
     * Builds one line per input with id, type, passthrough flag, label and state, writes the lines
     * to tv-inputs.txt in the external files dir, and returns them. With no inputs the result is
     * one explanatory line. A failed write is ignored, and any failure while listing returns an
     * empty list.
     */
    public final List listInputs() {
        Object result;
        Context context = this.context;
        List emptyList = EmptyList.INSTANCE;
        try {
            TvInputManager tvInputManager = this.tvInputManager;
            Iterable inputs = tvInputManager != null ? tvInputManager.getTvInputList() : null;
            if (inputs == null) {
                inputs = emptyList;
            }
            ArrayList lines = new ArrayList(CollectionUtils2.sizeOrDefault(inputs));
            List report = lines;
            Iterator it = inputs.iterator();
            while (it.hasNext()) {
                TvInputInfo tvInputInfo = (TvInputInfo) it.next();
                String id = tvInputInfo.getId();
                int type = tvInputInfo.getType();
                boolean passthrough = tvInputInfo.isPassthroughInput();
                CharSequence label = tvInputInfo.loadLabel(context);
                Integer inputState = getInputState(tvInputInfo);
                StringBuilder sb = new StringBuilder("id=");
                sb.append(id);
                sb.append("; type=");
                sb.append(type);
                sb.append("; passthrough=");
                sb.append(passthrough);
                sb.append("; label=");
                sb.append((Object) label);
                sb.append("; state=");
                sb.append(inputState);
                lines.add(sb.toString());
            }
            if (lines.isEmpty()) {
                report = UpdateHelper.toSingletonList("TvInputManager returned no inputs");
            }
            try {
                File externalFilesDir = context.getExternalFilesDir(null);
                if (externalFilesDir != null) {
                    File file = new File(externalFilesDir, "tv-inputs.txt");
                    try {
                        FileIo.writeText(file, CollectionUtils.joinToString(report, "\n", null, null, null, 62));
                    } catch (Throwable ignored) {
                    }
                }
            } catch (Throwable ignored) {
            }
            result = report;
        } catch (Throwable th) {
            result = new kotlin.Result.Failure(th);
        }
        return (List) (!(result instanceof kotlin.Result.Failure) ? result : emptyList);
    }

    public final AutoCloseable registerListener(Action action) {
        // Callbacks arrive on the main looper. Without a manager it still returns a
        // CallbackRegistration, and if registering throws it returns a NoOpCloseable, so callers
        // always get something they can close.
        TvInputListener tvInputListener = new TvInputListener(action);
        try {
            TvInputManager tvInputManager = this.tvInputManager;
            if (tvInputManager != null) {
                tvInputManager.registerCallback(tvInputListener, new Handler(Looper.getMainLooper()));
            }
            return new CallbackRegistration(this, tvInputListener);
        } catch (Throwable unused) {
            return new NoOpCloseable();
        }
    }

    /**
     * num is the selected HDMI port; null or 0 means no source is marked selected.
     */
    public final Snapshot buildInputs(Integer num) {
        TvInputManager tvInputManager = this.tvInputManager;
        Iterable tvInputList = null;
        if (tvInputManager != null) {
            tvInputList = tvInputManager.getTvInputList();
        }
        if (tvInputList == null) {
            tvInputList = EmptyList.INSTANCE;
        }
        // When the service is installed, inputs open through the hdmiPlayer action and are never
        // filtered out. Otherwise a VIEW intent is used, and inputs that no activity can handle
        // are dropped.
        boolean isXgimiDevice = ServiceConnector.isServiceInstalled();
        LinkedHashMap intents = new LinkedHashMap();
        ArrayList hdmiInputs = new ArrayList();
        for (Object obj : tvInputList) {
            // 1007 is TvInputInfo.TYPE_HDMI, so only HDMI inputs become sources; the parent map
            // below still covers every input.
            if (((TvInputInfo) obj).getType() == 1007) {
                hdmiInputs.add(obj);
            }
        }
        ArrayList sources = new ArrayList();
        Iterator it = hdmiInputs.iterator();
        while (it.hasNext()) {
            TvInputInfo info = (TvInputInfo) it.next();
            // Passthrough inputs use the passthrough channel URI, and the others use the channel
            // list URI for that input.
            Uri uri = info.isPassthroughInput() ? TvContract.buildChannelUriForPassthroughInput(info.getId()) : TvContract.buildChannelsUriForInput(info.getId());
            Intent intent;
            if (isXgimiDevice) {
                // 268435456 is FLAG_ACTIVITY_NEW_TASK, which lets the intent start from a
                // non-activity context.
                intent = new Intent("com.xgimi.action.hdmiPlayer", uri).addFlags(268435456);
                Checks.checkValue(intent, "addFlags(...)");
            } else {
                intent = new Intent("android.intent.action.VIEW", uri).addFlags(268435456);
                Checks.checkValue(intent, "addFlags(...)");
                // Inputs that no activity can open are left out
                if (intent.resolveActivity(this.context.getPackageManager()) == null) {
                    continue;
                }
            }
            intents.put(info.getId(), intent);
            Integer inputState = getInputState(info);
            // Connected is true only for state 0 (INPUT_STATE_CONNECTED), false for any other
            // state, and null when the state can't be read.
            Boolean connected = inputState != null ? Boolean.valueOf(inputState.intValue() == 0) : null;
            CharSequence label = info.loadLabel(this.context);
            String string = label != null ? label.toString() : null;
            // A blank or missing label falls back to the generic HDMI string.
            if (string != null) {
                if (StringUtils.isBlank(string)) {
                    string = null;
                }
                if (string == null) {
                    string = this.context.getString(R.string.cat_hdmi);
                    Checks.checkValue(string, "getString(...)");
                }
            } else {
                string = this.context.getString(R.string.cat_hdmi);
                Checks.checkValue(string, "getString(...)");
            }
            // A label such as "HDMI 2" or "HDMI2" is replaced with the port-label resource for
            // port "2". Only a single digit matches, so "HDMI 10" keeps its label.
            Pattern pattern = Pattern.compile("^HDMI\\s*(\\d)$");
            Checks.checkValue(pattern, "compile(...)");
            Matcher matcher = pattern.matcher(string);
            Checks.checkValue(matcher, "matcher(...)");
            RegexMatchResult portMatch = !matcher.matches() ? null : new RegexMatchResult(matcher, string);
            String port = portMatch != null ? (String) ((MatchGroups) portMatch.getGroupValues()).get(1) : null;
            String id = info.getId();
            Checks.checkValue(id, "getId(...)");
            if (port != null) {
                String portLabel = this.context.getString(R.string.cat_hdmi_port, port);
                if (portLabel != null) {
                    string = portLabel;
                }
            }
            boolean selected;
            // An input is selected when the /HW port in its id equals num; for example, num 2
            // selects an id ending "/HW2".
            if (num != null && num.intValue() != 0) {
                String inputId = info.getId();
                Checks.checkValue(inputId, "getId(...)");
                Integer inputPort = parseHdmiPort(inputId);
                int selectedPort = num;
                selected = inputPort != null && inputPort.intValue() == selectedPort;
            } else {
                selected = false;
            }
            sources.add(new InputSource(id, string, connected, selected));
        }
        // Sorted with compareBy over the two ValueMapper keys, the first key taking priority.
        List sortedSources = CollectionUtils.sortedWith(sources, ComparisonsKt.compareBy(new Mapper[]{new ValueMapper(this), new ValueMapper(13)}));
        // The intent map is replaced on every call, so launchInput only knows the inputs from the
        // latest build.
        this.cache = intents;
        ArrayList parentPairs = new ArrayList();
        // Collects parents from every input, not just HDMI ones, mapping child id to parent id;
        // inputs without a parent are skipped.
        for (TvInputInfo input : (Iterable<TvInputInfo>) tvInputList) {
            String parentId = input.getParentId();
            Pair pair = parentId != null ? new Pair(input.getId(), parentId) : null;
            if (pair != null) {
                parentPairs.add(pair);
            }
        }
        return new Snapshot(sortedSources, HelpArrayBuilder.toMap(parentPairs));
    }

    /**
     * Returns null when there is no manager or the lookup throws, so callers see an unreadable
     * state as unknown.
     */
    public final Integer getInputState(TvInputInfo tvInputInfo) {
        Object state;
        try {
            TvInputManager tvInputManager = this.tvInputManager;
            state = tvInputManager != null ? Integer.valueOf(tvInputManager.getInputState(tvInputInfo.getId())) : null;
        } catch (Throwable th) {
            state = new kotlin.Result.Failure(th);
        }
        return (Integer) (state instanceof kotlin.Result.Failure ? null : state);
    }

    /**
     * Starts the cached intent for the source. An id missing from the cache throws
     * IllegalStateException carrying the localized unavailable text. If no activity is found,
     * devices with the service open the signal-source settings instead, and others rethrow the
     * exception.
     */
    public final void launchInput(Context context, InputSource inputSource) {
        Checks.checkParam(context, "context");
        Intent intent = (Intent) ((Map) this.cache).get(inputSource.id);
        if (intent == null) {
            String string = context.getString(R.string.common_unavailable);
            Checks.checkValue(string, "getString(...)");
            throw new IllegalStateException(string.toString());
        }
        try {
            context.startActivity(intent);
            return;
        } catch (ActivityNotFoundException e) {
            Context appContext = ServiceConnector.appContext;
            if (!ServiceConnector.isServiceInstalled()) {
                throw e;
            }
            SetupUtilsKt.sendSettingsIntent(context, "Settings://com.xgimi.settings.signalSource/");
            return;
        }
    }
}
