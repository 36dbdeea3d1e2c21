/*
 * Returns one device reading chosen by the index fixed at construction, so each instance acts as a
 * zero-argument supplier that can be invoked again to re-read the same value. Most branches call
 * static control helpers or read an integer from a service proxy through SetupUtilsKt. Branches 13
 * and 24 obtain the proxy themselves, and 24 returns a formatted reply instead of an integer. Any
 * index outside 0 to 28, negative ones included, falls to the default branch and reads the HDMI
 * auto-switch state.
 */
package app.callbacks;

import io.quavero.app.ui.DiagActivity;

import app.control.AidlProxy;
import app.control.AspectControl;
import app.control.AudioManagerClient;
import app.control.AudioManagerSpec;
import app.control.CommonSpec;
import app.control.DisplayControl;
import app.control.DisplayManagerCodes;
import app.control.FactoryControl;
import app.control.GimiCommonCheck;
import app.control.GimiServiceCodes;
import app.control.GimiVideoCodes;
import app.control.MotionDetectionControl;
import app.control.OemMethod;
import app.control.ProjectorFocusCodes;
import app.control.ProjectorFocusControl;
import app.control.SystemControl;
import app.control.TvControl;
import app.control.TvManagerCodes;
import app.control.XgimiServiceManager;
import app.settings.ValueFormatter;
import app.setup.SetupUtilsKt;
import callbacks.Action;

public final class DiagValueSupplier implements Action {
    /**
     * Selects the branch of invoke. It is final, so one instance always reads the same value.
     */
    public final int index;

    public DiagValueSupplier(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                int i = DiagActivity.DEFAULT_VALUE;
                return SetupUtilsKt.readInt(TvControl.getTvManager(), TvManagerCodes.queryMode);
            case 1:
                return TvControl.originalFrame();
            case 2:
                return TvControl.irisLevel();
            case 3:
                return TvControl.allm();
            case 4:
                return GimiCommonCheck.cecEnabled();
            case 5:
                return DisplayControl.lumensLevel();
            case 6:
                return DisplayControl.lumensMode();
            case 7:
                return SetupUtilsKt.readInt(DisplayControl.getDisplayManager(), DisplayManagerCodes.queryMode);
            case 8:
                return DisplayControl.ambientAdapt();
            case 9:
                return SetupUtilsKt.readInt(DisplayControl.getDisplayManager(), DisplayManagerCodes.queryLevel);
            case 10:
                // Index 10 goes through setAndVerify rather than readInt, as does index 15 on the
                // focus manager. The returned object is whatever that helper produces.
                return SetupUtilsKt.setAndVerify(DisplayControl.getDisplayManager(), DisplayManagerCodes.getHumanDetectOnOff);
            case 11:
                return DisplayControl.antiRainbow();
            case 12:
                return DisplayControl.dynamicBlack();
            case 13:
                // Looks up the common service by its service code and interface descriptor. The
                // proxy then goes through requireAvailable, labelled with the interface name,
                // before the version method is read from it.
                AidlProxy commonService = XgimiServiceManager.instance.queryInterface(GimiServiceCodes.gimiCommon, CommonSpec.instance.descriptor);
                SetupUtilsKt.requireAvailable(commonService, "IGimiCommon");
                return SetupUtilsKt.readInt(commonService, CommonSpec.getApiVersionMethod);
            case 14:
                return ProjectorFocusControl.obstacleAvoid();
            case 15:
                return SetupUtilsKt.setAndVerify(ProjectorFocusControl.getFocusManager(), ProjectorFocusCodes.queryFlag);
            case 16:
                return ProjectorFocusControl.smartFocus();
            case 17:
                return MotionDetectionControl.realtimeKeystone();
            case 18:
                return MotionDetectionControl.autoReverse();
            case 19:
                return AspectControl.pictureMode();
            case 20:
                return FactoryControl.bootKeystone();
            case 21:
                return FactoryControl.powerOnWithAc();
            case 22:
                return AudioManagerClient.soundEffect();
            case 23:
                return AudioManagerClient.audioOutput();
            case 24:
                AidlProxy videoService = AspectControl.getVideoManager();
                OemMethod videoMethod = GimiVideoCodes.queryInfo;
                // Sends the raw call to the video service and passes both the service descriptor
                // and the reply to ValueFormatter. This branch returns whatever that formatter
                // derives, not an integer read.
                return ValueFormatter.format(videoService.descriptor, videoService.call(videoMethod));
            case 25:
                return AudioManagerClient.dtsDrc();
            case 26:
                return AudioManagerClient.dialogueEnhance();
            case 27:
                return AudioManagerClient.switchMode();
            case 28:
                return SetupUtilsKt.readInt(AudioManagerClient.getService(), AudioManagerSpec.getSoundProcessTypeMethod);
            // Reached for index 29 and above and for any negative index.
            default:
                return SystemControl.hdmiAutoSwitch();
        }
    }
}
