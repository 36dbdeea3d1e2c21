/*
 * Runs one of a fixed set of settings actions on a given input, picked by the integer passed to
 * the constructor, so a single Mapper type can serve as the callback for many settings rows. Some
 * branches start activities from a Context and one resets the stored look configuration. Most
 * branches push a value into a device service through an AidlProxy after
 * ServiceConnector.requireOwnerAndService, then fail if the service rejects it or a later read
 * does not match. Parcel arguments come from ParcelWriter and IndexedAction instances, so the
 * index chosen here must stay in step with the layout those classes write. Every outcome is either
 * Unit.INSTANCE or a thrown exception, and checked exceptions pass out unwrapped.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;

import callbacks.Mapper;

import app.control.AidlProxy;
import app.control.AudioManagerClient;
import app.control.AudioManagerSpec;
import app.control.AudioControl;
import app.control.AspectControl;
import app.control.DisplayControl;
import app.control.DisplayManagerCodes;
import app.control.ErrorCodeException;
import app.control.GimiAudioCodes;
import app.control.GimiVideoCodes;
import app.control.OemMethod;
import app.control.ProjectorFocusCodes;
import app.control.ProjectorFocusControl;
import app.control.ServiceConnector;
import app.control.ServiceManagerLookup;
import app.control.SystemControl;
import app.control.SystemManagerCodes;
import app.control.TvControl;
import app.control.TvManagerCodes;
import app.setup.SetupUtilsKt;
import app.collections.Checks;
import app.melsavik.LookConfig;
import app.melsavik.LookStore;
import app.melsavik.PrefsWriter;
import kotlin.Unit;
import kotlin.ExceptionsKt;
import privileged.OwnerOnlyException;
import kotlin.ranges.IntRange;
import kotlin.collections.IntIterator;

import io.quavero.app.R;
import io.quavero.app.look.DreamPreviewActivity;
import io.quavero.app.look.WallpaperUploadActivity;
import io.quavero.app.patterns.PatternActivity;
import io.quavero.app.profiles.ProfilesActivity;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Each instance is bound to one action at construction. The input's expected type depends on that
 * action (Context, Boolean or Integer), and a mismatched input fails with ClassCastException from
 * the cast in that branch.
 */
public final class ActionDispatcher implements Mapper {
    /**
     * Branch selector for invoke: 0 to 28 pick their own cases, and any other value falls to the
     * default branch.
     */
    public final int action;

    public ActionDispatcher(int index) {
        this.action = index;
    }

    @Override
    public final Object invoke(Object input) {
        // The whole switch sits in one try so that any Throwable, including InterruptedException
        // from Thread.sleep, leaves through sneakyThrow unchanged rather than being wrapped.
        try {
            switch(this.action) {
                case 0: {
                    ((Context)input).startActivity(new Intent(((Context)input), WallpaperUploadActivity.class));
                    break;
                }
                case 1: {
                    ((Context)input).startActivity(new Intent(((Context)input), DreamPreviewActivity.class));
                    break;
                }
                case 2: {
                    Context context = (Context) input;
                    // Writing the preferences and replacing LookStore.current happen under one
                    // lock on LookStore.INSTANCE, so code that synchronizes on the same object
                    // sees both steps or neither.
                    synchronized (LookStore.INSTANCE) {
                        // PrefsWriter index 1 is run once, with a null argument, against the
                        // launcher_look preferences opened in private mode (0).
                        new PrefsWriter(context.getSharedPreferences("launcher_look", 0), context, 1).invoke(null);
                        LookStore.current = new LookConfig();
                        break;
                    }
                }
                case 3: {
                    boolean enabled = (Boolean) input;
                    AidlProxy manager = TvControl.getTvManager();
                    ServiceConnector.requireOwnerAndService();
                    // ParcelWriter index 9 writes one int, 1 or 0, and a false reply from the TV
                    // manager is turned into IllegalStateException.
                    if (!(manager.invokeForBoolean(TvManagerCodes.setCecWakeUp, new ParcelWriter(enabled, 9)))) {
                        throw new IllegalStateException("Check failed.");
                    }

                    break;
                }
                case 4: {
                    boolean enabled = (Boolean) input;
                    AidlProxy manager = SystemControl.getSystemManager();
                    ServiceConnector.requireOwnerAndService();
                    // Same pattern as the CEC wake-up branch, but sent to the system manager with
                    // ParcelWriter index 7.
                    if (!(manager.invokeForBoolean(SystemManagerCodes.setHdmiAutoSwitch, new ParcelWriter(enabled, 7)))) {
                        throw new IllegalStateException("Check failed.");
                    }

                    break;
                }
                case 5: {
                    int mode = (Integer) input;
                    AidlProxy service = AudioManagerClient.getService();
                    // The sound effect is applied first and then mirrored through setSystemValue
                    // with key 4; a failed mirror raises IllegalStateException but does not undo
                    // the first call.
                    SetupUtilsKt.invokeAidlVoid(service, AudioManagerSpec.setSoundeffectMethod, mode);
                    if (!(SystemControl.setSystemValue(4, mode))) {
                        throw new IllegalStateException("Sound mode console sync failed");
                    }

                    break;
                }
                case 6: {
                    Integer delay = (Integer)input;
                    int delayValue = delay;
                    // Output 3 is the only output this branch accepts; any other active output
                    // raises ErrorCodeException carrying a string resource the UI can show.
                    if (AudioManagerClient.audioOutput() != 3) {
                        throw new ErrorCodeException("Bluetooth is not the active audio output", R.string.cat_use_bluetooth_output);
                    }

                    // The accepted delay is 0 to 200 inclusive; for example, 200 passes, while 201
                    // or -1 fails before any service call.
                    if (delayValue < 0 || delayValue >= 201) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    AidlProxy manager = AudioControl.getAudioManager();
                    ServiceConnector.requireOwnerAndService();
                    OemMethod[] methods = new OemMethod[] {
                            GimiAudioCodes.getAudioOutDeviceDelay,
                            GimiAudioCodes.setAudioOutDeviceDelay
                    };
                    // Both the getter and the setter must be present on the manager before the
                    // set, so a partial implementation fails early.
                    manager.checkAvailable(methods);
                    // setAndVerify is given output id 3 together with the delay; a false result
                    // means the manager rejected the pair.
                    if (!(SetupUtilsKt.setAndVerify(manager, GimiAudioCodes.setAudioOutDeviceDelay, 3, delayValue))) {
                        throw new IllegalStateException("Bluetooth delay rejected");
                    }

                    // Read-back loop: attempt 0 checks at once, and attempts 1 to 10 each sleep
                    // 100 ms first. A value that never matches fails after 11 reads and about one
                    // second of sleeping.
                    int attempt = 0;

                    while(true) {
                        if(attempt < 11) {
                            if (attempt != 0) {
                                Thread.sleep(100L);
                            }

                            if(!(Checks.areEqual(AudioControl.bluetoothDelay(), delay))) {
                                ++attempt;
                                continue;
                            }

                            break;
                        }

                        throw new IllegalStateException("Bluetooth delay did not read back as " + delay);
                    }

                    break;
                }
                case 7: {
                    boolean enabled = (Boolean) input;
                    // The boolean is sent as level 100 when on and 0 when off.
                    int level = enabled ? 100 : 0;
                    AidlProxy service = AudioManagerClient.getService();
                    ServiceConnector.requireOwnerAndService();
                    if (!(SetupUtilsKt.setAndVerify(service, AudioManagerSpec.setDtsDrcMethod, level))) {
                        throw new IllegalStateException("Check failed.");
                    }

                    break;
                }
                case 8: {
                    // The single value travels as a one-element int array.
                    int[] values = {(Integer) input};
                    AidlProxy service = AudioManagerClient.getService();
                    ServiceConnector.requireOwnerAndService();
                    if (!(SetupUtilsKt.setAndVerify(service, AudioManagerSpec.setDolbyAc4DeMethod, values))) {
                        throw new IllegalStateException("Check failed.");
                    }

                    break;
                }
                case 9: {
                    int mode = (Integer) input;
                    AidlProxy service = AudioManagerClient.getService();
                    ServiceConnector.requireOwnerAndService();
                    // IndexedAction index 6 builds the parcel from the mode.
                    if (!(service.invokeForBoolean(AudioManagerSpec.setAudioDeviceSwitchModeMethod, new IndexedAction(mode, 6)))) {
                        throw new IllegalStateException("Check failed.");
                    }

                    break;
                }
                case 10: {
                    boolean enabled = (Boolean) input;
                    AidlProxy manager = TvControl.getTvManager();
                    ServiceConnector.requireOwnerAndService();
                    // ParcelWriter index 8 writes a single 1 or 0.
                    if (!(manager.invokeForBoolean(TvManagerCodes.setEARCEnable, new ParcelWriter(enabled, 8)))) {
                        throw new IllegalStateException("Check failed.");
                    }

                    break;
                }
                case 11: {
                    int output = (Integer) input;
                    // The current output is captured before anything changes, so the catch below
                    // can put it back.
                    int previous = AudioManagerClient.audioOutput();
                    AidlProxy service = AudioManagerClient.getService();
                    // This first call sits outside the try, so if it throws, no restore is
                    // attempted.
                    SetupUtilsKt.invokeAidlVoid(service, AudioManagerSpec.setAudioOutputMethod, output);

                    try {
                        AidlProxy manager = AudioControl.getAudioManager();
                        ServiceConnector.requireOwnerAndService();
                        // IndexedAction index 10 carries the requested output to the audio
                        // manager's device switch.
                        manager.invokeVoid(GimiAudioCodes.setAudioDeviceOn, new IndexedAction(output, 10));

                        // poll until the active output reports the requested one
                        IntRange range = SetupUtilsKt.intRange(0, 10);
                        boolean changed = false;
                        if (!range.isEmpty()) {
                            Iterator iterator = range.iterator();

                            while (iterator.hasNext()) {
                                ((IntIterator) iterator).nextInt();
                                // Each check is preceded by a 100 ms sleep, so even a device that
                                // switches at once is seen only after the first sleep.
                                Thread.sleep(100L);
                                if (AudioManagerClient.audioOutput() == output) {
                                    changed = true;
                                    break;
                                }
                            }
                        }

                        // If no poll saw the requested output, the branch fails and the catch
                        // below restores the previous one.
                        if (!changed) {
                            throw new IllegalStateException("Audio output did not change");
                        }
                    } catch (Throwable failure) {
                        // restore the previous output before rethrowing
                        try {
                            AidlProxy restoreService = AudioManagerClient.getService();
                            SetupUtilsKt.invokeAidlVoid(restoreService, AudioManagerSpec.setAudioOutputMethod, previous);
                        } catch (Throwable restoreFailure) {
                            // A failure while restoring is attached to the original exception, so
                            // the caller still sees why the switch failed rather than why the
                            // restore failed.
                            ExceptionsKt.addSuppressed(failure, restoreFailure);
                        }

                        // Rethrowing keeps the original Throwable type; the outer catch then
                        // passes it through sneakyThrow.
                        throw failure;
                    }

                    // This branch returns directly, so it never reaches the shared return after
                    // the switch.
                    return Unit.INSTANCE;
                }
                case 12: {
                    // The first array slot is fixed at 0 and the second holds the requested level;
                    // for example, input 3 gives {0, 3}.
                    int[] values = {0, (Integer) input};
                    AidlProxy manager = TvControl.getTvManager();
                    ServiceConnector.requireOwnerAndService();
                    if (!SetupUtilsKt.setAndVerify(manager, TvManagerCodes.setTvGammaLevel, values)) {
                        throw new IllegalStateException("Gamma rejected");
                    }

                    break;
                }
                case 13: {
                    // Same two-slot layout as the gamma branch: slot 0 is 0 and slot 1 is the
                    // input level.
                    int[] values = {0, (Integer) input};
                    AidlProxy manager = TvControl.getTvManager();
                    ServiceConnector.requireOwnerAndService();
                    if (!SetupUtilsKt.setAndVerify(manager, TvManagerCodes.setUcdLevel, values)) {
                        throw new IllegalStateException("Local contrast rejected");
                    }

                    break;
                }
                case 14: {
                    boolean enabled = (Boolean) input;
                    AidlProxy manager = TvControl.getTvManager();
                    ServiceConnector.requireOwnerAndService();
                    // ParcelWriter index 10 writes two ints, 0 and then the flag.
                    if (!(manager.invokeForBoolean(TvManagerCodes.setTvDynamicContrastEnable, new ParcelWriter(enabled, 10)))) {
                        throw new IllegalStateException("Check failed.");
                    }

                    break;
                }
                case 15: {
                    // The boolean becomes 1 or 0 in slot 1 behind a leading 0; for example, true
                    // gives {0, 1}.
                    int[] values = {0, ((Boolean) input).booleanValue() ? 1 : 0};
                    AidlProxy manager = TvControl.getTvManager();
                    ServiceConnector.requireOwnerAndService();
                    if (!SetupUtilsKt.setAndVerify(manager, TvManagerCodes.toggleAIContrast, values)) {
                        throw new IllegalStateException("Check failed.");
                    }

                    break;
                }
                case 16: {
                    // Single-slot array: true gives {1} and false gives {0}.
                    int[] values = {((Boolean) input).booleanValue() ? 1 : 0};
                    AidlProxy manager = TvControl.getTvManager();
                    ServiceConnector.requireOwnerAndService();
                    if (!SetupUtilsKt.setAndVerify(manager, TvManagerCodes.setAisrType, values)) {
                        throw new IllegalStateException("Check failed.");
                    }

                    break;
                }
                case 17: {
                    boolean enabled = (Boolean) input;
                    AidlProxy manager = TvControl.getTvManager();
                    ServiceConnector.requireOwnerAndService();
                    // ParcelWriter index 11 reaches that class's default branch, which writes 0
                    // and then the flag, the same as index 10.
                    if (!(manager.invokeForBoolean(TvManagerCodes.setHsyPictureModeEnable, new ParcelWriter(enabled, 11)))) {
                        throw new IllegalStateException("Check failed.");
                    }

                    break;
                }
                case 18: {
                    // Same single-slot 1 or 0 layout, sent to the display manager.
                    int[] values = {((Boolean) input).booleanValue() ? 1 : 0};
                    AidlProxy manager = DisplayControl.getDisplayManager();
                    ServiceConnector.requireOwnerAndService();
                    if (!SetupUtilsKt.setAndVerify(manager, DisplayManagerCodes.setDynamicBlackType, values)) {
                        throw new IllegalStateException("Check failed.");
                    }

                    break;
                }
                case 19: {
                    // Same single-slot layout and display manager as the branch above, for a
                    // different method code.
                    int[] values = {((Boolean) input).booleanValue() ? 1 : 0};
                    AidlProxy manager = DisplayControl.getDisplayManager();
                    ServiceConnector.requireOwnerAndService();
                    if (!SetupUtilsKt.setAndVerify(manager, DisplayManagerCodes.setRainbowReductionStatus, values)) {
                        throw new IllegalStateException("Check failed.");
                    }

                    break;
                }
                case 20: {
                    int range = (Integer) input;
                    AidlProxy manager = TvControl.getTvManager();
                    ServiceConnector.requireOwnerAndService();
                    // IndexedAction index 8 builds the parcel from the integer range value.
                    if (!(manager.invokeForBoolean(TvManagerCodes.setHdmiRange, new IndexedAction(range, 8)))) {
                        throw new IllegalStateException("HDMI color range rejected");
                    }

                    break;
                }
                case 21: {
                    ((Context)input).startActivity(new Intent(((Context)input), PatternActivity.class));
                    break;
                }
                case 22: {
                    ((Context)input).startActivity(new Intent(((Context)input), ProfilesActivity.class));
                    break;
                }
                case 23: {
                    int[] values = new int[1];
                    // mode keeps the same value stored in the array so it can be reused for the
                    // system value sync.
                    int mode = values[0] = (Integer) input;
                    AidlProxy manager = AspectControl.getVideoManager();
                    ServiceConnector.requireOwnerAndService();
                    if (!(SetupUtilsKt.setAndVerify(manager, GimiVideoCodes.setPictureMode, values))) {
                        throw new IllegalStateException("Picture mode rejected");
                    }

                    // The picture mode is mirrored to system value 3 only after the video manager
                    // accepted it; a failed mirror leaves the video setting changed.
                    if (!(SystemControl.setSystemValue(3, mode))) {
                        throw new IllegalStateException("Picture mode console sync failed");
                    }

                    break;
                }
                case 24: {
                    // AspectControl makes its own service call; only its boolean result is checked
                    // here.
                    if (!AspectControl.setAspectRatio(((Integer)input).intValue())) {
                        throw new IllegalStateException("Aspect ratio rejected");
                    }

                    break;
                }
                case 25: {
                    // Input 1 asks for the fast setting; any other integer asks for the other one.
                    boolean fast = ((Integer) input).intValue() == 1;
                    Number enhancement = null;
                    // The TV manager is looked up by service name rather than through TvControl. A
                    // missing service leaves enhancement null, which ends in the
                    // ErrorCodeException below.
                    AidlProxy tvManager = ServiceManagerLookup.getService("IGmTvManager");
                    if (tvManager != null) {
                        enhancement = (Number) AidlProxy.invokeWithResult(tvManager, TvManagerCodes.getHdmiGameEnhancement, new ValueMapper(25));
                    }

                    boolean enhancementOn = false;
                    if(enhancement != null) {
                        int level = enhancement.intValue();
                        // Enhancement counts as on only for levels 1, 2 or 3 together with a
                        // nonzero game mode; level 0 or 4, or game mode 0, blocks the change.
                        if(1 <= level && level < 4 && DisplayControl.getGameMode() != 0) {
                            enhancementOn = true;
                        }
                    }

                    if(!enhancementOn) {
                        throw new ErrorCodeException("Turn on HDMI game enhancement first", R.string.cat_game_enable_first);
                    }

                    int current = DisplayControl.gameOption();
                    // The read option must be 0 to 3; otherwise the branch stops before writing
                    // anything.
                    if (current < 0 || current >= 4) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }

                    // Options 1 and 2 count as currently fast; 0 and 3 do not.
                    boolean currentlyFast = 1 <= current && current < 3;
                    // Target table: fast and currently fast gives 2, fast otherwise keeps 3, not
                    // fast and currently fast gives 1, and otherwise 0. For example, current 3
                    // with input 1 gives target 3, and current 2 with input 0 gives target 1.
                    int target = 3;
                    if (fast) {
                        if (currentlyFast) {
                            target = 2;
                        }
                    } else if (currentlyFast) {
                        target = 1;
                    } else {
                        target = 0;
                    }

                    AidlProxy displayManager = DisplayControl.getDisplayManager();
                    ServiceConnector.requireOwnerAndService();
                    if (!(SetupUtilsKt.setAndVerify(displayManager, DisplayManagerCodes.setGameModeOption, target))) {
                        throw new IllegalStateException("Game speed rejected");
                    }

                    // After the write is accepted, verifyReadBack compares the target with a fresh
                    // read taken through an ActionTask built around DisplayControl's gameOption,
                    // labelling any mismatch as Game speed.
                    SetupUtilsKt.verifyReadBack(target, "Game speed", new ActionTask(0, DisplayControl.instance, DisplayControl.class, "gameOption", "gameOption()I", 0, 0, 13));
                    break;
                }
                case 26: {
                    int[] values = {(Integer) input};
                    AidlProxy manager = AspectControl.getVideoManager();
                    ServiceConnector.requireOwnerAndService();
                    if (!SetupUtilsKt.setAndVerify(manager, GimiVideoCodes.setNoiseReduction, values)) {
                        throw new IllegalStateException("Noise reduction rejected");
                    }

                    break;
                }
                case 27: {
                    LinkedHashMap screens = StateHolder.screens;
                    // Sends the settings intent for the main screen from the given Context.
                    SetupUtilsKt.sendSettingsIntent(((Context)input), "main");
                    break;
                }
                case 28: {
                    Context context = (Context) input;
                    // The process passes only if it runs as the same user as uid 0, that is, the
                    // system user; any other user gets OwnerOnlyException with a localized
                    // message.
                    if(!(Checks.areEqual(android.os.Process.myUserHandle(), UserHandle.getUserHandleForUid(0)))) {
                        String message = context.getString(R.string.review_owner_only);
                        Checks.checkExpressionNotNull(message, "getString(...)");
                        throw new OwnerOnlyException(message);
                    }

                    // The vendor service must also be reachable before the focus reset is tried.
                    if(!ServiceConnector.isXgimiAvailable()) {
                        String message = context.getString(R.string.cat_oem_unavailable);
                        Checks.checkExpressionNotNull(message, "getString(...)");
                        throw new IllegalStateException(message.toString());
                    }

                    try {
                        // never runs; lets the checked InterruptedException be caught below
                        if (false) {
                            throw (InterruptedException) null;
                        }

                        ProjectorFocusControl.resetFocus();
                    } catch (ErrorCodeException e) {
                        // ErrorCodeException and InterruptedException leave unchanged, so their
                        // resource id and interrupt status survive; any other Exception is wrapped
                        // with the localized rejected message.
                        throw e;
                    } catch (InterruptedException e) {
                        throw e;
                    } catch (Exception e) {
                        String message = context.getString(R.string.cat_setting_rejected);
                        throw new IllegalStateException(message, e);
                    }

                    break;
                }
                default: {
                    // Any action outside 0 to 28 lands here: input 1 turns the setting on and
                    // every other integer turns it off.
                    boolean enabled = ((Integer)input).intValue() == 1;
                    AidlProxy manager = ProjectorFocusControl.getFocusManager();
                    ServiceConnector.requireOwnerAndService();
                    OemMethod[] methods = new OemMethod[] {
                            ProjectorFocusCodes.getPictureAdjustEnableAutoColor,
                            ProjectorFocusCodes.setPictureAdjustEnableAutoColor
                    };

                    // Checks that both the getter and the setter exist before writing.
                    manager.checkAvailable(methods);
                    SetupUtilsKt.invokeBoolean(manager, ProjectorFocusCodes.setPictureAdjustEnableAutoColor, enabled);
                    Boolean expected = enabled;

                    // Same 11-read, 100 ms schedule as the Bluetooth delay loop, except that the
                    // focus manager is fetched again on each attempt.
                    int attempt = 0;

                    while(true) {
                        if(attempt < 11) {
                            if (attempt != 0) {
                                Thread.sleep(100L);
                            }

                            AidlProxy reader = ProjectorFocusControl.getFocusManager();
                            // setAndVerify called with only the getter serves as the read here,
                            // and its result is compared with the requested Boolean.
                            if(Checks.areEqual(SetupUtilsKt.setAndVerify(reader, ProjectorFocusCodes.getPictureAdjustEnableAutoColor), expected)) {
                                break;
                            }

                            ++attempt;
                            continue;
                        }

                        throw new IllegalStateException("Wall color adaptation did not read back as " + expected);
                    }
                }
            }

            // Every branch except the audio output switch reaches this shared return.
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Lets checked exceptions (e.g. from Thread.sleep) pass through map unchanged.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is converted at run time; the
        // RuntimeException return type lets the caller write throw.
        throw (T) thrown;
    }
}
