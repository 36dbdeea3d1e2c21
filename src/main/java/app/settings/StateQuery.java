/*
 * Answers one device-state read per selector, returning the current value of a theme, display, TV,
 * projector or audio setting through the control helpers. The Query base class receives every
 * constructor argument but the last, which picks the read. invoke uses the receiver stored in
 * Query only for the theme checks. Values come back boxed, as whatever each helper returns.
 */
package app.settings;

import app.collections.Query;
import app.control.AidlProxy;
import app.control.AspectControl;
import app.control.AudioManagerClient;
import app.control.DisplayControl;
import app.control.DisplayManagerCodes;
import app.control.FactoryControl;
import app.control.MotionDetectionControl;
import app.control.ProjectorFocusCodes;
import app.control.ProjectorFocusControl;
import app.control.ServiceManagerLookup;
import app.control.SystemControl;
import app.control.TvControl;
import app.control.TvManagerCodes;
import app.setup.SetupUtilsKt;
import callbacks.Action;

public final class StateQuery extends Query implements Action {
    public final int selector;

    /**
     * The first seven arguments go unchanged to Query; i4 is the selector.
     */
    public StateQuery(int i, Object obj, Class cls, String str, String str2, int i2, int i3, int i4) {
        super(i, obj, cls, str, str2, i2, i3);
        this.selector = i4;
    }

    @Override
    public final Object invoke() {
        int selector = this.selector;
        int fallback = 4;
        Object receiver = this.receiver;
        switch (selector) {
            // Selectors 0, 1 and 2 all run the same gradient-backdrop check on the receiver.
            case 0:
                return ThemeCheck.isNotGradient((ThemeCheck) receiver);
            case 1:
                return ThemeCheck.isNotGradient((ThemeCheck) receiver);
            case 2:
                return ThemeCheck.isNotGradient((ThemeCheck) receiver);
            case 3:
                // Selectors 3 to 28 each forward to one helper; only 7, 14, 18, 19 and 20 do more
                // than a single call.
                return DisplayControl.getGameMode();
            case 4:
                return TvControl.allm();
            case 5:
                return TvControl.cecWakeUp();
            case 6:
                return SystemControl.hdmiAutoSwitch();
            case 7:
                // While Original Frame is on, the value 4 is reported instead of the MEMC
                // level.
                return !TvControl.originalFrame() ? TvControl.memcLevel() : fallback;
            case 8:
                return TvControl.gammaLevel();
            case 9:
                return TvControl.localContrast();
            case 10:
                return TvControl.dynamicContrast();
            case 11:
                return TvControl.aiContrast();
            case 12:
                return TvControl.superResolution();
            case 13:
                return TvControl.colorOptimization();
            case 14:
                // Selector 14 reads the current input source from the TV manager service looked up
                // by name, then asks the display manager for the color space of that source
                // combined with the active picture mode.
                AidlProxy tvManager = ServiceManagerLookup.getService("IGmTvManager");
                Number number;
                if (tvManager != null) {
                    number = tvManager.invokeForInt(TvManagerCodes.getCurrentInputSource, new ValueMapper(25));
                } else {
                    number = null;
                }
                // A missing service and a null reply fail the same way, with
                // IllegalArgumentException.
                if (number == null) {
                    throw new IllegalArgumentException("Required value was null.");
                }
                int intValue = number.intValue();
                // Only sources 0 to 3 are accepted; for example 4 fails with IllegalStateException
                // before the display query runs.
                if (intValue < 0 || intValue >= 4) {
                    throw new IllegalStateException("Check failed.");
                }
                // Arguments are sent in order, source first and picture mode second.
                int[] args = new int[2];
                args[0] = number.intValue();
                args[1] = AspectControl.pictureMode();
                AidlProxy displayProxy = DisplayControl.getDisplayManager();
                return SetupUtilsKt.invokeIntArgs(displayProxy, DisplayManagerCodes.getDispColorSpace, args);
            case 15:
                return TvControl.hdrToneMapping();
            case 16:
                return DisplayControl.dynamicBlack();
            case 17:
                return DisplayControl.antiRainbow();
            case 18:
                // Selectors 18 and 20 read one int with the same query code name, from the TV
                // manager and the display manager respectively.
                AidlProxy tvProxy = TvControl.getTvManager();
                return SetupUtilsKt.readInt(tvProxy, TvManagerCodes.queryLevel);
            case 19:
                AidlProxy focusProxy = ProjectorFocusControl.getFocusManager();
                return SetupUtilsKt.setAndVerify(focusProxy, ProjectorFocusCodes.queryFlag);
            case 20:
                AidlProxy displayStateProxy = DisplayControl.getDisplayManager();
                return SetupUtilsKt.readInt(displayStateProxy, DisplayManagerCodes.queryLevel);
            case 21:
                return MotionDetectionControl.autoReverse();
            case 22:
                return DisplayControl.ambientAdapt();
            case 23:
                return TvControl.irisLevel();
            case 24:
                return ProjectorFocusControl.smartFocus();
            case 25:
                return MotionDetectionControl.realtimeKeystone();
            case 26:
                return FactoryControl.bootKeystone();
            case 27:
                return ProjectorFocusControl.obstacleAvoid();
            case 28:
                return AudioManagerClient.switchMode();
            // Every selector outside 0 to 28, negative ones included, reports the eARC state.
            default:
                return TvControl.earc();
        }
    }
}
