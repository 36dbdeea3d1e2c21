/*
 * Holds the views and state of one settings row. When built, it finds the row's help text. It maps
 * the setting's id to a help key, reads that key's entry from a shared table and formats three
 * strings from resources. The summary's format arguments come from the entry's formatter, called
 * with the activity.
 */
package app.callbacks;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import app.regex.StringHelper;
import app.settings.Help;
import settings.Backdrop;
import app.settings.ScreenSpec;
import app.settings.TaskRunnable;
import app.settings2.Setting;
import io.quavero.app.ui.SettingsActivity;

import java.util.Arrays;
import java.util.Map;

public final class SettingRowHolder {

	public final Setting setting;
	public final LinearLayout container;
	public final TextView titleView;
	public final Switch toggle;
	public final ProgressBar progressBar;
	public final TextView summaryView;
	public final Help help;
	/**
	 * The row's current snapshot, which starts as a new Snapshot with its first flag true.
	 */
	public Snapshot info;
	public int generation;
	public TaskRunnable pendingTask;
	public Integer pendingValue;

	public SettingRowHolder(SettingsActivity activity, Setting setting, LinearLayout container, TextView titleView, ProgressBar progressBar, Switch toggle, TextView summaryView) {
		this.setting = setting;
		this.container = container;
		this.titleView = titleView;
		this.progressBar = progressBar;
		this.toggle = toggle;
		this.summaryView = summaryView;
		Object obj = Backdrop.entries;
		String id = setting.getId();
		Intrinsics.checkNotNullParameter(id, "id");
		// per-item ids share the help entry of their group
		if (StringHelper.startsWith(id, "inputs.source.")) {
			id = "inputs.source";
		} else if (StringHelper.startsWith(id, "system.glossary.")) {
			id = "system.glossary";
		}
		ScreenSpec screenSpec = (ScreenSpec) ((Map) obj).get(id);
		Help entry = null;
		// Ids with no table entry get no help, and help stays null.
		if (screenSpec != null) {
			// The entry's min, max and step fields serve here as string resource ids for the
			// title, the second text and the summary.
			String title = activity.getString(screenSpec.min);
			Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
			String string = activity.getString(screenSpec.max);
			Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
			int description = screenSpec.step;
			String[] labels = (String[]) screenSpec.formatter.invoke(activity);
			String summary = activity.getString(description, Arrays.copyOf(labels, labels.length));
			Intrinsics.checkNotNullExpressionValue(summary, "getString(...)");
			entry = new Help(title, string, summary);
		}
		this.help = entry;
		this.info = new Snapshot(true, null, null, null, 62);
	}
}
