/*
 * Holds two callbacks for SettingsActivity, and the constructor used picks between them. Mode 0
 * receives a loaded page and, if the request is still current, pushes it onto the navigation stack
 * and redraws the list. Mode 1 reacts to a category entry being selected.
 */
package app.callbacks;

import kotlin.jvm.internal.Intrinsics;
import android.widget.TextView;

import app.settings2.OptionGroup;
import io.quavero.app.R;
import io.quavero.app.ui.SettingsActivity;
import kotlin.Unit;

public final class SettingsCallback implements callbacks.Mapper {
  public final int mode;
  public final SettingsActivity activity;
  public final int index;

  /**
   * An int as the first argument gives mode 0, where index is the activity generation when the
   * page was requested. For example, a callback built at generation 3 ignores a page that arrives
   * after generation has moved to 4.
   */
  public SettingsCallback(int index, SettingsActivity activity) {
    this.mode = 0;
    this.index = index;
    this.activity = activity;
  }

  /**
   * The activity as the first argument gives mode 1, where index is compared with selectedIndex
   * and passed to openCategory.
   */
  public SettingsCallback(SettingsActivity activity, int index) {
    this.mode = 1;
    this.activity = activity;
    this.index = index;
  }

  @Override
  public final Object invoke(Object arg) {
    switch (mode) {
    case 0: {
        OptionGroup page = (OptionGroup)arg;
        int ACCENT_COLOR = SettingsActivity.$stable;
        Intrinsics.checkNotNullParameter(page, "page");
        // A page that arrives after the list was rebuilt is dropped.
        if (index == activity.generation) {
        activity.navStack.add(new PageFrame(page, null, null));
          activity.populateList(null, true);
        }
        Unit unit = Unit.INSTANCE;
        return unit;
    }
      default: {
        boolean selected = (Boolean)arg;
        int ACCENT_COLOR = SettingsActivity.$stable;
        if (selected) {
          activity.clearHelp();
          activity.cancelAllPending();
          // Selecting the category that is already open skips reopening it, but help is still
          // cleared and pending work still cancelled.
          if (index != activity.selectedIndex) {
          activity.openCategory(index, false, null, null);
          }

          TextView hint = activity.hint;
          if (hint != null) {
          hint.setText(R.string.settings_nav_categories);
          } else {
          Intrinsics.throwUninitializedPropertyAccessException("hint");
            throw null;
          }
        }
        Unit unit = Unit.INSTANCE;
        return unit;
      }
    }
  }
}
