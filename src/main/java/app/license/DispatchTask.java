/*
 * Runnable with two jobs: kind 0 calls every Action that CollectionUtils.snapshot returns for
 * LicenseManager.listeners, and any other kind sets UpdateChecker.started back to false.
 */
package app.license;

import app.util.CollectionUtils;
import callbacks.Action;
import java.util.Iterator;
import app.update.UpdateChecker;

public final class DispatchTask implements Runnable {
    public final int kind;

    public DispatchTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Iterator it = CollectionUtils.snapshot(LicenseManager.listeners).iterator();
                while (it.hasNext()) {
                    ((Action) it.next()).invoke();
                }
                break;
            default:
                UpdateChecker.started = false;
                break;
        }
    }
}
