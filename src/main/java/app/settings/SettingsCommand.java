/*
 * Applies one device or app setting per call: the kind fixed at construction decides what is
 * written, through which service, and what types the argument and the inherited receiver must
 * have. Most hardware branches follow one path: get a service proxy, require the owner and
 * service, confirm the needed OEM methods exist, write the value, then compare the requested value
 * against a read-back through verifyReadBack. The game mode and motion smoothing branches also
 * snapshot the current state before writing. If anything inside their try fails, they write that
 * snapshot back and attach any restore failure to the original exception as suppressed. Kinds 12
 * and up make no device writes: they check install access, sync an installer session stream, or
 * hand an Action to TaskDispatcher.
 */
package app.settings;

import android.content.pm.PackageInstaller;

import app.collections.Query;
import app.control.AidlProxy;
import app.control.AspectControl;
import app.control.AudioControl;
import app.control.AudioManagerClient;
import app.control.AudioManagerSpec;
import app.control.CommonSpec;
import app.control.DisplayControl;
import app.control.DisplayManagerCodes;
import app.control.ErrorCodeException;
import app.control.GamePlan;
import app.control.GameProperties;
import app.control.GimiAudioCodes;
import app.control.GimiServiceCodes;
import app.control.GmFactoryCodes;
import app.control.MotionPlan;
import app.control.OemMethod;
import app.control.PictureModeCheck;
import app.control.ServiceConnector;
import app.control.ServiceManagerLookup;
import app.control.SystemControl;
import app.control.SystemManagerCodes;
import app.control.TvControl;
import app.control.TvManagerCodes;
import app.control.XgimiServiceManager;
import kotlin.Pair;
import kotlin.Result.Failure;
import app.core.ResultHolder;
import kotlin.Unit;
import app.setup.SetupUtilsKt;
import app.callbacks.TaskDispatcher;
import callbacks.Action;
import callbacks.Mapper;

import io.quavero.app.R;
import io.quavero.app.store.InstallAccessActivity;

import java.io.OutputStream;
import java.util.List;

/**
 * Query supplies the receiver field that invoke reads. The other constructor arguments are only
 * passed up to it.
 */
public final class SettingsCommand extends Query implements Mapper {
    /**
     * Picks the branch of invoke. It also fixes the type the argument must have and, for some
     * kinds, the receiver's type. For example, kind 2 needs a TvControl receiver and a Number
     * argument, and kind 13 needs a PackageInstaller.Session receiver and an OutputStream
     * argument.
     */
    public final int kind;

    /**
     * Nothing here checks kind against receiver. In the branches that cast receiver, a mismatch
     * shows up as a ClassCastException only when invoke runs.
     */
    public SettingsCommand(int arity, Object receiver, Class owner, String name, String signature, int flags, int options, int kind) {
        super(arity, receiver, owner, name, signature, flags, options);
        this.kind = kind;
    }

    /**
     * Every successful branch returns Unit.INSTANCE. Any failure leaves through the outer catch,
     * which throws it again unwrapped, so checked exceptions reach callers as themselves.
     */
    @Override
    public final Object invoke(Object object) {
        try {
            int i = this.kind;
            Object unit = Unit.INSTANCE;
            Object receiver = this.receiver;
            switch (i) {
                case 0: {
                    // The argument picks game mode 0, 1 or 2. Any other value fails with
                    // IllegalArgumentException, but only after the HDMI check, so on a non-HDMI
                    // source the HDMI error is reported first.
                    int integer = ((Number) object).intValue();
                    DisplayControl displayControl = (DisplayControl) receiver;
                    // A missing IGmTvManager service or a null reading gives the same result as a
                    // non-HDMI source.
                    AidlProxy proxy = ServiceManagerLookup.getService("IGmTvManager");
                    Number inputSource1 = proxy != null ? proxy.invokeForInt(TvManagerCodes.getCurrentInputSource, new ValueMapper(25)) : null;
                    boolean hdmi = false;
                    if (inputSource1 != null) {
                        int valueFromMapper = inputSource1.intValue();
                        // Sources 1, 2 and 3 count as HDMI. Source 0 and anything from 4 up do
                        // not; for example, source 4 leaves hdmi false and throws.
                        if (1 <= valueFromMapper && valueFromMapper < 4) {
                            hdmi = true;
                        }
                    }
                    if (!hdmi) {
                        throw new ErrorCodeException("Game enhancement requires HDMI", R.string.cat_game_requires_hdmi);
                    }
                    AidlProxy displayManager = DisplayControl.getDisplayManager();
                    ServiceConnector.requireOwnerAndService();
                    // Taken before anything is written, so the catch block below can put the type
                    // and state back.
                    GameProperties gameProperties = DisplayControl.getGameProperties();
                    GamePlan plan;
                    switch (integer) {
                        case 0: {
                            plan = new GamePlan(0, 1, false);
                            break;
                        }
                        case 1: {
                            plan = new GamePlan(0, 0, true);
                            break;
                        }
                        case 2: {
                            plan = new GamePlan(1, null, false);
                            break;
                        }
                        default: {
                            throw new IllegalArgumentException("Unknown game mode: " + integer);
                        }
                    }
                    OemMethod[] oemMethodArr = new OemMethod[2];
                    OemMethod oemMethod2 = oemMethodArr[0] = DisplayManagerCodes.setGameModeType;
                    OemMethod oemMethod = oemMethodArr[1] = DisplayManagerCodes.setGameModeState;
                    // Both methods must exist before any write. An unsupported device fails here
                    // with nothing changed, and no restore runs because the try block starts
                    // later.
                    displayManager.checkAvailable(oemMethodArr);
                    Number nValue = null;
                    if (plan.reapplyOption) {
                        nValue = DisplayControl.gameOption();
                    }
                    // The option method is only checked when an option will actually be written,
                    // that is, when the plan asks to reapply it and gameOption() returned a value.
                    if (nValue != null) {
                        displayManager.checkAvailable(DisplayManagerCodes.setGameModeOption);
                    }
                    try {
                        if (nValue != null) {
                            int[] optionArgs = {nValue.intValue()};
                            // The option is written before type and state. If a later write fails,
                            // the catch restores type and state but not the option.
                            if (!SetupUtilsKt.setAndVerify(displayManager, DisplayManagerCodes.setGameModeOption, optionArgs)) {
                                throw new IllegalStateException("Game option rejected");
                            }
                        }
                        if (!SetupUtilsKt.setAndVerify(displayManager, oemMethod2, plan.type)) {
                            throw new IllegalStateException("Game mode type rejected");
                        }
                        Number property = plan.state;
                        // A null plan.state skips this write, so such a plan changes only the
                        // type.
                        if (property != null && !SetupUtilsKt.setAndVerify(displayManager, oemMethod, property.intValue())) {
                            throw new IllegalStateException("Game mode state rejected");
                        }
                        // This read-back check is inside the try, so a mismatch between the
                        // requested mode and what the ActionTask over displayControl reports also
                        // triggers the restore.
                        SetupUtilsKt.verifyReadBack(integer, "Game enhancement",
                                new ActionTask(0, displayControl, DisplayControl.class, "gameMode", "gameMode()I", 0, 0, 12));
                        return unit;
                    } catch (Exception e) {
                        // put the previous game mode back before rethrowing
                        Object restoreResult;
                        try {
                            // A false result from the type restore still lets the state restore
                            // run; only a thrown exception skips it. Any restore failure is
                            // captured as a Failure instead of thrown, so e is always the
                            // exception that leaves this block.
                            boolean typeRestored = SetupUtilsKt.setAndVerify(displayManager, DisplayManagerCodes.setGameModeType, gameProperties.type);
                            boolean stateRestored = SetupUtilsKt.setAndVerify(displayManager, DisplayManagerCodes.setGameModeState, gameProperties.state);
                            if (!typeRestored || !stateRestored) {
                                throw new IllegalStateException("Check failed.");
                            }
                            restoreResult = unit;
                        } catch (Throwable restoreFailure) {
                            restoreResult = new Failure(restoreFailure);
                        }
                        Throwable restoreError = ResultHolder.exceptionOrNull(restoreResult);
                        if (restoreError != null) {
                            e.addSuppressed(restoreError);
                        }
                        throw e;
                    }
                }
                case 1: {
                    boolean z = (Boolean) object;
                    // Only the interface is checked, with requireAvailable. The CEC method's
                    // availability is not checked and the value is not read back.
                    AidlProxy proxy2 = XgimiServiceManager.instance.queryInterface(GimiServiceCodes.gimiCommon, CommonSpec.instance.descriptor);
                    SetupUtilsKt.requireAvailable(proxy2, "IGimiCommon");
                    SetupUtilsKt.invokeBoolean(proxy2, CommonSpec.setHdmiCecEnabledMethod, z);
                    return unit;
                }
                case 2: {
                    int mode3 = ((Number) object).intValue();
                    TvControl tvControl = (TvControl) receiver;
                    MotionPlan plan2;
                    // Levels 0 to 3 turn the boost off and set that MEMC level. Level 4 turns the
                    // boost on and leaves the MEMC level alone. Anything else is rejected before
                    // any service call. For example, 2 gives boost off and MEMC level 2.
                    if (mode3 >= 0 && mode3 < 4) {
                        plan2 = new MotionPlan(false, mode3);
                    } else {
                        if (mode3 != 4) {
                            throw new IllegalArgumentException("Unknown motion smoothing level: " + mode3);
                        }
                        plan2 = new MotionPlan(true, null);
                    }
                    AidlProxy tvManager = TvControl.getTvManager();
                    ServiceConnector.requireOwnerAndService();
                    OemMethod[] oemMethodArr3 = new OemMethod[2];
                    oemMethodArr3[0] = TvManagerCodes.getFDBoostStatus;
                    OemMethod toggleFDBoost = oemMethodArr3[1] = TvManagerCodes.toggleFDBoost;
                    tvManager.checkAvailable(oemMethodArr3);
                    Number memcLevel = plan2.level;
                    // The MEMC methods are only required when a level will be written, so level 4
                    // works on a device without them.
                    if (memcLevel != null) {
                        tvManager.checkAvailable(TvManagerCodes.getMemcLevel, TvManagerCodes.setMemcLevel);
                    }
                    // The current toggle state, as reported by originalFrame(), is snapshotted as 1
                    // or 0. The restore compares against this value.
                    int originalFrame = TvControl.originalFrame() ? 1 : 0;
                    // Stays null for level 4, which makes the catch skip the MEMC restore.
                    Number previousLevel = null;
                    if (memcLevel != null) {
                        previousLevel = TvControl.memcLevel();
                    }
                    try {
                        // The first value of each argument pair is 0 here and in the restore
                        // calls. The second is the new state, 1 for boost on.
                        int[] toggleArgs = {0, plan2.boost ? 1 : 0};
                        AidlProxy toggleProxy = TvControl.getTvManager();
                        ServiceConnector.requireOwnerAndService();
                        if (!SetupUtilsKt.setAndVerify(toggleProxy, toggleFDBoost, toggleArgs)) {
                            throw new IllegalStateException("Original Frame toggle rejected");
                        }
                        // The toggle is written before the level. If the level write or the
                        // read-back fails, the catch may have both a changed toggle and a changed
                        // level to undo.
                        if (memcLevel != null) {
                            int[] levelArgs = {0, memcLevel.intValue()};
                            AidlProxy levelProxy = TvControl.getTvManager();
                            ServiceConnector.requireOwnerAndService();
                            if (!SetupUtilsKt.setAndVerify(levelProxy, TvManagerCodes.setMemcLevel, levelArgs)) {
                                throw new IllegalStateException("MEMC level rejected");
                            }
                        }
                        // The read-back check is inside the try, so a mismatch also undoes both
                        // writes.
                        SetupUtilsKt.verifyReadBack(mode3, "Motion smoothing",
                                new ActionTask(0, tvControl, TvControl.class, "motionSmoothing", "motionSmoothing()I", 0, 0, 16));
                        return unit;
                    } catch (Exception e) {
                        // restore MEMC level and Original Frame state, keeping restore errors as suppressed
                        if (previousLevel != null) {
                            int oldLevel = previousLevel.intValue();
                            Object levelResult;
                            try {
                                // The level is read again and only written back when it differs.
                                // For example, snapshot 2 with current 3 calls setMemcLevel with 0
                                // and 2, while current 2 writes nothing.
                                if (TvControl.memcLevel() != oldLevel) {
                                    AidlProxy restoreProxy = TvControl.getTvManager();
                                    ServiceConnector.requireOwnerAndService();
                                    if (!SetupUtilsKt.setAndVerify(restoreProxy, TvManagerCodes.setMemcLevel, 0, oldLevel)) {
                                        throw new IllegalStateException("Check failed.");
                                    }
                                }
                                levelResult = unit;
                            } catch (Throwable levelFailure) {
                                levelResult = new Failure(levelFailure);
                            }
                            Throwable levelError = ResultHolder.exceptionOrNull(levelResult);
                            if (levelError != null) {
                                e.addSuppressed(levelError);
                            }
                        }
                        // frameResult only becomes a Failure on a throw, so a toggle that already
                        // matches the snapshot adds nothing to e. This restore runs after the
                        // level restore whether or not that one failed.
                        Object frameResult = unit;
                        try {
                            if ((TvControl.originalFrame() ? 1 : 0) != originalFrame) {
                                AidlProxy restoreProxy = TvControl.getTvManager();
                                ServiceConnector.requireOwnerAndService();
                                if (!SetupUtilsKt.setAndVerify(restoreProxy, TvManagerCodes.toggleFDBoost, 0, originalFrame)) {
                                    throw new IllegalStateException("Check failed.");
                                }
                            }
                        } catch (Throwable frameFailure) {
                            frameResult = new Failure(frameFailure);
                        }
                        Throwable frameError = ResultHolder.exceptionOrNull(frameResult);
                        if (frameError != null) {
                            e.addSuppressed(frameError);
                        }
                        throw e;
                    }
                }
                case 3: {
                    int mode2 = ((Number) object).intValue();
                    // Color space values 0 to 7 are accepted. For example, 8 fails here before any
                    // service is touched.
                    if (mode2 < 0 || mode2 >= 8) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    AidlProxy tvManager = ServiceManagerLookup.getService("IGmTvManager");
                    Number inputSource1 = null;
                    if (tvManager != null) {
                        inputSource1 = tvManager.invokeForInt(TvManagerCodes.getCurrentInputSource, new ValueMapper(25));
                    }
                    // Here a missing service or reading is an error rather than a failed source
                    // check, and source 0 is allowed along with 1 to 3.
                    if (inputSource1 == null) {
                        throw new IllegalArgumentException("Required value was null.");
                    }
                    int intVal = inputSource1.intValue();
                    if (intVal < 0 || intVal >= 4) {
                        throw new IllegalStateException("Check failed.");
                    }
                    // pictureMode holds the input source reading. It and
                    // AspectControl.pictureMode() are captured before the switch and handed to
                    // PictureModeCheck for the read-back.
                    int pictureMode = inputSource1.intValue();
                    int aspectFlag = AspectControl.pictureMode();
                    AidlProxy displayManager = DisplayControl.getDisplayManager();
                    ServiceConnector.requireOwnerAndService();
                    OemMethod[] oemMethodArr = new OemMethod[2];
                    OemMethod oemMethod6 = oemMethodArr[0] = DisplayManagerCodes.switchDispColorSpace;
                    oemMethodArr[1] = DisplayManagerCodes.getDispColorSpace;
                    displayManager.checkAvailable(oemMethodArr);
                    // invokeAidlVoid reports nothing back, so the read-back on the next line is
                    // the only confirmation. This branch takes no snapshot and does no restore.
                    SetupUtilsKt.invokeAidlVoid(displayManager, oemMethod6, mode2);
                    SetupUtilsKt.verifyReadBack(mode2, "Color space", new PictureModeCheck(pictureMode, aspectFlag));
                    return unit;
                }
                case 4: {
                    Boolean toneMapping = (Boolean) object;
                    int n52 = toneMapping.booleanValue() ? 1 : 0;
                    TvControl tvControl2 = (TvControl) receiver;
                    // The HDR playback check comes before the availability check. Without HDR
                    // video, the HDR-required error is reported even on a device lacking the tone
                    // mapping methods.
                    if (!DisplayControl.isPlayingHdrVideo()) {
                        throw new ErrorCodeException("Play HDR video to change tone mapping", R.string.cat_hdr_video_required);
                    }
                    AidlProxy proxy4 = TvControl.getTvManager();
                    OemMethod[] oemMethodArr5 = new OemMethod[2];
                    oemMethodArr5[0] = TvManagerCodes.getHdrDyToneMappingStatus;
                    OemMethod toggleHdrDyToneMapping = oemMethodArr5[1] = TvManagerCodes.toggleHdrDyToneMapping;
                    proxy4.checkAvailable(oemMethodArr5);
                    AidlProxy proxy5 = TvControl.getTvManager();
                    ServiceConnector.requireOwnerAndService();
                    // Sends 0 and then 1 or 0 for on or off, the same pair form as the Original
                    // Frame toggle in kind 2.
                    if (!SetupUtilsKt.setAndVerify(proxy5, toggleHdrDyToneMapping, 0, n52)) {
                        throw new IllegalStateException("HDR tone mapping rejected");
                    }
                    SetupUtilsKt.verifyReadBack(toneMapping, "HDR dynamic tone mapping",
                            new ActionTask(0, tvControl2, TvControl.class, "hdrToneMapping", "hdrToneMapping()Z", 0, 0, 15));
                    return unit;
                }
                case 5: {
                    int n60 = ((Number) object).intValue();
                    // No range check, availability check or read-back happens in this branch.
                    // DisplayControl.setLightLevel alone decides the outcome.
                    DisplayControl.setLightLevel(n60);
                    return unit;
                }
                case 6: {
                    int n66 = ((Number) object).intValue();
                    // Accepts 3D formats 1 to 4. For example, 0 or 5 fails before any service
                    // call.
                    if (1 > n66 || n66 >= 5) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    AidlProxy displayManager = DisplayControl.getDisplayManager();
                    ServiceConnector.requireOwnerAndService();
                    OemMethod[] oemMethodArr = new OemMethod[3];
                    OemMethod enable3D = oemMethodArr[0] = DisplayManagerCodes.enable3D;
                    oemMethodArr[1] = DisplayManagerCodes.getCurrent3DFormat;
                    oemMethodArr[2] = DisplayManagerCodes.is3DTo2DEnabled;
                    displayManager.checkAvailable(oemMethodArr);
                    // All three methods are checked first, so a device without them fails with the
                    // availability error rather than the conversion message.
                    if (DisplayControl.is3DTo2DEnabled()) {
                        throw new ErrorCodeException("Use the original 3D screen while 3D-to-2D conversion is active",
                                R.string.cat_3d_conversion_active);
                    }
                    AidlProxy tvManager = ServiceManagerLookup.getService("IGmTvManager");
                    Number inputSource1 = null;
                    if (tvManager != null) {
                        inputSource1 = tvManager.invokeForInt(TvManagerCodes.getCurrentInputSource, new ValueMapper(25));
                    }
                    // hasPicture is true only for sources 1 to 3 when the isSignalStable call
                    // succeeds. A missing service, source 0 or a false result all give the HDMI
                    // picture error.
                    boolean hasPicture = false;
                    if (inputSource1 != null) {
                        int source = inputSource1.intValue();
                        if (1 <= source && source < 4) {
                            AidlProxy statusProxy = DisplayControl.getDisplayManager();
                            hasPicture = SetupUtilsKt.setAndVerify(statusProxy, DisplayManagerCodes.isSignalStable);
                        }
                    }
                    if (!hasPicture) {
                        throw new ErrorCodeException("An active HDMI picture is needed for 3D", R.string.cat_3d_needs_hdmi);
                    }
                    // Format 1 skips the signal and game checks and goes straight to the write.
                    // Other formats also need both format 0 and the requested format supported,
                    // and no HDR video playing.
                    if (n66 != 1) {
                        if (DisplayControl.isPlayingHdrVideo() || !DisplayControl.is3DFormatSupported(0)
                                || !DisplayControl.is3DFormatSupported(n66)) {
                            throw new ErrorCodeException("3D format is unavailable for this signal",
                                    R.string.cat_3d_signal_unsupported);
                        }
                        boolean gameOff = false;
                        if (DisplayControl.getGameProperties().state != 0) {
                            if (AspectControl.pictureMode() != 4) {
                                int quality = DisplayControl.gameOption();
                                if (1 > quality || quality >= 3) {
                                    gameOff = true;
                                }
                            }
                        }
                        if (!gameOff) {
                            throw new ErrorCodeException("Turn off game or high-refresh mode before enabling 3D",
                                    R.string.cat_3d_turn_off_game);
                        }
                    }
                    if (!SetupUtilsKt.setAndVerify(displayManager, enable3D, n66)) {
                        throw new IllegalStateException("3D mode rejected");
                    }
                    Integer integer = n66;
                    // The expected value is a pair of the chosen format and false, compared
                    // against what StateReader kind 14 reports.
                    SetupUtilsKt.verifyReadBack(new Pair(integer, Boolean.FALSE), "3D mode", new StateReader(14));
                    return unit;
                }
                case 7: {
                    boolean z3 = (Boolean) object;
                    // Only the IGmFactoryManager service is required. setPowerOnAutoFocus is not
                    // checked for availability and the value is not read back.
                    AidlProxy factoryManager = ServiceManagerLookup.getService("IGmFactoryManager");
                    SetupUtilsKt.requireAvailable(factoryManager, "IGmFactoryManager");
                    SetupUtilsKt.invokeBoolean(factoryManager, GmFactoryCodes.setPowerOnAutoFocus, z3);
                    return unit;
                }
                case 8: {
                    int n83 = ((Number) object).intValue();
                    AudioControl audioControl = (AudioControl) receiver;
                    String audioDataFormatValue;
                    // 0 maps to PCM, 1 to RAW and 2 to AUTO. The mapping happens before any
                    // service call, so 3 fails without contacting the audio manager.
                    if (n83 != 0) {
                        if (n83 != 1) {
                            if (n83 != 2) {
                                throw new IllegalArgumentException("Unknown audio output format: " + n83);
                            }
                            audioDataFormatValue = "AUDIO_DATA_FORMAT_AUTO";
                        } else {
                            audioDataFormatValue = "AUDIO_DATA_FORMAT_RAW";
                        }
                    } else {
                        audioDataFormatValue = "AUDIO_DATA_FORMAT_PCM";
                    }
                    AidlProxy spec3 = AudioControl.getAudioManager();
                    ServiceConnector.requireOwnerAndService();
                    OemMethod[] audioDataFormat3 = new OemMethod[2];
                    audioDataFormat3[0] = GimiAudioCodes.getAudioDataFormat;
                    OemMethod setAudioDataFormat = audioDataFormat3[1] = GimiAudioCodes.setAudioDataFormat;
                    spec3.checkAvailable(audioDataFormat3);
                    // The format goes out as a string, but the read-back below is compared with
                    // the integer choice n83, not with that string.
                    spec3.invokeVoid(setAudioDataFormat, new StringArgument(audioDataFormatValue, 1));
                    SetupUtilsKt.verifyReadBack(n83, "Audio output format",
                            new ActionTask(0, audioControl, AudioControl.class, "format", "format()I", 0, 0, 17));
                    return unit;
                }
                case 9: {
                    int[] levelingArgs = new int[1];
                    Boolean z5 = (Boolean) object;
                    // true becomes 1 and false becomes 0 in the single-element argument array.
                    levelingArgs[0] = z5.booleanValue() ? 1 : 0;
                    AudioManagerClient client = (AudioManagerClient) receiver;
                    AidlProxy service = AudioManagerClient.getService();
                    ServiceConnector.requireOwnerAndService();
                    OemMethod[] oemMethodArr = new OemMethod[2];
                    oemMethodArr[0] = AudioManagerSpec.getVolumeBalanceEnableMethod;
                    OemMethod setVolumeLeveling = oemMethodArr[1] = AudioManagerSpec.setVolumeBalanceEnableMethod;
                    service.checkAvailable(oemMethodArr);
                    if (!SetupUtilsKt.setAndVerify(service, setVolumeLeveling, levelingArgs)) {
                        throw new IllegalStateException("Volume leveling rejected");
                    }
                    SetupUtilsKt.verifyReadBack(z5, "Volume leveling",
                            new ActionTask(0, client, AudioManagerClient.class, "volumeLeveling", "volumeLeveling()Z", 0, 0, 8));
                    return unit;
                }
                case 10: {
                    boolean z = (Boolean) object;
                    // This branch skips ServiceConnector.requireOwnerAndService and any
                    // availability check, and uses the proxy as returned, with no read-back.
                    AidlProxy systemManager = SystemControl.getSystemManager();
                    SetupUtilsKt.invokeBoolean(systemManager, SystemManagerCodes.setBootMusicEnabled, z);
                    return unit;
                }
                case 11: {
                    // The boolean is sent as 1 or 0 through invokeAidlVoid, not through
                    // invokeBoolean as in kind 7, and is not read back.
                    int value = ((Boolean) object).booleanValue() ? 1 : 0;
                    AidlProxy factoryManager = ServiceManagerLookup.getService("IGmFactoryManager");
                    SetupUtilsKt.requireAvailable(factoryManager, "IGmFactoryManager");
                    SetupUtilsKt.invokeAidlVoid(factoryManager, GmFactoryCodes.intOption, value);
                    return unit;
                }
                case 12: {
                    List list = (List) object;
                    InstallAccessActivity activity = (InstallAccessActivity) receiver;
                    // The list goes unchanged to the activity bound as receiver.
                    activity.checkInstallAccess(list);
                    return unit;
                }
                case 13: {
                    // PackageInstaller.Session.fsync blocks until data written to this stream is
                    // committed to disk. Its IOException escapes through rethrow without being
                    // declared.
                    OutputStream stream = (OutputStream) object;
                    ((PackageInstaller.Session) receiver).fsync(stream);
                    return unit;
                }
                case 14: {
                    Action action = (Action) object;
                    TaskDispatcher.runOnDisk(action);
                    return unit;
                }
                case 15: {
                    Action action = (Action) object;
                    TaskDispatcher.runOnIo(action);
                    return unit;
                }
                // Kinds 14 and 16 both run the action in the background. Kind 15 and the default
                // run it on the io queue.
                case 16: {
                    Action action = (Action) object;
                    TaskDispatcher.runOnDisk(action);
                    return unit;
                }
                // Any kind above 16 also lands here, so an unknown kind runs its action on the
                // io queue instead of failing.
                default: {
                    Action action = (Action) object;
                    TaskDispatcher.runOnIo(action);
                    return unit;
                }
            }
        } catch (Throwable undeclared) {
            // rethrow always throws, so this throw is never reached; it only lets invoke end
            // without a return.
            throw rethrow(undeclared);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased at run time, so this cast is never checked and any Throwable is thrown as it
        // is.
        throw (T) thrown;
    }
}
