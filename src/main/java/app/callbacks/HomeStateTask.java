/*
 * Gathers home-screen data off the main thread and posts it back through the main handler. Kind 0
 * reloads only the input sources. Any other kind collects launchers, sources, the home alias sync,
 * the network label and whether the app holds the home role, then posts them together in one UI
 * update. Both paths return Unit.
 */
package app.callbacks;

import android.app.role.RoleManager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import app.settings.HomeSupport;
import app.settings.NetworkLabels;
import app.settings.TaskRunnable;
import app.settings.TvInputRepository;
import kotlin.collections.EmptyList;
import callbacks.Action;
import io.quavero.app.ui.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public final class HomeStateTask implements Action {

	public final HomeActivity activity;
	public final TvInputRepository source;
	public final int kind;

	public HomeStateTask(HomeActivity activity, TvInputRepository source, int kind) {
		this.kind = kind;
		this.activity = activity;
		this.source = source;
	}

	@Override
	public final Object invoke() {
		int kind = this.kind;
		Object obj = Unit.INSTANCE;
		TvInputRepository inputRepository = source;
		switch (kind) {
			case 0: {
                HomeActivity activity = this.activity;
                int accentColor = HomeActivity.ACCENT_COLOR;
                ArrayList inputs;
                // Skip the UI update when the inputs cannot be read.
                try { inputs = activity.resolveSources(inputRepository); } catch (Throwable ignored) { return obj; }
                // The posted runnable hands the resolved inputs to the activity on the main
                // thread.
                TaskDispatcher.mainHandler.post(new TaskRunnable(activity, inputs, 14));
				break;
			}
			default: { 
                HomeActivity activity = this.activity;
                int accentColor = HomeActivity.ACCENT_COLOR;
                List launchers = null;
                // Each step may fail on its own; failures fall back to defaults.
                try { launchers = activity.queryLaunchers(); } catch (Throwable ignored) {}
                List watched;
                try { watched = activity.resolveSources(inputRepository); } catch (Throwable ignored) { watched = EmptyList.INSTANCE; }
                try { HomeSupport.syncHomeAlias(activity); } catch (Throwable ignored) {}
                // This call has no guard, so an exception here ends the action before anything is
                // posted.
                String label = NetworkLabels.currentNetworkLabel(activity);
                // Whether this app currently holds the home role.
                Boolean isHome = null;
                try {
                    // A missing role service counts as not home; a thrown error leaves null, which
                    // the equality check below also treats as false.
                    RoleManager system = activity.getSystemService(RoleManager.class);
                    isHome = system != null ? Boolean.valueOf(system.isRoleHeld("android.app.role.HOME")) : Boolean.FALSE;
                } catch (Throwable ignored) {}
                boolean isDefault = Intrinsics.areEqual(isHome, Boolean.TRUE);
                TaskDispatcher.mainHandler.post(new DeferredUiRunnable(activity, launchers, watched, label, isDefault, 0));
			}
		}
		return obj;
	}
}
