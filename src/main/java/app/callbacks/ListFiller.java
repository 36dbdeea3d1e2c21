package app.callbacks;

import android.graphics.Typeface;
import android.widget.LinearLayout;

import app.common.BaseActivity;
import app.quicktile.DialogActionTask;
import app.settings.TaskRunnable;
import app.settings2.Setting;
import app.update.IsNotEmptyFunction;
import app.update.TrimFunction;
import app.update.UpdateActions;
import app.update.UpdateRelease;
import app.update.WhatsNew;
import io.quavero.app.R;
import io.quavero.app.ui.HomeActivity;
import io.quavero.app.ui.SettingsActivity;

import java.util.List;

public final class ListFiller implements callbacks.Mapper {
  public final int kind;
  public final BaseActivity host;
  public final Object payload;
  public final Object detail;
  public final Object label;

  /**
   * kind 0 expects a HomeActivity host with release, what's-new and note. Any other kind expects a
   * SettingsActivity host with a row, setting and container.
   */
  public ListFiller(BaseActivity host, Object payload, Object detail, Object label, int kind) {
    this.kind = kind;
    this.host = host;
    this.payload = payload;
    this.detail = detail;
    this.label = label;
  }

  @Override
  public final Object invoke(Object arg) {
    switch (kind) {
      case 0: {
        HomeActivity activity = (HomeActivity)host;
        UpdateRelease release = (UpdateRelease)payload;
        WhatsNew whatsNew = (WhatsNew)detail;
        String note = (String)label;
        List tiles = (List)arg;
        int ACCENT_COLOR = HomeActivity.ACCENT_COLOR;
        j0.g_2.e(tiles, "$this$fill");
        Typeface typeface = UiHelper.mediumTypeface;
        // 380 dp converted to pixels for this activity's display.
        int width = UiHelper.dpToPx(activity, 380);
        String openText = activity.getString(R.string.update_open);
        j0.g_2.d(openText, "getString(...)");
        // A null release skips the update tile, and a null whatsNew skips the news tile. If both
        // are null, nothing is added.
        if (release != null) {
          String title = activity.getString(R.string.update_available, release.version);
          j0.g_2.d(title, "getString(...)");
          AppTile tile = HomeActivity.createTile(activity, "update:available", R.drawable.ic_system, title, openText, width, null, openText, null, new HomeAction(activity, 6), 1888);
          // The added tile copies id, view, title, hint and open from createTile's result. Its
          // last field is replaced by a DialogActionTask, unlike the HomeAction(6) given to
          // createTile.
          tiles.add(new AppTile(tile.id, tile.view, tile.title, tile.hint, tile.open, new DialogActionTask(openText, tile, activity, release, 6)));
        }

        if (whatsNew != null) {
          String title = activity.getString(R.string.update_updated_to, whatsNew.version);
          j0.g_2.d(title, "getString(...)");
          List actions = UpdateActions.ACTIONS;
          p0.i_2 lines = q0.j_2.T(whatsNew.notes);
          TrimFunction trim = TrimFunction.INSTANCE;
          p0.l_2 trimmed = new p0.l_2(lines, trim, 1);
          IsNotEmptyFunction isNotEmpty = IsNotEmptyFunction.INSTANCE;
          p0.c_2 nonEmpty = new p0.c_2(trimmed, true, isNotEmpty);
          // The notes are joined with "\n". If the result is empty, the generic what's-new text is
          // shown instead.
          String notes = p0.g_2.i0(new p0.k_2(nonEmpty), "\n", null, 62);
          if (notes.length() == 0) {
            notes = activity.getString(R.string.update_whats_new_generic);
            j0.g_2.d(notes, "getString(...)");
          }

          String whatsNewText = activity.getString(R.string.update_whats_new);
          j0.g_2.d(whatsNewText, "getString(...)");
          tiles.add(HomeActivity.createTile(activity, "update:news", R.drawable.ic_system, title, notes, width, null, whatsNewText, note, new HomeAction(activity, 8), 96));
        }

        u.h_2 unit = u.h_2.a;
        return unit;
      }
      default: {
        SettingsActivity activity = (SettingsActivity)host;
        SettingRowHolder row = (SettingRowHolder)payload;
        Setting setting = (Setting)detail;
        LinearLayout container = (LinearLayout)label;
        boolean focused = (Boolean)arg;
        // The row is reset on both focus gain and focus loss, before either branch runs.
        SettingsActivity.updateSubtitle(row);
        if (focused) {
          // Remembering the focused setting id on the top frame requires a non-null frame.
          PageFrame frame = (PageFrame)v.g_2.X(activity.navStack);
          if (frame != null) {
          frame.focusId = setting.getId();
          }

          activity.bindRow(row);
          activity.updateHelp();
        // Posted, so it runs after the current layout pass rather than inside this callback.
        container.post(new TaskRunnable(container, activity, 17));
        } else {
          activity.clearHelp();
          activity.cancelPendingRun(row);
        }

        u.h_2 unit = u.h_2.a;
        return unit;
      }
    }
  }
}
