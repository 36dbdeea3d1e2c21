/*
 * Runs one read against the receiver held by the Query base class. The kind chosen at construction
 * picks both the type the receiver is cast to and the method called on it. Kinds 0 to 27 return a
 * setting or state value from a controller, and any other kind treats the receiver as a
 * DownloadJob. A receiver of the wrong type for its kind fails with a ClassCastException at the
 * cast.
 */
package app.callbacks;

import app.collections.Query;
import app.control.AudioManagerClient;
import app.control.DisplayControl;
import app.control.FactoryControl;
import app.control.GimiCommonCheck;
import app.control.MotionDetectionControl;
import app.control.ProjectorFocusControl;
import app.control.SystemControl;
import app.control.TvControl;
import app.control.TvManagerCodes;
import app.setup.SetupUtilsKt;
import app.installer.DownloadJob;
import kotlin.Unit;
import callbacks.Action;

public final class ReflectiveCallable extends Query implements Action {
    public final int kind;

    /**
     * All arguments but the last are forwarded unchanged to Query. The last becomes the kind, the
     * only state this class adds.
     */
    public ReflectiveCallable(int i11, Object obj, Class cls, String str, String str2, int i12, int i13, int i14) {
        super(i11, obj, cls, str, str2, i12, i13);
        this.kind = i14;
    }

    @Override
    public final Object invoke() {
        // Receiver types by kind: 0 to 9 and 11 use TvControl, and 10 uses the class providing
        // cecEnabled. 12 to 16 use DisplayControl, 17 and 18 ProjectorFocusControl, and 19
        // MotionDetectionControl. 20 and 21 use FactoryControl, 22 to 25 AudioManagerClient, and
        // 26 and 27 SystemControl.
        switch (this.kind) {
            case 0:
                // Kind 0 reads an integer level from the receiver's TV manager through
                // SetupUtilsKt instead of calling a named accessor.
                return SetupUtilsKt.readInt(((TvControl) this.receiver).getTvManager(), TvManagerCodes.queryLevel);
            case 1:
                return ((TvControl) this.receiver).gammaLevel();
            case 2:
                return ((TvControl) this.receiver).localContrast();
            case 3:
                return ((TvControl) this.receiver).dynamicContrast();
            case 4:
                return ((TvControl) this.receiver).aiContrast();
            case 5:
                return ((TvControl) this.receiver).superResolution();
            case 6:
                return ((TvControl) this.receiver).hdrToneMapping();
            case 7:
                return ((TvControl) this.receiver).colorOptimization();
            case 8:
                return ((TvControl) this.receiver).earc();
            case 9:
                return ((TvControl) this.receiver).cecWakeUp();
            case 10:
                GimiCommonCheck gimiCommonCheck = (GimiCommonCheck) this.receiver;
                // getClass throws NullPointerException on a null receiver. So kind 10 still fails
                // on null, even though cecEnabled is called statically and does not use the
                // receiver.
                gimiCommonCheck.getClass();
                return GimiCommonCheck.cecEnabled();
            case 11:
                return ((TvControl) this.receiver).irisLevel();
            case 12:
                return ((DisplayControl) this.receiver).lumensLevel();
            case 13:
                return ((DisplayControl) this.receiver).ambientAdapt();
            case 14:
                return ((DisplayControl) this.receiver).lumensMode();
            case 15:
                return ((DisplayControl) this.receiver).antiRainbow();
            case 16:
                return ((DisplayControl) this.receiver).dynamicBlack();
            case 17:
                return ((ProjectorFocusControl) this.receiver).obstacleAvoid();
            case 18:
                return ((ProjectorFocusControl) this.receiver).smartFocus();
            case 19:
                return ((MotionDetectionControl) this.receiver).realtimeKeystone();
            case 20:
                return ((FactoryControl) this.receiver).bootKeystone();
            case 21:
                return ((FactoryControl) this.receiver).powerOnWithAc();
            case 22:
                return ((AudioManagerClient) this.receiver).soundEffect();
            case 23:
                return ((AudioManagerClient) this.receiver).dtsDrc();
            case 24:
                return ((AudioManagerClient) this.receiver).dialogueEnhance();
            case 25:
                return ((AudioManagerClient) this.receiver).switchMode();
            case 26:
                return ((SystemControl) this.receiver).hdmiAutoSwitch();
            case 27:
                return ((SystemControl) this.receiver).bootMusic();
            // Kinds above 27 check a DownloadJob for cancellation and return Unit rather than a read value.
            default:
                ((DownloadJob) this.receiver).throwIfCancelled();
                // Returns Unit after the cancellation check, so callers of these kinds get no
                // reading back.
                return Unit.INSTANCE;
        }
    }
}
