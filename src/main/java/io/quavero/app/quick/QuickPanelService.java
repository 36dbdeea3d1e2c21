/*
 * Accessibility service that watches hardware key events and opens the quick panel after a long
 * press of the menu key. onKeyEvent tracks one press at a time in keyTracker. A first down records
 * the device and down time, repeats past the long-press timeout mark the press as held, and the
 * matching up decides whether to open. Opening posts a TaskRunner to the main-thread handler, and
 * only when LicenseManager.isLocked() is true. panelView holds the window view; removePanel
 * detaches it, and onDestroy first drops pending handler work.
 */
package io.quavero.app.quick;

import android.accessibilityservice.AccessibilityService;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import app.license.TaskRunner;
import app.license.LicenseManager;

import kotlin.jvm.internal.Intrinsics;

import app.quicktile.KeyPress;
import app.quicktile.KeyPressHolder;
import app.quicktile.QuickPanelView;

public final class QuickPanelService extends AccessibilityService {
    /**
     * Bound to the main looper, so posted tasks run on the UI thread rather than on the thread
     * that delivers key events.
     */
    public final Handler handler;
    public final KeyPressHolder keyTracker;
    public QuickPanelView panelView;

    public QuickPanelService() {
        Handler handler = new Handler(Looper.getMainLooper());
        this.handler = handler;
        this.keyTracker = new KeyPressHolder(ViewConfiguration.getLongPressTimeout());
    }

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
    }

    @Override
    public final void onDestroy() {
        // Passing null removes every pending callback and message, including a posted TaskRunner,
        // so nothing runs after the service is gone.
        this.handler.removeCallbacksAndMessages(null);
        removePanel();
        super.onDestroy();
    }

    @Override
    public final void onInterrupt() {
    }

    @Override
    public final boolean onKeyEvent(KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(keyEvent, "event");
        // A long press of the menu key (82) opens the quick panel.
        if (keyEvent.getKeyCode() == 82) {
            int keyCode = keyEvent.getKeyCode();
            int action = keyEvent.getAction();
            int deviceId = keyEvent.getDeviceId();
            long downTime = keyEvent.getDownTime();
            long eventTime = keyEvent.getEventTime();
            int repeatCount = keyEvent.getRepeatCount();
            boolean isCanceled = keyEvent.isCanceled();
            KeyPressHolder keyPressHolder = this.keyTracker;
            // Threshold in milliseconds that separates a short press from a long press.
            long longPressTimeout = keyPressHolder.timestamp;
            boolean open = false;
            if (keyCode == 82) {
                KeyPress keyPress = keyPressHolder.press;
                // An event belongs to the recorded press only if both the device id and the down
                // time match; a press on another remote or a fresh press does not.
                boolean samePress = keyPress != null && keyPress.device == deviceId && keyPress.downTime == downTime;
                // Action 0 is KeyEvent.ACTION_DOWN and 1 is ACTION_UP.
                if (action == 0) {
                    if (repeatCount != 0) {
                        // Example: with a 500 ms timeout, a repeat at downTime + 520 marks the
                        // press held; a repeat at downTime + 300 changes nothing.
                        if (samePress && eventTime - downTime >= longPressTimeout && keyPress != null) {
                            keyPress.held = true;
                        }
                    } else {
                        // A first down (repeat 0) replaces any earlier record, so a press whose up
                        // was never seen cannot leak into the next one.
                        keyPressHolder.press = new KeyPress(deviceId, downTime);
                    }
                } else if (action == 1 && samePress) {
                    boolean shortPress = false;
                    // Short means not held and released before the threshold. Example: down at
                    // 1000, up at 1300, timeout 500 gives 300 < 500, so nothing opens. An up at
                    // 1600 opens even if no repeat ever arrived.
                    if (!(keyPress != null && keyPress.held) && eventTime - downTime < longPressTimeout)
                    {
                        shortPress = true;
                    }
                    // Cleared on every matching up, so a second up for the same press cannot match
                    // again.
                    keyPressHolder.press = null;
                    // A canceled up never opens the panel, even after a long hold.
                    if (!shortPress && !isCanceled) {
                        open = true;
                    }
                }
            }
            Intrinsics.checkNotNullParameter("key=" + keyEvent.getKeyCode() + " scan=" + keyEvent.getScanCode()
                    + " device=" + keyEvent.getDeviceId() + " action=" + keyEvent.getAction() + " repeat="
                    + keyEvent.getRepeatCount() + " open=" + open, "message");
            if (open) {
                if (LicenseManager.isLocked()) {
                    TaskRunner taskRunner = new TaskRunner(3, this);
                    this.handler.post(taskRunner);
                }
            }
        }
        // Returning false leaves every event, including the menu key, unconsumed, so the system
        // still handles it normally.
        return false;
    }

    public final void removePanel() {
        QuickPanelView quickPanelView = this.panelView;
        if (quickPanelView != null) {
            // Cleared before removal, so a second call, for example from onDestroy, does nothing.
            this.panelView = null;
            getSystemService(WindowManager.class).removeViewImmediate(quickPanelView);
        }
    }
}
