/*
 * Dispatches one callback per selector, so a single function-reference class can stand in for many
 * zero-argument actions used by the settings screens, the license screen, the quick panel,
 * downloads and the home screen. invoke switches on the selector stored at construction. Some
 * branches read a current device value through the control classes; others act on the bound
 * receiver inherited from FunctionReferenceImpl and return Unit.INSTANCE. The license deactivation
 * branch posts the stored token to the server and records the loss only after the server confirms.
 * Any throwable is rethrown unchanged through sneakyThrow, so checked exceptions leave invoke
 * without wrapping.
 */
package app.settings;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputFilter;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.callbacks.QuickSettings;
import app.callbacks.UiHelper;
import app.control.AidlProxy;
import app.control.AspectControl;
import app.control.AudioControl;
import app.control.AudioManagerClient;
import app.control.AudioManagerSpec;
import app.control.DisplayControl;
import app.control.FactoryControl;
import app.control.GimiAudioCodes;
import app.control.GimiVideoCodes;
import app.control.ServiceManagerLookup;
import app.control.SystemControl;
import app.control.TvControl;
import app.control.TvManagerCodes;
import app.installer.DownloadJob;
import app.license.ActionResult;
import app.license.Binding;
import app.license.ClickDispatcher;
import app.license.DeviceIdentity;
import app.license.LicenseManager;
import app.license.LicenseTimeTracker;
import app.license.ServerResponse;
import app.license.Session;
import app.license.TokenVerifier;
import app.setup.SetupUtilsKt;

import io.quavero.app.R;
import io.quavero.app.licensing.ActivationActivity;
import io.quavero.app.quick.QuickPanelActivity;
import io.quavero.app.quick.QuickPanelService;
import io.quavero.app.quick.QuickPanelSettings;
import io.quavero.app.ui.HomeActivity;

import java.util.Map;

import org.json.JSONObject;

public final class ActionTask extends kotlin.jvm.internal.FunctionReferenceImpl implements callbacks.Action {
    /**
     * Chosen once in the constructor and never changed; it picks the branch that invoke runs.
     * Values 0 through 28 have their own case, and every other value, including negatives, falls
     * to the default branch.
     */
    public final int selector;

    /**
     * The first six arguments go straight to FunctionReferenceImpl, which keeps the receiver that
     * the receiver-based branches later cast to their expected type; maxCount is not stored.
     */
    public ActionTask(int kind, Object target, Class type, String fileName, String label, int flags, int maxCount, int selector) {
        super(kind, target, type, fileName, label, flags);
        this.selector = selector;
    }

    // Each selector value stands for one referenced function; receiver is the bound receiver.
    @Override
    public final Object invoke() {
        // Wrapping the whole switch means a failure in any device read or UI step leaves invoke as
        // the original throwable rather than a wrapped one.
        try {
            switch (selector) {
                case 0:
                    return AudioManagerClient.soundEffect();
                case 1:
                    {
                        return AudioManagerClient.volumeLeveling();
                    }
                case 2:
                    return AudioManagerClient.dialogueEnhance();
                case 3:
                    return SystemControl.bootMusic();
                case 4:
                    return FactoryControl.powerOnWithAc();
                case 5:
                    {
                        // Deactivation falls back to the "no license" result at each missing
                        // piece: no session, no raw token, no identity, or a token the verifier
                        // cannot parse for this binding. Only a token that passes all four checks
                        // reaches the network.
                        Session session = LicenseManager.state;
                        ActionResult result;
                        if (session == null) {
                            result = new ActionResult(false, R.string.cat_license_none);
                        } else {
                            String token = session.raw;
                            if (token == null) {
                                result = new ActionResult(false, R.string.cat_license_none);
                            } else {
                                DeviceIdentity identity = session.identity;
                                if (identity != null) {
                                    Binding binding = identity.binding;
                                    if (((TokenVerifier) LicenseManager.verifierProvider.getValue()).parseToken(binding, token) == null) {
                                        result = new ActionResult(false, R.string.cat_license_none);
                                    } else {
                                        JSONObject request = new JSONObject().put("token", token).put("device", binding.device);
                                        ServerResponse response = SetupUtilsKt.postJson("deactivate", request, null);
                                        // All four conditions must hold for success, and they
                                        // short-circuit from left to right. A null response, a
                                        // status other than 200, or an "ok" field that is not
                                        // Boolean.TRUE skips recordValidationLoss, so local
                                        // license state changes only after the server confirms. A
                                        // false return from recordValidationLoss still reports the
                                        // deactivate-failed message.
                                        result = response != null && response.status == 200
                                                && Intrinsics.areEqual(response.json.opt("ok"), Boolean.TRUE)
                                                && LicenseManager.recordValidationLoss(session, null)
                                                ? new ActionResult(true, R.string.cat_license_deactivated)
                                                : new ActionResult(false, R.string.cat_license_deactivate_failed);
                                    }
                                } else {
                                    result = new ActionResult(false, R.string.cat_license_none);
                                }
                            }
                        }
                        return result;
                    }
                case 6:
                    {
                        // Builds the manual-key dialog on the receiving activity; the entered text
                        // is read later by the ClickDispatcher on the positive button, which holds
                        // both the EditText and the activity.
                        ActivationActivity activity = (ActivationActivity) receiver;
                        EditText text = new EditText(activity);
                        text.setHint(R.string.cat_license_key_pattern);
                        // Visible-password text without suggestions
                        text.setInputType(524433);
                        // Not important for autofill
                        text.setImportantForAutofill(2);
                        // Caps the typed key at 100 characters.
                        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                        text.setSingleLine(true);
                        LinearLayout layout = new LinearLayout(activity);
                        // Side padding of 24 dp and top padding of 12 dp are converted to pixels
                        // for the current screen density, with no bottom padding.
                        layout.setPadding(UiHelper.dpToPx(activity, 24), UiHelper.dpToPx(activity, 12), UiHelper.dpToPx(activity, 24), 0);
                        layout.addView(text, new LinearLayout.LayoutParams(-1, -2));
                        Dialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.activation_manual).setView(layout)
                                .setNegativeButton(R.string.common_cancel, null)
                                .setPositiveButton(R.string.activation_activate, new ClickDispatcher(text, activity, 0)).create();
                        // Focus is requested before show so that the key field already holds input
                        // focus when the dialog appears.
                        text.requestFocus();
                        Window window = dialog.getWindow();
                        if (window != null) {
                            // Keep the entered key out of screenshots
                            window.addFlags(8192);
                        }
                        Window window1 = dialog.getWindow();
                        if (window1 != null) {
                            window1.setSoftInputMode(5);
                        }
                        dialog.show();
                        // Side-effect branches return Unit.INSTANCE instead of a value.
                        return Unit.INSTANCE;
                    }
                case 7:
                    return ((LicenseTimeTracker) receiver).getNextTime();
                case 8:
                    {
                        return AudioManagerClient.volumeLeveling();
                    }
                case 9:
                    return AspectControl.pictureMode();
                case 10:
                    return TvControl.irisLevel();
                case 11:
                    return AudioManagerClient.soundEffect();
                case 12:
                    return DisplayControl.getGameMode();
                case 13:
                    return DisplayControl.gameOption();
                case 14:
                    return TvControl.allm();
                case 15:
                    return TvControl.hdrToneMapping();
                case 16:
                    // When original-frame is on, the fixed value 4 is reported instead of the
                    // stored level. For example, originalFrame true gives 4 even if memcLevel
                    // would return 2, while false returns memcLevel unchanged.
                    return TvControl.originalFrame() ? 4 : TvControl.memcLevel();
                case 17:
                    {
                        return AudioControl.format();
                    }
                case 18:
                    ((QuickPanelActivity) receiver).finish();
                    return Unit.INSTANCE;
                case 19:
                    ((QuickPanelService) receiver).removePanel();
                    return Unit.INSTANCE;
                case 20:
                    ((QuickPanelSettings) receiver).openAccessibilitySettings();
                    return Unit.INSTANCE;
                case 21:
                    ((DownloadJob) receiver).throwIfCancelled();
                    return Unit.INSTANCE;
                case 22:
                    {
                        // Collects the home screen's quick summary. Each of the five reads sits in
                        // its own try block, so one failing control leaves just that field null
                        // while the rest are still filled in.
                        HomeActivity home = (HomeActivity) receiver;
                        Number iris = null;
                        try {
                            iris = TvControl.irisLevel();
                        } catch (Throwable ignored) {
                        }
                        String irisText;
                        if (iris != null) {
                            int intValue = iris.intValue();
                            // An iris value of 0 shows the dynamic label. Any other value is read
                            // as tenths and formatted with one decimal in the first configured
                            // locale, so 18 becomes "f/1.8".
                            irisText = intValue == 0 ? home.getString(R.string.apps_iris_dynamic)
                                    : String.format(home.getResources().getConfiguration().getLocales().get(0), "f/%.1f",
                                    intValue / 10.0F);
                        } else {
                            irisText = null;
                        }
                        Integer tvStatus = null;
                        try {
                            tvStatus = DisplayControl.lumensLevel();
                        } catch (Throwable ignored) {
                        }
                        Number pictureMode = null;
                        try {
                            pictureMode = AspectControl.pictureMode();
                        } catch (Throwable ignored) {
                        }
                        String pictureText;
                        if (pictureMode != null) {
                            // The picture-mode code is looked up in NetworkLabels.categoryMap; a
                            // code with no entry is shown with the custom label rather than left
                            // blank.
                            Integer labelRes = (Integer) ((Map) NetworkLabels.categoryMap).get(pictureMode.intValue());
                            pictureText = home.getString(R.string.cat_home_picture_mode,
                                    home.getString(labelRes != null ? labelRes.intValue() : R.string.cat_custom));
                        } else {
                            pictureText = null;
                        }
                        Number soundMode = null;
                        try {
                            soundMode = AudioManagerClient.soundEffect();
                        } catch (Throwable ignored) {
                        }
                        String soundText;
                        if (soundMode != null) {
                            // Sound-mode codes are looked up in OemSettings.labelResIds, again
                            // falling back to the custom label for unknown codes.
                            Integer labelRes = (Integer) OemSettings.labelResIds.get(soundMode.intValue());
                            soundText = home.getString(R.string.cat_home_sound_mode,
                                    home.getString(labelRes != null ? labelRes.intValue() : R.string.cat_custom));
                        } else {
                            soundText = null;
                        }
                        Integer tvValue = null;
                        try {
                            // The input source is read from the "IGmTvManager" service only when
                            // the lookup returns a proxy; otherwise tvValue stays null.
                            AidlProxy proxy = ServiceManagerLookup.getService("IGmTvManager");
                            if (proxy != null) {
                                tvValue = proxy.invokeForInt(TvManagerCodes.getCurrentInputSource, new ValueMapper(25));
                            }
                        } catch (Throwable ignored) {
                        }
                        // Argument order matters: picture text, sound text and iris text, then the
                        // lumens reading and the input source value.
                        return new QuickSettings(pictureText, soundText, irisText, tvStatus, tvValue);
                    }
                case 23:
                    ((HomeActivity) receiver).showAllApps();
                    return Unit.INSTANCE;
                case 24:
                    {
                        HomeActivity home = (HomeActivity) receiver;
                        Intent intent = home.vendorHomeIntent();
                        // With no vendor home intent, the branch throws IllegalStateException
                        // carrying the localized unavailable message, which the outer catch
                        // rethrows to the caller unchanged.
                        if (intent == null) {
                            String message = home.getString(R.string.cat_original_unavailable);
                            throw new IllegalStateException(message);
                        }
                        home.startActivity(intent);
                        return Unit.INSTANCE;
                    }
                case 25:
                    ((HomeActivity) receiver).showAllApps();
                    return Unit.INSTANCE;
                case 26:
                    {
                        return AspectControl.mfc();
                    }
                case 27:
                    return AspectControl.noiseReduction();
                case 28:
                    return AspectControl.pictureMode();
                // Reached for any selector that has no case of its own.
                default:
                    return AspectControl.aspectWire();
            }
        } catch (Throwable th) {
            // sneakyThrow never returns normally; the throw keyword here only lets the catch block
            // end without producing a return value.
            throw sneakyThrow(th);
        }
    }

    /**
     * Generic erasure makes the cast to T unchecked at run time, so the original throwable,
     * checked or not, is thrown as it is while the signature declares only a RuntimeException
     * return.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}
