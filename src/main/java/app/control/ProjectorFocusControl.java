/*
 * Calls the projector focus service, which is fetched by name and checked on each use. One method
 * triggers autoFocus, and two read boolean settings through setAndVerify.
 */
package app.control;

import app.setup.SetupUtilsKt;

public final class ProjectorFocusControl {
    public static final ProjectorFocusControl instance = new ProjectorFocusControl();
    public static final ProjectorFocusCodes codes = ProjectorFocusCodes.INSTANCE;

    public static AidlProxy getFocusManager() {
        AidlProxy display = ServiceManagerLookup.getService("IProjectorFocusManager");
        SetupUtilsKt.requireAvailable(display, "IProjectorFocusManager");
        return display;
    }

    public static void resetFocus() {
        AidlProxy avManager = getFocusManager();
        OemMethod tmpStartX = ProjectorFocusCodes.autoFocus;
        // autoFocus always receives this fixed value 46, and the call returns nothing.
        int startX = 46;
        SetupUtilsKt.invokeAidlVoid(avManager, tmpStartX, startX);
    }

    public static boolean obstacleAvoid() {
        AidlProxy focusManager = getFocusManager();
        // The flag comes from getProjScreenAdp.
        return SetupUtilsKt.setAndVerify(focusManager, ProjectorFocusCodes.getProjScreenAdp);
    }

    public static boolean smartFocus() {
        AidlProxy focusManager = getFocusManager();
        // The flag comes from getPowerOnAFUseDistance.
        return SetupUtilsKt.setAndVerify(focusManager, ProjectorFocusCodes.getPowerOnAFUseDistance);
    }
}
