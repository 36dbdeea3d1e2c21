/*
 * Click handler for one option in a settings choice dialog: it closes the dialog, then passes the
 * row, the setting and the chosen option to the settings activity to apply.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import app.settings2.Choice;
import app.settings2.Option;
import io.quavero.app.ui.SettingsActivity;

public final class DialogConfirmListener implements View.OnClickListener {

	public final Dialog dialog;
	public final SettingsActivity activity;
	public final SettingRowHolder row;
	public final Choice item;
	public final Option entry;

	public DialogConfirmListener(Dialog dialog, SettingsActivity activity, SettingRowHolder row, Choice item, Option entry) {
		this.dialog = dialog;
		this.activity = activity;
		this.row = row;
		this.item = item;
		this.entry = entry;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		activity.selectOption(row, item, entry);
	}
}
