/*
 * Declares the hardware audio interface and its methods, each with its known transaction code,
 * registered on the shared spec instance in the order listed. An AidlProxy resolves these methods
 * only when its interface name equals this spec's descriptor.
 */
package app.control;

public final class AudioManagerSpec extends AidlInterfaceSpec {
    /**
     * Static initializers run in textual order, so this field is set before the static block;
     * moved below it, defineMethod would be called on null.
     */
    public static final AudioManagerSpec audioManager = new AudioManagerSpec("IGmAudioManager", true);
    public static final OemMethod setAudioOutputMethod;
    public static final OemMethod getAudioOutputMethod;
    public static final OemMethod setSoundeffectMethod;
    public static final OemMethod getSoundeffectMethod;
    public static final OemMethod setVolumeBalanceEnableMethod;
    public static final OemMethod getVolumeBalanceEnableMethod;
    public static final OemMethod setAudioDeviceSwitchModeMethod;
    public static final OemMethod getAudioDeviceSwitchModeMethod;
    public static final OemMethod isAudioDeviceConnectedMethod;
    public static final OemMethod getSoundProcessTypeMethod;
    public static final OemMethod setDolbyAc4DeMethod;
    public static final OemMethod getDolbyAc4DeMethod;
    public static final OemMethod setDtsDrcMethod;
    public static final OemMethod getDtsDrcMethod;

    static {
        // Because this is a hardware interface, the legacy fallback in resolveMethod never
        // applies. On a build not in the trusted list, a method with no stub code is therefore
        // unavailable, and its known code here goes unused.
        setAudioOutputMethod = audioManager.defineMethod("setAudioOutput", 2);
        getAudioOutputMethod = audioManager.defineMethod("getAudioOutput", 3);
        setSoundeffectMethod = audioManager.defineMethod("setSoundeffect", 6);
        getSoundeffectMethod = audioManager.defineMethod("getSoundeffect", 7);
        setVolumeBalanceEnableMethod = audioManager.defineMethod("setVolumeBalanceEnable", 24);
        getVolumeBalanceEnableMethod = audioManager.defineMethod("getVolumeBalanceEnable", 25);
        setAudioDeviceSwitchModeMethod = audioManager.defineMethod("setAudioDeviceSwitchMode", 31);
        getAudioDeviceSwitchModeMethod = audioManager.defineMethod("getAudioDeviceSwitchMode", 32);
        isAudioDeviceConnectedMethod = audioManager.defineMethod("isAudioDeviceConnected", 33);
        getSoundProcessTypeMethod = audioManager.defineMethod("getSoundProcessType", 40);
        setDolbyAc4DeMethod = audioManager.defineMethod("setDolbyAc4De", 60);
        getDolbyAc4DeMethod = audioManager.defineMethod("getDolbyAc4De", 61);
        setDtsDrcMethod = audioManager.defineMethod("setDtsDrc", 71);
        getDtsDrcMethod = audioManager.defineMethod("getDtsDrc", 72);
    }

    /**
     * Methods are registered only on audioManager; any other instance starts with an empty method
     * list.
     */
    public AudioManagerSpec(String name, boolean hardware) {
        super(name, hardware);
    }
}
