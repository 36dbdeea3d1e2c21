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

/**
 * Reads one diagnostic value, chosen by the index fixed at construction. Each case queries a
 * different control service and returns whatever it yields. Any index other than 0 to 28 reads the
 * SystemControl state.
 */
public final class DiagValueSupplier implements Action {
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
                int i2 = DiagActivity.DEFAULT_VALUE;
                return TvControl.originalFrame();
            case 2:
                int i3 = DiagActivity.DEFAULT_VALUE;
                return TvControl.irisLevel();
            case 3:
                int i4 = DiagActivity.DEFAULT_VALUE;
                return TvControl.allm();
            case 4:
                int i5 = DiagActivity.DEFAULT_VALUE;
                return GimiCommonCheck.cecEnabled();
            case 5:
                int i6 = DiagActivity.DEFAULT_VALUE;
                return DisplayControl.lumensLevel();
            case 6:
                int i7 = DiagActivity.DEFAULT_VALUE;
                return DisplayControl.lumensMode();
            case 7:
                int i8 = DiagActivity.DEFAULT_VALUE;
                return SetupUtilsKt.readInt(DisplayControl.getDisplayManager(), DisplayManagerCodes.queryMode);
            case 8:
                int i9 = DiagActivity.DEFAULT_VALUE;
                return DisplayControl.ambientAdapt();
            case 9:
                int i10 = DiagActivity.DEFAULT_VALUE;
                return SetupUtilsKt.readInt(DisplayControl.getDisplayManager(), DisplayManagerCodes.queryLevel);
            case 10:
                int i11 = DiagActivity.DEFAULT_VALUE;
                return SetupUtilsKt.setAndVerify(DisplayControl.getDisplayManager(), DisplayManagerCodes.getHumanDetectOnOff);
            case 11:
                int i12 = DiagActivity.DEFAULT_VALUE;
                return DisplayControl.antiRainbow();
            case 12:
                int i13 = DiagActivity.DEFAULT_VALUE;
                return DisplayControl.dynamicBlack();
            case 13:
                int i14 = DiagActivity.DEFAULT_VALUE;
                // The common service is fetched by code and descriptor. It is checked against
                // "IGimiCommon" before any read, so a mismatching binder fails before the version
                // query runs.
                AidlProxy commonService = XgimiServiceManager.instance.queryInterface(GimiServiceCodes.gimiCommon, CommonSpec.instance.descriptor);
                SetupUtilsKt.requireAvailable(commonService, "IGimiCommon");
                return SetupUtilsKt.readInt(commonService, CommonSpec.getApiVersionMethod);
            case 14:
                int i15 = DiagActivity.DEFAULT_VALUE;
                return ProjectorFocusControl.obstacleAvoid();
            case 15:
                int i16 = DiagActivity.DEFAULT_VALUE;
                return SetupUtilsKt.setAndVerify(ProjectorFocusControl.getFocusManager(), ProjectorFocusCodes.queryFlag);
            case 16:
                int i17 = DiagActivity.DEFAULT_VALUE;
                return ProjectorFocusControl.smartFocus();
            case 17:
                int i18 = DiagActivity.DEFAULT_VALUE;
                return MotionDetectionControl.realtimeKeystone();
            case 18:
                int i19 = DiagActivity.DEFAULT_VALUE;
                return MotionDetectionControl.autoReverse();
            case 19:
                int i20 = DiagActivity.DEFAULT_VALUE;
                return AspectControl.pictureMode();
            case 20:
                int i21 = DiagActivity.DEFAULT_VALUE;
                return FactoryControl.bootKeystone();
            case 21:
                int i22 = DiagActivity.DEFAULT_VALUE;
                return FactoryControl.powerOnWithAc();
            case 22:
                int i23 = DiagActivity.DEFAULT_VALUE;
                return AudioManagerClient.soundEffect();
            case 23:
                int i24 = DiagActivity.DEFAULT_VALUE;
                return AudioManagerClient.audioOutput();
            case 24:
                int i25 = DiagActivity.DEFAULT_VALUE;
                AidlProxy videoService = AspectControl.getVideoManager();
                // getClass() throws if codes is null, so a missing codes object fails here before
                // the service call.
                AspectControl.codes.getClass();
                OemMethod videoMethod = GimiVideoCodes.queryInfo;
                // The raw call result is turned into a display value using the service's own
                // descriptor.
                return ValueFormatter.format(videoService.descriptor, videoService.call(videoMethod));
            case 25:
                int i26 = DiagActivity.DEFAULT_VALUE;
                return AudioManagerClient.dtsDrc();
            case 26:
                int i27 = DiagActivity.DEFAULT_VALUE;
                return AudioManagerClient.dialogueEnhance();
            case 27:
                int i28 = DiagActivity.DEFAULT_VALUE;
                return AudioManagerClient.switchMode();
            case 28:
                int i29 = DiagActivity.DEFAULT_VALUE;
                return SetupUtilsKt.readInt(AudioManagerClient.getService(), AudioManagerSpec.getSoundProcessTypeMethod);
            default:
                int i30 = DiagActivity.DEFAULT_VALUE;
                return SystemControl.hdmiAutoSwitch();
        }
    }
}
