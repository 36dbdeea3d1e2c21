/*
 * Serves two unrelated callbacks, picked by kind, and each casts the three stored objects and the
 * argument to its own types. Kind 0 fills a home-screen tile list with an update-available tile
 * and a what's-new tile, and adds each one only when its data is non-null. Any other kind handles
 * a settings row gaining or losing focus. It refreshes the row subtitle, then either records the
 * focus in the newest navigation frame and shows help, or clears help and cancels the row's
 * pending run.
 */
package app.callbacks;

import kotlin.jvm.internal.Intrinsics;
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
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.sequences.Sequence;
import app.sequences.TransformingSequence;
import app.sequences.FilteringSequence;
import app.sequences.SequenceUtils;
import app.sequences.ConstrainedSequence;
import kotlin.Unit;

public final class ListFiller implements callbacks.Mapper {
  public final int kind;
  public final BaseActivity host;
  public final Object payload;
  public final Object detail;
  public final Object label;

  public ListFiller(BaseActivity host, Object payload, Object detail, Object label, int kind) {
    this.kind = kind;
    this.host = host;
    this.payload = payload;
    this.detail = detail;
    this.label = label;
  }

  @Override
  public final Object invoke(Object arg) {
    // Objects of the wrong types for the kind fail with a ClassCastException at the casts below.
    switch (kind) {
      case 0: {
        HomeActivity activity = (HomeActivity)host;
        UpdateRelease release = (UpdateRelease)payload;
        WhatsNew whatsNew = (WhatsNew)detail;
        String note = (String)label;
        List tiles = (List)arg;
        int ACCENT_COLOR = HomeActivity.ACCENT_COLOR;
        Intrinsics.checkNotNullParameter(tiles, "$this$fill");
        Typeface typeface = UiHelper.mediumTypeface;
        // Both tiles share this width, converted once from 380 dp to pixels.
        int width = UiHelper.dpToPx(activity, 380);
        String openText = activity.getString(R.string.update_open);
        Intrinsics.checkNotNullExpressionValue(openText, "getString(...)");
        if (release != null) {
          String title = activity.getString(R.string.update_available, release.version);
          Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
          ItemSpec tile = activity.createInfoTile("update:available", R.drawable.ic_system, title, openText, width, openText, new HomeAction(activity, 6));
          // The tile returned by createInfoTile is not added itself. A copy keeping its first five
          // fields is added, and its final action is replaced by a DialogActionTask that wraps the
          // returned tile and the release.
          tiles.add(new ItemSpec(tile.id, tile.view, tile.title, tile.hint, tile.open, new DialogActionTask(openText, tile, activity, release, 6)));
        }

        if (whatsNew != null) {
          String title = activity.getString(R.string.update_updated_to, whatsNew.version);
          Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
          List actions = UpdateActions.ACTIONS;
          // Each line of the release notes passes through TrimFunction, only the lines accepted by
          // IsNotEmptyFunction are kept, and those are joined with newlines.
          Sequence lines = StringsKt.lineSequence(whatsNew.notes);
          TrimFunction trim = TrimFunction.INSTANCE;
          TransformingSequence trimmed = new TransformingSequence(lines, trim, 1);
          IsNotEmptyFunction isNotEmpty = IsNotEmptyFunction.INSTANCE;
          FilteringSequence nonEmpty = new FilteringSequence(trimmed, true, isNotEmpty);
          String notes = SequenceUtils.joinToString(new ConstrainedSequence(nonEmpty), "\n", null, 62);
          // If the joined text is empty, as when every line is filtered out, the generic
          // what's-new string is shown instead.
          if (notes.length() == 0) {
            notes = activity.getString(R.string.update_whats_new_generic);
            Intrinsics.checkNotNullExpressionValue(notes, "getString(...)");
          }

          String whatsNewText = activity.getString(R.string.update_whats_new);
          Intrinsics.checkNotNullExpressionValue(whatsNewText, "getString(...)");
          // When both inputs are present, this tile follows the update-available tile in the list.
          tiles.add(activity.createInfoTile("update:news", R.drawable.ic_system, title, notes, width, 72, null, whatsNewText, 3, note, 10, new HomeAction(activity, 8)));
        }

        Unit unit = Unit.INSTANCE;
        return unit;
      }
      default: {
        SettingsActivity activity = (SettingsActivity)host;
        SettingRowHolder row = (SettingRowHolder)payload;
        Setting setting = (Setting)detail;
        LinearLayout container = (LinearLayout)label;
        boolean focused = (Boolean)arg;
        // The subtitle is refreshed on focus gain and on focus loss alike.
        SettingsActivity.updateSubtitle(row);
        if (focused) {
          // The last element of navStack is the current page frame, the one SettingsCallback
          // pushes. With an empty stack the focus id is not recorded, but the row is still bound
          // and help is still updated.
          PageFrame frame = (PageFrame)CollectionsKt.lastOrNull(activity.navStack);
          if (frame != null) {
          frame.focusId = setting.getId();
          }

          activity.bindRow(row);
          activity.updateHelp();
        // Posted to the container, so the task runs after this callback returns rather than inside
        // it.
        container.post(new TaskRunnable(container, activity, 17));
        } else {
          activity.clearHelp();
          activity.cancelPendingRun(row);
        }

        Unit unit = Unit.INSTANCE;
        return unit;
      }
    }
  }
}
