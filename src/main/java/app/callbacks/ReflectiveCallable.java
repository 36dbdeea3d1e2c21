package app.callbacks;

import kotlin.jvm.internal.FunctionReferenceImpl;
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

/**
 * Reader bound through Query to a receiver, with kind choosing the method called. The receiver
 * must be the type each case casts to, or a ClassCastException is thrown.
 */
public final class ReflectiveCallable extends FunctionReferenceImpl implements Action {
    public final int kind;

    public ReflectiveCallable(int i11, Object obj, Class cls, String str, String str2, int i12, int i13, int i14) {
        super(i11, obj, cls, str, str2, i12, i13);
        this.kind = i14;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SetupUtilsKt.readInt(((TvControl) this.receiver).service(), TvManagerCodes.queryLevel);
            case 1:
                return ((TvControl) this.receiver).readOption();
            case 2:
                return ((TvControl) this.receiver).readTarget();
            case 3:
                return ((TvControl) this.receiver).readSource();
            case 4:
                return ((TvControl) this.receiver).readMode();
            case 5:
                return ((TvControl) this.receiver).readActive();
            case 6:
                return ((TvControl) this.receiver).readSwitch();
            case 7:
                return ((TvControl) this.receiver).readIndex();
            case 8:
                return ((TvControl) this.receiver).readState();
            case 9:
                return ((TvControl) this.receiver).readFlag();
            case 10:
                GimiCommonCheck gimiCommonCheck = (GimiCommonCheck) this.receiver;
                // getClass() throws on a null receiver, even though the value comes from a static
                // read.
                gimiCommonCheck.getClass();
                return GimiCommonCheck.readValue();
            case 11:
                return ((TvControl) this.receiver).readCount();
            case 12:
                return ((DisplayControl) this.receiver).readValue();
            case 13:
                return ((DisplayControl) this.receiver).readMode();
            case 14:
                return ((DisplayControl) this.receiver).readState();
            case 15:
                return ((DisplayControl) this.receiver).readLevel();
            case 16:
                return ((DisplayControl) this.receiver).readSource();
            case 17:
                return ((ProjectorFocusControl) this.receiver).readValue();
            case 18:
                return ((ProjectorFocusControl) this.receiver).readState();
            case 19:
                return ((MotionDetectionControl) this.receiver).readState();
            case 20:
                return ((FactoryControl) this.receiver).readEnabled();
            case 21:
                return ((FactoryControl) this.receiver).readValue();
            case 22:
                return ((AudioManagerClient) this.receiver).readValue();
            case 23:
                return ((AudioManagerClient) this.receiver).readLevel();
            case 24:
                return ((AudioManagerClient) this.receiver).readEnabled();
            case 25:
                return ((AudioManagerClient) this.receiver).readState();
            case 26:
                return ((SystemControl) this.receiver).readState();
            case 27:
                return ((SystemControl) this.receiver).readValue();
            // Kinds above 27 start a DownloadJob and return Unit rather than a read value.
            default:
                ((DownloadJob) this.receiver).start();
                return Unit.INSTANCE;
        }
    }
}
