package app.control;

import app.settings.IndexedAction;
import app.setup.SetupUtilsKt;

/**
 * Reads of the IGmAudioManager HAL. Each call repeats the lookup, which returns the cached proxy
 * while its binder is alive.
 */
public final class AudioManagerClient {
    public static final AudioManagerClient INSTANCE = new AudioManagerClient();
    public static final AudioManagerSpec codes = AudioManagerSpec.audioManager;

    public static AidlProxy getService() {
        AidlProxy service = ServiceManagerLookup.getService("IGmAudioManager");
        SetupUtilsKt.requireAvailable(service, "IGmAudioManager");
        return service;
    }

    /**
     * The current audio output device; 3 is Bluetooth.
     */
    public static int audioOutput() {
        return SetupUtilsKt.readInt(getService(), AudioManagerSpec.getAudioOutputMethod);
    }

    /**
     * The output switching mode: 0 automatic, 1 manual.
     */
    public static int switchMode() {
        return SetupUtilsKt.readInt(getService(), AudioManagerSpec.getAudioDeviceSwitchModeMethod);
    }

    /**
     * The DTS dynamic range compression level; 100 means on.
     */
    public static int dtsDrc() {
        return SetupUtilsKt.readInt(getService(), AudioManagerSpec.getDtsDrcMethod);
    }

    /**
     * The sound mode (sound effect preset).
     */
    public static int soundEffect() {
        return SetupUtilsKt.readInt(getService(), AudioManagerSpec.getSoundeffectMethod);
    }

    /**
     * The Dolby AC-4 dialogue enhancement level.
     */
    public static int dialogueEnhance() {
        return SetupUtilsKt.readInt(getService(), AudioManagerSpec.getDolbyAc4DeMethod);
    }

    /**
     * Volume leveling (volume balance) on or off; any nonzero reply counts as on.
     */
    public static boolean volumeLeveling() {
        return SetupUtilsKt.setAndVerify(getService(), AudioManagerSpec.getVolumeBalanceEnableMethod);
    }

    /**
     * Whether the given output device is connected, so that it can be offered as an option. The
     * device goes out as one byte.
     */
    public static boolean isAudioDeviceConnected(int device) {
        return getService().invokeForBoolean(AudioManagerSpec.isAudioDeviceConnectedMethod, new IndexedAction(device, 7));
    }
}
