/*
 * Shows the quick panel screen, gated on the license state held by LicenseManager. onStart
 * registers panelListener with LicenseManager.listeners and then calls showPanel. onStop
 * unregisters it, so the listener is registered only while the activity is started. The back key
 * goes to the built panel first and finishes the activity only when no panel exists.
 */
package io.quavero.app.quick;

import app.settings.ActionTask;

import app.license.LicenseManager;
import app.license.PendingLicense;

import app.common.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

import app.quicktile.ActionJob;
import app.quicktile.QuickPanelView;

import app.callbacks.UiHelper;

import callbacks.Action;

public final class QuickPanelActivity extends BaseActivity {
    /** Read by ActionJob and SettingsJob; it carries no meaning. */
    public static final int defaultValue = 0;
    /**
     * Null until showPanel builds the view; the null check there keeps repeated onStart calls from
     * building a second panel.
     */
    public QuickPanelView panelView;
    /**
     * Kept in a field so that the same instance is added in onStart and removed in onStop.
     */
    public final ActionJob panelListener = new ActionJob(0, this);

    /**
     * Does nothing while finishing or while the license state is still pending. Without
     * activation it opens the activation flow and finishes this screen. Otherwise it builds the
     * panel once.
     */
    public final void showPanel() {
        if (isFinishing()) {
            return;
        }
        if (!LicenseManager.currentState().equals(PendingLicense.INSTANCE)) {
            if (!LicenseManager.isLocked()) {
                LicenseManager.openActivation(this);
                finish();
                return;
            }
            if (this.panelView == null) {
                UiHelper.setImmersiveStatusBar(this);
                QuickPanelView quickPanelView = new QuickPanelView(this,
                        new ActionTask(0, this, QuickPanelActivity.class, "finish", "finish()V", 0, 0, 18));
                this.panelView = quickPanelView;
                setContentView(quickPanelView);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        QuickPanelView quickPanelView = this.panelView;
        if (quickPanelView != null) {
            // With no current key the panel's listener is invoked; otherwise the panel resets and
            // refreshes, so back first leaves the inner selection and the screen stays open.
            if (quickPanelView.currentKey == null) {
                ((Action) quickPanelView.listener).invoke();
                return;
            } else {
                quickPanelView.resetAndRefresh();
                return;
            }
        }
        // No panel exists when the license state was pending or the activation flow was opened, so
        // back just closes the screen.
        finish();
    }

    @Override
    public final void onStart() {
        super.onStart();
        ActionJob actionJob = this.panelListener;
        Intrinsics.checkNotNullParameter(actionJob, "listener");
        // Registered before showPanel runs, so a license change after this point reaches the
        // listener.
        LicenseManager.listeners.add(actionJob);
        showPanel();
    }

    @Override
    public final void onStop() {
        ActionJob actionJob = this.panelListener;
        Intrinsics.checkNotNullParameter(actionJob, "listener");
        LicenseManager.listeners.remove(actionJob);
        super.onStop();
    }
}
