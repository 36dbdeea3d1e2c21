package app.settings;

import kotlin.jvm.internal.Intrinsics;
import android.os.Build;
import android.os.Looper;

import app.control.AidlProxy;
import app.control.AspectControl;
import app.control.AudioControl;
import app.control.AudioManagerClient;
import app.control.DisplayControl;
import app.control.DisplayManagerCodes;
import app.control.GimiAudioCodes;
import app.control.GimiCommonCheck;
import app.control.ServiceConnector;
import app.control.ServiceManagerLookup;
import app.control.TvManagerCodes;
import app.control.XgimiServiceManager;
import app.melsavik.LookStore;
import app.setup.SetupUtilsKt;
import callbacks.Action;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.LinkedHashMap;

public final class SystemQueryTask implements Action {
    /**
     * Selects the query; values 0 to 28 have their own cases, and any other value runs the
     * input-source plus video-playing check.
     */
    public final int kind;

    public SystemQueryTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Shared result slots: num and status start null, and z starts true, with each branch
        // clearing it when a condition fails. i (0) serves kind 16 and i3 (1) serves kind 12.
        Object num = null;
        Integer status = null;
        int i = 0;
        boolean z = true;
        int i2 = this.kind;
        int i3 = 1;
        switch (i2) {
            case 0:
                // True on API level 33 or higher.
                if (Build.VERSION.SDK_INT < 33) {
                    z = false;
                }
                return Boolean.valueOf(z);
            case 1:
                // True when nothing accepts connections on the local ADB port
                if (Looper.getMainLooper().isCurrentThread()) {
                    throw new IllegalStateException("Privileged helper cannot run on the main thread");
                }
                try {
                    Socket socket = new Socket();
                    try {
                        socket.connect(new InetSocketAddress("127.0.0.1", 5555), 500);
                    } catch (Throwable th) {
                        // The socket and the error go to closeSuppressed before the error is
                        // rethrown. An IOException or SecurityException then reaches the outer
                        // catch and yields false, while any other throwable leaves invoke.
                        SetupUtilsKt.closeSuppressed(socket, th);
                        throw th;
                    }
                    socket.close();
                } catch (IOException e) {
                    z = false;
                } catch (SecurityException e2) {
                    z = false;
                }
                // Kind 1 reports the port closed and kind 2 reports it open; both use the same
                // probe.
                return Boolean.valueOf(!z);
            case 2:
                // True when the local ADB port accepts connections
                if (Looper.getMainLooper().isCurrentThread()) {
                    throw new IllegalStateException("Privileged helper cannot run on the main thread");
                }
                try {
                    Socket socket2 = new Socket();
                    try {
                        socket2.connect(new InetSocketAddress("127.0.0.1", 5555), 500);
                    } catch (Throwable th3) {
                        SetupUtilsKt.closeSuppressed(socket2, th3);
                        throw th3;
                    }
                    socket2.close();
                } catch (IOException e3) {
                    z = false;
                } catch (SecurityException e4) {
                    z = false;
                }
                return Boolean.valueOf(z);
            case 3:
                return ServiceConnector.getDeviceInfo().name;
            case 4:
                return Build.DISPLAY;
            case 5:
                return Build.VERSION.RELEASE;
            case 6:
                // Kinds 6 to 9 read the current LookStore snapshot without any service call; the
                // theme is returned as its ordinal.
                return LookStore.current.dim;
            case 7:
                return LookStore.current.blur;
            case 8:
                return LookStore.current.drift;
            case 9:
                return Integer.valueOf(LookStore.current.theme.ordinal());
            case 10:
                LinkedHashMap map = OemSettings.labelResIds;
                try {
                    XgimiServiceManager xgimiServiceManager = XgimiServiceManager.instance;
                    // A zero wait means the service must already be connected; a null proxy
                    // becomes an exception, which the catch turns into a null result.
                    if (xgimiServiceManager.awaitProxy(0L) == null) {
                        throw new IllegalStateException("XGIMI service unavailable");
                    }
                    num = GimiCommonCheck.cecEnabled();
                } catch (Throwable unused2) {
                    num = null;
                }
                return num;
            case 11:
                LinkedHashMap map1 = OemSettings.labelResIds;
                try {
                    AidlProxy aidlProxy = ServiceManagerLookup.getService("IGmTvManager");
                    // Queries the current input source from the IGmTvManager service; a missing
                    // service or a null answer counts as false.
                    Number invokeForInt = aidlProxy != null ? aidlProxy.invokeForInt(TvManagerCodes.getCurrentInputSource, new ValueMapper(25)) : null;
                    if (invokeForInt != null) {
                        int intValue = invokeForInt.intValue();
                        // Only sources 1 to 3 give true: a source of 2 keeps z true, while 0 or 4
                        // clears it.
                        if (1 > intValue || intValue >= 4) {
                            z = false;
                        }
                    } else {
                        z = false;
                    }
                    num = Boolean.valueOf(z);
                } catch (Throwable unused3) {
                    num = null;
                }
                // Any caught failure leaves num null, which is not equal to TRUE and so yields
                // false.
                return Boolean.valueOf(Intrinsics.areEqual(num, Boolean.TRUE));
            case 12:
                int pictureQuality = DisplayControl.gameOption();
                // Values outside 0 to 3 throw. Inside that range, 2 and 3 map to 1, while 0 and 1
                // map to 0.
                if (0 <= pictureQuality && pictureQuality < 4) {
                    if (2 > pictureQuality || pictureQuality >= 4) {
                        i3 = 0;
                    }
                    return Integer.valueOf(i3);
                }
                throw new IllegalStateException("Check failed.".toString());
            case 13:
                LinkedHashMap map2 = OemSettings.labelResIds;
                try {
                    status = AudioManagerClient.switchMode();
                } catch (Throwable unused4) {
                    status = null;
                }
                // True unless switchMode reads exactly 1, so a failed read gives true; kind 18
                // returns the opposite for the same reading.
                return Boolean.valueOf(!(status != null && status.intValue() == 1));
            case 14:
                LinkedHashMap map3 = OemSettings.labelResIds;
                try {
                    XgimiServiceManager xgimiServiceManager2 = XgimiServiceManager.instance;
                    if (xgimiServiceManager2.awaitProxy(0L) == null) {
                        throw new IllegalStateException("XGIMI service unavailable");
                    }
                    AidlProxy audioManager = AudioControl.getAudioManager();
                    num = SetupUtilsKt.readInt(audioManager, GimiAudioCodes.getAudioDataFormat);
                } catch (Throwable unused5) {
                    num = null;
                }
                // Unlike kind 10, a failed or missing read here reaches the caller as
                // IllegalStateException instead of null.
                if (num == null) {
                    throw new IllegalStateException("Audio service unavailable");
                }
                return num;
            case 15:
                LinkedHashMap map4 = OemSettings.labelResIds;
                try {
                    // True only when audioOutput reads 3; a failed read gives false.
                    if (AudioManagerClient.audioOutput() != 3) {
                        z = false;
                    }
                    num = Boolean.valueOf(z);
                } catch (Throwable unused6) {
                    num = null;
                }
                return Boolean.valueOf(Intrinsics.areEqual(num, Boolean.TRUE));
            case 16:
                LinkedHashMap map5 = OemSettings.labelResIds;
                try {
                    XgimiServiceManager xgimiServiceManager3 = XgimiServiceManager.instance;
                    if (xgimiServiceManager3.awaitProxy(0L) == null) {
                        throw new IllegalStateException("XGIMI service unavailable");
                    }
                    int audioVolume = AudioControl.bluetoothDelay();
                    // A reading of -1 is returned as 0; a failed read or a missing service returns
                    // null, because num is still null at that point.
                    if (audioVolume != -1) {
                        i = audioVolume;
                    }
                    return Integer.valueOf(i);
                } catch (Throwable unused7) {
                    return num;
                }
            case 17:
                // There is no catch here, so a failing dtsDrc call propagates; the result is true
                // only for a reading of 100.
                if (AudioManagerClient.dtsDrc() != 100) {
                    z = false;
                }
                return Boolean.valueOf(z);
            case 18:
                LinkedHashMap map6 = OemSettings.labelResIds;
                try {
                    status = AudioManagerClient.switchMode();
                } catch (Throwable unused8) {
                    status = null;
                }
                // True only when switchMode reads exactly 1; a failed read gives false.
                return Boolean.valueOf(status != null && status.intValue() == 1);
            case 19:
                LinkedHashMap map7 = OemSettings.labelResIds;
                try {
                    // Kinds 19, 21, 22, 24 and 26 return the raw integer reading, or null when the
                    // call throws.
                    num = Integer.valueOf(AudioManagerClient.audioOutput());
                    return num;
                } catch (Throwable unused9) {
                    return num;
                }
            case 20:
                LinkedHashMap map8 = OemSettings.labelResIds;
                try {
                    num = Boolean.valueOf(DisplayControl.isPlayingHdrVideo());
                } catch (Throwable unused10) {
                    num = null;
                }
                // A failed HDR read counts as false.
                return Boolean.valueOf(Intrinsics.areEqual(num, Boolean.TRUE));
            case 21:
                LinkedHashMap map9 = OemSettings.labelResIds;
                try {
                    XgimiServiceManager xgimiServiceManager4 = XgimiServiceManager.instance;
                    if (xgimiServiceManager4.awaitProxy(0L) == null) {
                        throw new IllegalStateException("XGIMI service unavailable");
                    }
                    num = Integer.valueOf(AspectControl.pictureMode());
                    return num;
                } catch (Throwable unused11) {
                    return num;
                }
            case 22:
                LinkedHashMap map10 = OemSettings.labelResIds;
                try {
                    XgimiServiceManager xgimiServiceManager5 = XgimiServiceManager.instance;
                    if (xgimiServiceManager5.awaitProxy(0L) == null) {
                        throw new IllegalStateException("XGIMI service unavailable");
                    }
                    num = Integer.valueOf(AspectControl.getAspectRatio());
                    return num;
                } catch (Throwable unused12) {
                    return num;
                }
            case 23:
                LinkedHashMap map11 = OemSettings.labelResIds;
                try {
                    XgimiServiceManager xgimiServiceManager6 = XgimiServiceManager.instance;
                    if (xgimiServiceManager6.awaitProxy(0L) == null) {
                        throw new IllegalStateException("XGIMI service unavailable");
                    }
                    num = AspectControl.noiseReduction();
                } catch (Throwable unused13) {
                    num = null;
                }
                // A failed or missing noise-reduction reading throws rather than returning null.
                if (num == null) {
                    throw new IllegalStateException("Video unavailable");
                }
                return num;
            case 24:
                LinkedHashMap map12 = OemSettings.labelResIds;
                try {
                    num = Integer.valueOf(DisplayControl.lumensLevel());
                    return num;
                } catch (Throwable unused14) {
                    return num;
                }
            case 25:
                LinkedHashMap map13 = OemSettings.labelResIds;
                // Kinds 25 and 28 return opposite values of the same OemSettings check.
                return Boolean.valueOf(OemSettings.isNotModelTen());
            case 26:
                LinkedHashMap map14 = OemSettings.labelResIds;
                try {
                    // This is the same lumensMode reading that FilteredListTask kind 0 compares
                    // with 17.
                    num = Integer.valueOf(DisplayControl.lumensMode());
                    return num;
                } catch (Throwable unused15) {
                    return num;
                }
            case 27:
                LinkedHashMap map15 = OemSettings.labelResIds;
                try {
                    AidlProxy aidlProxy2 = ServiceManagerLookup.getService("IGmTvManager");
                    Number invokeForInt2 = aidlProxy2 != null ? aidlProxy2.invokeForInt(TvManagerCodes.getCurrentInputSource, new ValueMapper(25)) : null;
                    if (invokeForInt2 != null) {
                        int intValue2 = invokeForInt2.intValue();
                        if (1 > intValue2 || intValue2 >= 4) {
                            z = false;
                        }
                    } else {
                        z = false;
                    }
                    if (z) {
                        // True needs both an input source of 1 to 3 and a non-zero getGameMode
                        // reading; getGameMode is called only when the first condition holds.
                        if (DisplayControl.getGameMode() == 0) {
                            z = false;
                        }
                    }
                    num = Boolean.valueOf(z);
                } catch (Throwable unused16) {
                    num = null;
                }
                return Boolean.valueOf(Intrinsics.areEqual(num, Boolean.TRUE));
            case 28:
                LinkedHashMap map16 = OemSettings.labelResIds;
                return Boolean.valueOf(!OemSettings.isNotModelTen());
            default:
                LinkedHashMap map17 = OemSettings.labelResIds;
                try {
                    AidlProxy aidlProxy3 = ServiceManagerLookup.getService("IGmTvManager");
                    Number invokeForInt3 = aidlProxy3 != null ? aidlProxy3.invokeForInt(TvManagerCodes.getCurrentInputSource, new ValueMapper(25)) : null;
                    if (invokeForInt3 != null) {
                        int intValue3 = invokeForInt3.intValue();
                        if (1 > intValue3 || intValue3 >= 4) {
                            z = false;
                        }
                    } else {
                        z = false;
                    }
                    if (z) {
                        AidlProxy displayManager = DisplayControl.getDisplayManager();
                        // The default kind requires an input source of 1 to 3 and a true
                        // setAndVerify result for the isVideoPlaying code; any throw gives false.
                        if (!SetupUtilsKt.setAndVerify(displayManager, DisplayManagerCodes.isVideoPlaying)) {
                            z = false;
                        }
                    }
                    num = Boolean.valueOf(z);
                } catch (Throwable unused17) {
                    num = null;
                }
                return Boolean.valueOf(Intrinsics.areEqual(num, Boolean.TRUE));
        }
    }
}
