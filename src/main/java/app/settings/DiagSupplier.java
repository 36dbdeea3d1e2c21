package app.settings;

import android.os.Handler;
import android.os.Looper;

import app.control.DisplayControl;
import app.control.DisplayManagerCodes;
import app.control.ProjectorFocusCodes;
import app.control.ProjectorFocusControl;
import app.control.ServiceConnector;
import app.control.ServiceManagerLookup;
import app.control.TvControl;
import app.control.TvManagerCodes;
import app.license.Ed25519;
import app.license.TokenVerifier;
import app.setup.SetupUtilsKt;
import callbacks.Action;
import kotlin.Unit;

/**
 * Supplies one small value, chosen by the kind fixed at construction. Kinds 7, 9, 11, 16, 17, 18,
 * 19 and 22 do nothing and return Unit; they stand for "no action", such as a dialog's cancel button.
 */
public final class DiagSupplier implements Action {
    public final int kind;

    public DiagSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0:
                    // The current 3D format, matching the option values 1 (off) to 4.
                    return SetupUtilsKt.readInt(DisplayControl.getDisplayManager(), DisplayManagerCodes.getCurrent3DFormat);
                case 1:
                    // Wall colour correction as an option value: 1 on, 0 off.
                    return SetupUtilsKt.setAndVerify(ProjectorFocusControl.getFocusManager(), ProjectorFocusCodes.getPictureAdjustEnableAutoColor) ? 1 : 0;
                case 2: {
                    // ALLM applies to the HDMI inputs only, input sources 1 to 3. A failed read hides
                    // the row.
                    Boolean hdmi;
                    try {
                        int source = SetupUtilsKt.readInt(TvControl.getTvManager(), TvManagerCodes.getCurrentInputSource);
                        hdmi = 1 <= source && source < 4;
                    } catch (Throwable ignored) {
                        hdmi = null;
                    }
                    return Boolean.TRUE.equals(hdmi);
                }
                case 3:
                    // Vendor rows show while the vendor service is reachable.
                    return ServiceConnector.isXgimiAvailable();
                case 4:
                    // The EDID version the HDMI inputs announce, as text.
                    return String.valueOf(SetupUtilsKt.readInt(TvControl.getTvManager(), TvManagerCodes.queryState));
                case 6:
                    return Boolean.TRUE;
                case 8:
                    // The Ed25519 base point: y = 4/5 with an even x, in its 32-byte encoding.
                    return Ed25519.decodePoint(SetupUtilsKt.hexToBytes("5866666666666666666666666666666666666666666666666666666666666666"));
                case 10:
                    // Kind 16 of ValueMapper is its Ed25519 check, which the verifier calls through
                    // transform.
                    return new TokenVerifier(new ValueMapper(16));
                case 15:
                    // ServiceManager is hidden API, so its static lookup is reached by reflection.
                    return Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
                case 20:
                    return new Handler(Looper.getMainLooper());
                case 24:
                    return TvControl.dynamicContrast();
                case 25:
                    return TvControl.aiContrast();
                case 26:
                    return TvControl.superResolution();
                case 27:
                    // The display manager's binder as the service manager returns it, before any
                    // proxy is built.
                    return ServiceManagerLookup.lookupBinder("IDisplayManager");
                case 28:
                    return TvControl.hdrToneMapping();
                case 29:
                    return TvControl.colorOptimization();
                default:
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            // Checked exceptions from reflection and the service reads leave unchanged.
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
