/*
 * Maps one input value to either a hardware setting write or a computed next value, with the
 * branch chosen by the opcode fixed at construction. Setter branches cast the input to Boolean or
 * Integer, fetch an AIDL proxy, and send one transaction. Most of them call
 * ServiceConnector.requireOwnerAndService first. These branches return Unit. The other branches
 * return an Integer, usually the next value in a two- or three-step cycle. An opcode with no case
 * of its own writes the HDMI auto-switch flag. Every throwable, including a ClassCastException
 * from a wrongly typed input, is rethrown unchanged through sneakyThrow.
 */
package app.callbacks;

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
import app.control.GmFactoryCodes;
import app.control.MotionDetectionCodes;
import app.control.MotionDetectionControl;
import app.control.ProjectorFocusCodes;
import app.control.ProjectorFocusControl;
import app.control.ServiceConnector;
import app.control.ServiceManagerLookup;
import app.control.SystemControl;
import app.control.SystemManagerCodes;
import app.control.TvControl;
import app.control.TvManagerCodes;
import app.control.XgimiServiceManager;
import app.settings.IndexedAction;
import app.settings.ParcelWriter;
import app.setup.SetupUtilsKt;
import kotlin.Unit;
import callbacks.Mapper;

public final class SettingAction implements Mapper
{
    /**
     * Opcodes 0–28 have their own branches; every other value, negatives included, reaches the
     * HDMI auto-switch write after the switch.
     */
    public final int opcode;

    public SettingAction(final int opcode)
    {
        this.opcode = opcode;
    }

    @Override
    public Object invoke(final Object o)
    {
        // Every branch sits inside this try, so the checked InterruptedException from Thread.sleep
        // leaves invoke unwrapped through sneakyThrow.
        try
        {
            switch (opcode)
            {
                case 0:
                    boolean setHdmiCecEnabled = ((Boolean)o).booleanValue();
                    TvControl tvInputAndInstructionDesc = TvControl.instance;
                    AidlProxy tvManager = TvControl.getTvManager();
                    // The check runs before the transaction, so if it throws, no eARC value is
                    // sent.
                    ServiceConnector.requireOwnerAndService();
                    // Sends the Boolean through a ParcelWriter; invokeForBoolean's result is
                    // discarded, and Unit is returned whatever the service answers.
                    tvManager.invokeForBoolean(TvManagerCodes.setEARCEnable, new ParcelWriter(setHdmiCecEnabled, 8));

                    return Unit.INSTANCE;
                case 1:
                    boolean setCecWakeUpVersion = ((Boolean)o).booleanValue();
                    tvInputAndInstructionDesc = TvControl.instance;
                    tvManager = TvControl.getTvManager();
                    ServiceConnector.requireOwnerAndService();
                    tvManager.invokeForBoolean(TvManagerCodes.setCecWakeUp, new ParcelWriter(setCecWakeUpVersion, 9));

                    return Unit.INSTANCE;
                case 2:
                    boolean setHdmiCecEnabled1 = ((Boolean)o).booleanValue();
                    // Unlike the TV-manager branches, this proxy is looked up by code and
                    // descriptor on every call, and requireAvailable checks it under the name
                    // "IGimiCommon" before the write.
                    AidlProxy gimiCommon = XgimiServiceManager.instance.queryInterface(GimiServiceCodes.gimiCommon, CommonSpec.instance.descriptor);
                    SetupUtilsKt.requireAvailable(gimiCommon, "IGimiCommon");
                    SetupUtilsKt.invokeBoolean(gimiCommon, CommonSpec.setHdmiCecEnabledMethod, setHdmiCecEnabled1);

                    return Unit.INSTANCE;
                case 3:
                    int setIrisLevel = ((Integer)o).intValue();
                    AidlProxy tvManager1 = TvControl.getTvManager();
                    ServiceConnector.requireOwnerAndService();

                    // The level travels as a single-element int array through setAndVerify.
                    SetupUtilsKt.setAndVerify(tvManager1, TvManagerCodes.setIrisLevel, new int[] {setIrisLevel});

                    // The 1.5-second sleep blocks the calling thread after the write, so the
                    // caller resumes only once the delay has passed.
                    Thread.sleep(1500L);

                    return Unit.INSTANCE;
                case 4:
                    // Two-state cycle: 0 becomes 20, and any other value, 20 included, becomes 0.
                    return (((Integer)o).intValue() == 0) ? 20 : 0;
                case 5:
                    int setLightLevelAction = ((Integer)o).intValue();
                    // The light level goes through DisplayControl.setLightLevel, followed by the
                    // same 1.5-second blocking pause as opcodes 3 and 9.
                    DisplayControl.setLightLevel(setLightLevelAction);
                    Thread.sleep(1500L);

                    return Unit.INSTANCE;
                case 6:
                    int selectedAspectRegion = ((Integer)o).intValue();
                    // Picture item 0 carries the aspect value; opcode 13 writes item 3, and
                    // ValueAction writes items 1 and 2 through the same call.
                    AspectControl.setPictureItem(0, selectedAspectRegion);

                    return Unit.INSTANCE;
                case 7:
                    int id = ((Integer)o).intValue();

                    // Moves a value above 1 down by one and any other value up by one: 2 becomes
                    // 1, 1 becomes 2, 0 becomes 1, and 5 becomes 4.
                    return (id > 1) ? id - 1 : id + 1;
                case 8:
                    boolean adaptiveLed = ((Boolean)o).booleanValue();
                    DisplayControl displayManagerCodes = DisplayControl.instance;
                    AidlProxy displayManager = DisplayControl.getDisplayManager();
                    ServiceConnector.requireOwnerAndService();
                    // Uses invokeForInt rather than invokeForBoolean; the returned int is ignored.
                    displayManager.invokeForInt(DisplayManagerCodes.setALOnOff, new ParcelWriter(adaptiveLed, 2));

                    return Unit.INSTANCE;
                case 9:
                    int lumensMode = ((Integer)o).intValue();
                    displayManagerCodes = DisplayControl.instance;
                    displayManager = DisplayControl.getDisplayManager();
                    // No requireOwnerAndService call comes before this write, unlike the other
                    // display-manager branches.
                    SetupUtilsKt.invokeAidlVoid(displayManager, DisplayManagerCodes.setDlpLumensMode, lumensMode);
                    Thread.sleep(1500L);

                    return Unit.INSTANCE;
                case 10:
                    // Two-state cycle: 0 becomes 16, and anything else becomes 0.
                    return (((Integer)o).intValue() == 0) ? 16 : 0;
                case 11:
                    boolean isRainbowReductionOn = ((Boolean)o).booleanValue();
                    displayManagerCodes = DisplayControl.instance;
                    displayManager = DisplayControl.getDisplayManager();
                    ServiceConnector.requireOwnerAndService();

                    // The Boolean becomes 1 or 0 in a single-element array for setAndVerify;
                    // opcode 12 does the same for dynamic black.
                    SetupUtilsKt.setAndVerify(displayManager, DisplayManagerCodes.setRainbowReductionStatus, new int[] { isRainbowReductionOn ? 1 : 0});

                    return Unit.INSTANCE;
                case 12:
                    boolean isDynamicBlackOn = ((Boolean)o).booleanValue();
                    displayManagerCodes = DisplayControl.instance;
                    displayManager = DisplayControl.getDisplayManager();
                    ServiceConnector.requireOwnerAndService();
                    SetupUtilsKt.setAndVerify(displayManager, DisplayManagerCodes.setDynamicBlackType, new int[] { isDynamicBlackOn ? 1 : 0});

                    return Unit.INSTANCE;
                case 13:
                    int zoomRatio = ((Integer)o).intValue();
                    // Writes picture item 3 with the zoom ratio.
                    AspectControl.setPictureItem(3, zoomRatio);

                    return Unit.INSTANCE;
                case 14:
                    boolean isAllowKey = ((Boolean)o).booleanValue();
                    ProjectorFocusControl projectorFocusCodes = ProjectorFocusControl.instance;
                    AidlProxy focusManager = ProjectorFocusControl.getFocusManager();
                    // Writes the flag directly with invokeBoolean, with no requireOwnerAndService
                    // call first.
                    SetupUtilsKt.invokeBoolean(focusManager, ProjectorFocusCodes.setProjScreenAdp, isAllowKey);

                    return Unit.INSTANCE;
                case 15:
                    boolean isAfAlgorithmUseDistanceKey = ((Boolean)o).booleanValue();
                    projectorFocusCodes = ProjectorFocusControl.instance;
                    focusManager = ProjectorFocusControl.getFocusManager();
                    ServiceConnector.requireOwnerAndService();
                    // Unlike opcode 14, this focus-manager write is preceded by
                    // requireOwnerAndService and goes through a ParcelWriter.
                    focusManager.invokeForBoolean(ProjectorFocusCodes.setPowerOnAFUseDistance, new ParcelWriter(isAfAlgorithmUseDistanceKey, 3));

                    return Unit.INSTANCE;
                case 16:
                    boolean isAutoFocus = ((Boolean)o).booleanValue();
                    AidlProxy motionManager = MotionDetectionControl.getMotionManager();
                    ServiceConnector.requireOwnerAndService();
                    // The Boolean is sent to the motion manager in a ParcelWriter.
                    motionManager.invokeForBoolean(MotionDetectionCodes.setAccTriggerAK, new ParcelWriter(isAutoFocus, 5));

                    return Unit.INSTANCE;
                case 17:
                    boolean isPowerOnAutoFocus = ((Boolean)o).booleanValue();
                    FactoryControl factoryControl = FactoryControl.instance;
                    // The factory service is looked up by name on each call, and requireAvailable
                    // checks it under the same name before the write.
                    AidlProxy service = ServiceManagerLookup.getService("IGmFactoryManager");
                    SetupUtilsKt.requireAvailable(service, "IGmFactoryManager");
                    SetupUtilsKt.invokeBoolean(service, GmFactoryCodes.setPowerOnAutoFocus, isPowerOnAutoFocus);

                    return Unit.INSTANCE;
                case 18:
                    int lastVolume = ((Integer)o).intValue();

                    // Step of 5 that reverses near the top: 90 becomes 95, 95 becomes 90, and 94
                    // becomes 99.
                    return (lastVolume < 95) ? lastVolume + 5 : lastVolume - 5;
                case 19:
                    // The Boolean is converted to 1 or 0 because this factory call takes an int.
                    int powerOnMusicEnable2 = ((Boolean)o).booleanValue() ? 1 : 0;
                    factoryControl = FactoryControl.instance;
                    service = ServiceManagerLookup.getService("IGmFactoryManager");
                    SetupUtilsKt.requireAvailable(service, "IGmFactoryManager");
                    SetupUtilsKt.invokeAidlVoid(service, GmFactoryCodes.intOption, powerOnMusicEnable2);
                    return Unit.INSTANCE;
                case 20:
                    int audioEffect = ((Integer)o).intValue();
                    AudioManagerClient audioManagerClient = AudioManagerClient.INSTANCE;
                    AidlProxy service1 = AudioManagerClient.getService();
                    // The sound-effect value is sent with no requireOwnerAndService call first.
                    SetupUtilsKt.invokeAidlVoid(service1, AudioManagerSpec.setSoundeffectMethod, audioEffect);

                    return Unit.INSTANCE;
                case 21:
                    int delayTimeKey = ((Integer)o).intValue();
                    // Cycles 1 to 2, and any other value, 2 included, to 1.
                    return (delayTimeKey != 1) ? 1 : 2;
                case 22:
                    int dtsDrcEnable = ((Integer)o).intValue();
                    audioManagerClient = AudioManagerClient.INSTANCE;
                    service1 = AudioManagerClient.getService();
                    ServiceConnector.requireOwnerAndService();

                    // The DRC value is written as a single-element array through setAndVerify.
                    SetupUtilsKt.setAndVerify(service1, AudioManagerSpec.setDtsDrcMethod, new int[] { dtsDrcEnable });

                    return Unit.INSTANCE;
                case 23:
                    int dolbyAtmos = ((Integer)o).intValue();
                    // 0 becomes 100; any other value becomes 0.
                    return (dolbyAtmos == 0) ? 100 : 0;
                case 24:
                    int evc = ((Integer)o).intValue();
                    // Same step rule as opcode 18: below 95 add 5, otherwise subtract 5.
                    return (evc < 95) ? evc + 5 : evc - 5;
                case 25:
                    int dolbyAc4DeEnable = ((Integer)o).intValue();
                    audioManagerClient = AudioManagerClient.INSTANCE;
                    service1 = AudioManagerClient.getService();
                    ServiceConnector.requireOwnerAndService();
                    // Same pattern as opcode 22, for the AC-4 value.
                    SetupUtilsKt.setAndVerify(service1, AudioManagerSpec.setDolbyAc4DeMethod, new int[] { dolbyAc4DeEnable });

                    return Unit.INSTANCE;
                case 26:
                    int dolbyDatmosEnabled = ((Integer)o).intValue();

                    // Same cycle as opcode 21: 1 becomes 2, and everything else becomes 1.
                    return (dolbyDatmosEnabled != 1) ? 1 : 2;
                case 27:
                    int audioType = ((Integer)o).intValue();
                    audioManagerClient = AudioManagerClient.INSTANCE;
                    service1 = AudioManagerClient.getService();
                    ServiceConnector.requireOwnerAndService();
                    // The audio type is wrapped in an IndexedAction rather than a ParcelWriter;
                    // the Boolean result is dropped.
                    service1.invokeForBoolean(AudioManagerSpec.setAudioDeviceSwitchModeMethod, new IndexedAction(audioType, 6));

                    return Unit.INSTANCE;
                case 28:
                    int dtsDap = ((Integer)o).intValue();
                    // 0 becomes 1; any non-zero value becomes 0.
                    return (dtsDap != 0) ? 0 : 1;
            }

            // Reached only when no case matched, since every case returns; the input must then be
            // a Boolean.
            boolean endPeriodEnabled1 = ((Boolean)o).booleanValue();
            AidlProxy manager2 = SystemControl.getSystemManager();
            ServiceConnector.requireOwnerAndService();
            manager2.invokeForBoolean(SystemManagerCodes.setHdmiAutoSwitch, new ParcelWriter(endPeriodEnabled1, 7));
            return Unit.INSTANCE;
        }
        catch (Throwable throwable)
        {
            // sneakyThrow never returns; the throw keyword only satisfies Java's flow analysis.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions (such as InterruptedException from Thread.sleep) without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T
    {
        // The cast to T is unchecked and erased, so the original throwable is thrown as-is, and
        // the RuntimeException return type is never produced.
        throw (T) throwable;
    }
}
