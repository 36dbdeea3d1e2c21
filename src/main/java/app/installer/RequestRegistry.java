package app.installer;

import app.settings.TaskRunnable;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public abstract class RequestRegistry {

    public static final LinkedHashMap pending = new LinkedHashMap<>();
    public static final LinkedHashSet pendingIds = new LinkedHashSet<>();

    /** Posts a task for {@code id} to the main handler. */
    public static void post(String id, InstallStatus info) {
        // The task runs later on the main handler's thread, not inside this call.
        BackgroundRunner.mainHandler.post(new TaskRunnable(id, info, 13));
    }
}
