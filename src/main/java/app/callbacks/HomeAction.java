/*
 * Binds a HomeActivity to one fixed integer id and, when invoked, switches on that id to perform a
 * single home-screen operation. Most branches act directly on the activity, such as opening
 * settings or refreshing a row, or start another screen through an explicit Intent. Cases 4 and 12
 * hand their work to a task object instead. ListFiller builds instances with ids 6 and 8 for its
 * update tiles.
 */
package app.callbacks;

import kotlin.Unit;
import android.content.Intent;

import app.license.LicenseManager;
import app.settings.TaskRunnable;
import app.settings.TvInputRepository;
import app.update.UpdateChecker;
import io.quavero.app.quick.QuickPanelActivity;
import io.quavero.app.store.StoreActivity;
import io.quavero.app.ui.HomeActivity;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * Runs one of the home screen's actions, selected by {@code actionId}.
 */
public final class HomeAction implements callbacks.Action {
  /**
   * Fixed at construction; ids 1 to 12 each have their own branch below.
   */
  public final int actionId;
  public final HomeActivity activity;

  public HomeAction(HomeActivity activity, int actionId) {
    this.activity = activity;
    this.actionId = actionId;
  }

  @Override
  public final Object invoke() {
    // Case 0 and unknown ids return activity.resumed. Every other branch performs its action and
    // returns Unit.INSTANCE.
    switch (actionId) {
    case 0:
      return activity.resumed;
      case 1:
      // Cases 1 and 10 differ only by category name. Case 3 opens settings without one.
      activity.openSettings("network");
        return Unit.INSTANCE;
      case 2: {
      int ACCENT_COLOR = HomeActivity.ACCENT_COLOR;
      // The explicit Intent names the quick panel class directly and uses the home activity as its
      // context.
      activity.startActivity(new Intent(activity, QuickPanelActivity.class));
        return Unit.INSTANCE;
      }
      case 3:
      activity.openSettings();
        return Unit.INSTANCE;
      case 4: {
      int ACCENT_COLOR = HomeActivity.ACCENT_COLOR;
      List launchers;
        // Any Throwable from the launcher query ends the action quietly, so no task is posted.
        try {
        launchers = activity.queryLaunchers();
        } catch (Throwable ignored) {
          return Unit.INSTANCE;
        }
      // Posting defers the task until after invoke returns, and it then runs on the thread of the
      // handler's looper.
      TaskDispatcher.mainHandler.post(new TaskRunnable(activity, launchers, 15));
        return Unit.INSTANCE;
      }
      case 5: {
      int ACCENT_COLOR = HomeActivity.ACCENT_COLOR;
      LicenseManager manager = LicenseManager.INSTANCE;
      LicenseManager.openActivation(activity);
        return Unit.INSTANCE;
      }
      case 6: {
      int ACCENT_COLOR = HomeActivity.ACCENT_COLOR;
      // Cases 6 and 8 open the same updates screen and differ only in the boolean they pass.
      UpdateChecker.startUpdatesActivity(activity, false);
        return Unit.INSTANCE;
      }
      case 7: {
      int ACCENT_COLOR = HomeActivity.ACCENT_COLOR;
      activity.refreshUpdateRow();
        return Unit.INSTANCE;
      }
      case 8: {
      int ACCENT_COLOR = HomeActivity.ACCENT_COLOR;
        LinkedHashSet listeners = UpdateChecker.listeners;
      UpdateChecker.startUpdatesActivity(activity, true);
        return Unit.INSTANCE;
      }
      case 9: {
      int ACCENT_COLOR = HomeActivity.ACCENT_COLOR;
      activity.refreshLicenseTile();
        return Unit.INSTANCE;
      }
      case 10:
      activity.openSettings("inputs");
        return Unit.INSTANCE;
      case 11: {
      int ACCENT_COLOR = HomeActivity.ACCENT_COLOR;
      activity.startActivity(new Intent(activity, StoreActivity.class));
        return Unit.INSTANCE;
      }
      case 12: {
      int ACCENT_COLOR = HomeActivity.ACCENT_COLOR;
      TvInputRepository repository = activity.loader;
        // With no loader, nothing is loaded and the call still returns Unit.INSTANCE.
        if (repository != null) {
          // The section key is the same "inputs" string that case 10 passes to openSettings.
          activity.loadSection("inputs", new HomeStateTask(activity, repository, 0));
      }
        return Unit.INSTANCE;
      }
      default:
        return activity.resumed;
    }
  }
}
