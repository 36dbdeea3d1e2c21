/*
 * Holds the arguments of one page update so it can run later as a Runnable, and run hands them all
 * to SettingsActivity.onValuesLoaded in a single call.
 */
package app.callbacks;

import app.settings2.OptionGroup;
import io.quavero.app.ui.SettingsActivity;

import java.util.LinkedHashMap;

public final class DeferredPageUpdate implements Runnable {
  public final LinkedHashMap checkedValues;
  public final SettingsActivity activity;
  public final int categoryId;
  public final int pageId;
  public final OptionGroup page;
  public final String key;
  public final LinkedHashMap values;

  public DeferredPageUpdate(LinkedHashMap checkedValues, SettingsActivity activity, int categoryId, int pageId, OptionGroup page, String key, LinkedHashMap values) {
    this.checkedValues = checkedValues;
    this.activity = activity;
    this.categoryId = categoryId;
    this.pageId = pageId;
    this.page = page;
    this.key = key;
    this.values = values;
  }

  @Override
  public final void run() {
    LinkedHashMap values = this.values;
    // The call takes values before checkedValues, the reverse of the constructor order, and always
    // passes false as its last flag.
    SettingsActivity.onValuesLoaded(activity, categoryId, pageId, page, key, values, checkedValues, false);
  }
}
