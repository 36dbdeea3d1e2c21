package app.control;

import app.setup.SetupUtilsKt;

public final class AudioControl {
    public static final AudioControl instance = new AudioControl();
    public static final GimiAudioCodes codes = GimiAudioCodes.INSTANCE;

    /**
     * Fetched through queryInterface with the audio transaction code and descriptor, then checked
     * with requireAvailable.
     */
    public static AidlProxy getAudioManager() {
        XgimiServiceManager serviceManager = XgimiServiceManager.instance;
        OemMethod txAudio = GimiServiceCodes.getGimiAudio;
        AidlProxy display = serviceManager.queryInterface(txAudio, GimiAudioCodes.INSTANCE.descriptor);
        SetupUtilsKt.requireAvailable(display, "IGimiAudio");
        return display;
    }

    public static int bluetoothDelay() {
        AidlProxy avManager = getAudioManager();
        OemMethod tmpStartX = GimiAudioCodes.getAudioOutDeviceDelay;
        // Sends the fixed argument 3 (the Bluetooth output) to getAudioOutDeviceDelay; the int
        // reply is that output's delay.
        int startX = 3;
        return SetupUtilsKt.invokeIntArgs(avManager, tmpStartX, startX);
    }

    /**
     * The digital audio output format: 0 PCM, 1 RAW (passthrough), 2 AUTO.
     */
    public static int format() {
        AidlProxy audioManager = getAudioManager();
        return SetupUtilsKt.readInt(audioManager, GimiAudioCodes.getAudioDataFormat);
    }
}
