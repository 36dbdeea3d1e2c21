/*
 * Background job with two modes, chosen by the constructor that built it. Kind 0 polls the pairing
 * endpoint with the pairing's poll token and, when the server reports completion, verifies the
 * returned token. Kind 1 checks whether the service manager instance can supply a proxy. Neither
 * mode touches views: each packages its outcome with the captured generation number and posts a
 * runnable to TaskDispatcher.mainHandler, where the owning activity is updated. Any throwable
 * leaves invoke unchanged through rethrowUnchecked.
 */
package app.license;

import app.callbacks.TaskDispatcher;
import app.common.BaseActivity;
import app.control.XgimiServiceManager;
import app.melsavik.PhotoLoadTask;
import app.melsavik.ScreensaverRotator;
import app.setup.SetupUtilsKt;
import io.quavero.app.licensing.ActivationActivity;
import io.quavero.app.ui.SettingsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ActivationPoller implements callbacks.Action {
    public final int kind;
    public final BaseActivity owner;
    public final Object payload;
    /**
     * Retry count of the owner, taken when the job was created and handed to the posted runnable
     * along with the result.
     */
    public final int generation;

    public ActivationPoller(ActivationActivity activationActivity, Pairing pairing, int i) {
        this.kind = 0;
        this.owner = activationActivity;
        this.payload = pairing;
        this.generation = i;
    }

    public ActivationPoller(SettingsActivity settingsActivity, int i, ScreensaverRotator screensaverRotator) {
        this.kind = 1;
        this.owner = settingsActivity;
        this.generation = i;
        this.payload = screensaverRotator;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0: {
                    ActivationActivity activationActivity = (ActivationActivity) this.owner;
                    Pairing pairing = (Pairing) this.payload;
                    int retryCount = this.generation;
                    ServerResponse serverResponse;
                    // A stopped activity skips the network call, but the null response is still
                    // posted, so the UI side runs with no result.
                    if (!activationActivity.started) {
                        serverResponse = null;
                    } else {
                        LicenseManager licenseManager = LicenseManager.INSTANCE;
                        String pollToken = pairing.pollToken;
                        JSONObject put = new JSONObject().put("poll", pollToken);
                        Intrinsics.checkNotNullExpressionValue(put, "put(...)");
                        serverResponse = SetupUtilsKt.postJson("pair/poll", put, null);
                    }
                    String optString = serverResponse != null ? serverResponse.json.optString("status") : null;
                    ActionResult actionResult;
                    // Only HTTP 200 with status "done" counts as completion. Any other status, any
                    // other code, or a missing response leaves the result null, and PollRunnable
                    // receives the raw status and response instead.
                    if (serverResponse != null && serverResponse.status == 200 && Intrinsics.areEqual(optString, "done")) {
                        LicenseManager licenseManager2 = LicenseManager.INSTANCE;
                        String optString2 = serverResponse.json.optString("token");
                        Intrinsics.checkNotNullExpressionValue(optString2, "optString(...)");
                        actionResult = LicenseManager.verifyToken(optString2, null);
                    } else {
                        actionResult = null;
                    }
                    TaskDispatcher.mainHandler.post(new PollRunnable(activationActivity, retryCount, actionResult, optString, serverResponse, pairing));
                    break;
                }
                default: {
                    SettingsActivity settingsActivity = (SettingsActivity) this.owner;
                    int retryCount2 = this.generation;
                    ScreensaverRotator screensaverRotator = (ScreensaverRotator) this.payload;
                    // Stays null if awaitProxy throws, so the equality check below yields false,
                    // the same as a null proxy.
                    Object connected = null;
                    try {
                        // awaitProxy is called with 3000, so this background job may block there
                        // before it posts anything.
                        connected = XgimiServiceManager.instance.awaitProxy(3000L) != null;
                    } catch (Throwable e) {
                        // A failed lookup counts as unavailable.
                    }
                    boolean available = Intrinsics.areEqual(connected, Boolean.TRUE);
                    TaskDispatcher.mainHandler.post(new PhotoLoadTask(settingsActivity, retryCount2, available, screensaverRotator));
                    break;
                }
            }
            return Unit.INSTANCE;
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
