package app.callbacks;

import android.widget.TextView;

import app.settings2.OptionGroup;
import io.quavero.app.R;
import io.quavero.app.ui.SettingsActivity;

public final class SettingsCallback implements i0.l_2 {
  public final int mode;
  public final SettingsActivity activity;
  public final int index;

  /**
   * The constructor chosen decides the mode: (int, activity) gives mode 0, and (activity, int)
   * gives mode 1.
   */
  public SettingsCallback(int index, SettingsActivity activity) {
    this.mode = 0;
    this.index = index;
    this.activity = activity;
  }

  public SettingsCallback(SettingsActivity activity, int index) {
    this.mode = 1;
    this.activity = activity;
    this.index = index;
  }

  @Override
  public final Object c(Object arg) {
    switch (mode) {
    case 0: {
        OptionGroup page = (OptionGroup)arg;
        int ACCENT_COLOR = SettingsActivity.SETTINGS_REQUEST;
        j0.g_2.e(page, "page");
        // A page that arrives after the selection moved to another index is dropped.
        if (index == activity.selectedIndex) {
        activity.pages.add(new PageFrame(page, null, null));
          activity.showPage(null, true);
        }
        u.h_2 unit = u.h_2.a;
        return unit;
    }
      default: {
        boolean selected = (Boolean)arg;
        int ACCENT_COLOR = SettingsActivity.SETTINGS_REQUEST;
        if (selected) {
          activity.clearSelection();
          activity.refreshPages();
          // Reselecting the current category skips reopening it.
          if (index != activity.currentCategory) {
          activity.openCategory(index, false, null, null);
          }

          TextView hint = activity.hintView;
          if (hint != null) {
          hint.setText(R.string.settings_nav_categories);
          } else {
          // A null hintView ends in a thrown exception rather than a skipped update.
          j0.g_2.g("hint");
            throw null;
          }
        }
        u.h_2 unit = u.h_2.a;
        return unit;
      }
    }
  }
}
