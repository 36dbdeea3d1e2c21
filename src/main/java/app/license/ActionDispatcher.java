/*
 * Runs one of several deferred jobs behind a single Action, chosen by kind and applied to target
 * with an int value. Kind 0 asks the server to start device pairing, checks the answer and hands
 * the result to the activation screen. Kinds 1 and 3 push a value into a setting. Kind 2 looks up
 * the install state of every store row and hands the map to the store screen. Kind 4 and any other
 * kind abort a self-update. Work that touches the UI is posted to a main handler instead of being
 * done here.
 */
package app.license;

import android.content.Context;
import android.content.pm.PackageManager;

import app.callbacks.TaskDispatcher;
import kotlin.jvm.internal.Intrinsics;
import app.installer.AppRowHolder;
import app.installer.BackgroundRunner;
import app.installer.StoreApp;
import app.installer.StoreInstallManager;
import app.melsavik.UpdateTask;
import app.lists.CollectionUtils2;
import app.util.HelpArrayBuilder;
import app.regex.StringHelper;
import app.regex.UpdateHelper;
import kotlin.Result.Failure;
import app.core.ResultHolder;
import kotlin.Unit;
import app.settings2.Choice;
import app.settings2.Setting;
import app.settings2.SliderSetting;
import app.settings2.ToggleSetting;
import app.setup.SetupUtilsKt;
import callbacks.Action;
import callbacks.Mapper;
import io.quavero.app.licensing.ActivationActivity;
import io.quavero.app.store.StoreActivity;
import io.quavero.app.ui.SettingsActivity;
import io.quavero.app.update.UpdatesActivity;
import util.bits.QrCode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class ActionDispatcher implements Action {
    /**
     * Selects the branch of invoke: 0 pairing start, 1 any adjustable setting, 2 store package
     * scan, 3 slider only, 4 and every other value self-update abort.
     */
    public final int kind;
    /**
     * Cast in each branch to the type that branch expects, so a kind paired with the wrong target
     * type fails with ClassCastException.
     */
    public final Object target;
    /**
     * Meaning depends on kind: request id for kinds 0 and 2, new setting value for 1 and 3, and
     * the number passed to abortSelfUpdate otherwise.
     */
    public final int value;

    public ActionDispatcher(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        QrCode qrCode = null;
        int checked = 0;
        int index = 0;
        switch (kind) {
            case 0: {
                ActivationActivity activationActivity = (ActivationActivity) this.target;
                int requestId = this.value;
                ServerResponse response = null;
                // The request is sent only when the activity has started and LicenseManager.state
                // and its identity both exist; otherwise response stays null and every value below
                // falls back to its default.
                if (activationActivity.started) {
                    LicenseManager licenseManager = LicenseManager.INSTANCE;
                    Session session = LicenseManager.state;
                    if (session != null) {
                        DeviceIdentity identity = session.identity;
                        if (identity != null) {
                            JSONObject request = identity.toJson();
                            Intrinsics.checkNotNullExpressionValue(request, "request(...)");
                            response = SetupUtilsKt.postJson("pair/start", request, null);
                        }
                    }
                }
                // Without a response, polling uses 5 and expiry 600; missing strings become empty
                // so the checks below fail instead of throwing.
                int interval = response != null ? response.json.optInt("interval", 5) : 5;
                int expiresIn = response != null ? response.json.optInt("expires_in", 600) : 600;
                String url = response != null ? response.json.optString("url") : null;
                if (url == null) {
                    url = "";
                }
                String code = response != null ? response.json.optString("code") : null;
                if (code == null) {
                    code = "";
                }
                String pollValue = response != null ? response.json.optString("poll") : null;
                String poll = pollValue != null ? pollValue : "";
                // only show a QR code when the server's answer is well-formed
                if (response != null && response.status == 200) {
                    // The code must be two groups of four digits or upper-case letters (without I,
                    // L, O and U) joined by a dash, and the url must be the fixed activation
                    // prefix plus the code with its dash removed, e.g. AB12-CD34 gives AB12CD34.
                    Pattern codePattern = Pattern.compile("[0-9A-HJKMNP-TV-Z]{4}-[0-9A-HJKMNP-TV-Z]{4}");
                    Intrinsics.checkNotNullExpressionValue(codePattern, "compile(...)");
                    if (codePattern.matcher(code).matches() && url.equals("https://pairing.example/activate?c=".concat(StringHelper.replace(code, "-", "")))) {
                        // The poll token must be exactly 43 letters, digits, underscores or
                        // dashes.
                        Pattern pollPattern = Pattern.compile("[A-Za-z0-9_-]{43}");
                        Intrinsics.checkNotNullExpressionValue(pollPattern, "compile(...)");
                        if (pollPattern.matcher(poll).matches()) {
                            qrCode = UpdateHelper.encodeQrCode(url);
                        }
                    }
                }
                // Posted on failure too: qrCode stays null unless every check passed, and response
                // may be null, so PairingUpdater must handle both.
                TaskDispatcher.mainHandler.post(new PairingUpdater(activationActivity, requestId, qrCode, response, poll, interval, expiresIn, code));
                break;
            }
            case 1: {
                Setting setting = (Setting) this.target;
                int settingValue = this.value;
                if (setting instanceof ToggleSetting) {
                    Mapper mapper = ((ToggleSetting) setting).set;
                    // Only 1 turns the toggle on; 0 and any other value turn it off.
                    if (settingValue == 1) {
                        checked = 1;
                    }
                    mapper.invoke(checked != 0);
                } else if (setting instanceof Choice) {
                    ((Choice) setting).set.invoke(settingValue);
                } else {
                    // Any setting other than toggle, choice or slider cannot take a value and
                    // fails here.
                    if (!(setting instanceof SliderSetting)) {
                        throw new IllegalStateException("Not an adjustable setting");
                    }
                    ((SliderSetting) setting).set.invoke(settingValue);
                }
                break;
            }
            case 2: {
                StoreActivity storeActivity = (StoreActivity) this.target;
                int requestId = this.value;
                int initialValue = StoreActivity.INITIAL_VALUE;
                PackageManager packageManager = storeActivity.getPackageManager();
                Intrinsics.checkNotNullExpressionValue(packageManager, "getPackageManager(...)");
                ArrayList rows = storeActivity.rows;
                int capacity = HelpArrayBuilder.capacityFor(CollectionUtils2.sizeOf(rows));
                // The map starts with room for at least 16 entries however few rows there are.
                if (capacity < 16) {
                    capacity = 16;
                }
                LinkedHashMap linkedHashMap = new LinkedHashMap(capacity);
                int size = rows.size();
                while (index < size) {
                    Object obj = rows.get(index);
                    index++;
                    AppRowHolder appRowHolder = (AppRowHolder) obj;
                    StoreApp storeApp = appRowHolder.app;
                    String appId = storeApp.id;
                    Object packageInfo = null;
                    try {
                        // The flags value is passed as given. NameNotFoundException leaves null to
                        // mean not installed; any other throwable is wrapped in Failure so one bad
                        // lookup does not stop the loop.
                        packageInfo = packageManager.getPackageInfo(storeApp.packageName, 134217728);
                    } catch (PackageManager.NameNotFoundException notInstalled) {
                        // not installed: stays null
                    } catch (Throwable th) {
                        packageInfo = new Failure(th);
                    }
                    // Keyed by app id in row order; a later row with the same id replaces the
                    // earlier entry.
                    linkedHashMap.put(appId, new ResultHolder(packageInfo));
                }
                // The finished map goes to UpdateTask (kind 1) on the main handler together with
                // the request id.
                BackgroundRunner.mainHandler.post(new UpdateTask(storeActivity, requestId, linkedHashMap, 1));
                break;
            }
            case 3: {
                SliderSetting sliderSetting = (SliderSetting) this.target;
                int sliderValue = this.value;
                int initialValue = SettingsActivity.$stable;
                sliderSetting.set.invoke(sliderValue);
                break;
            }
            case 4: {
                UpdatesActivity updatesActivity = (UpdatesActivity) this.target;
                int updateValue = this.value;
                int defaultResult = UpdatesActivity.DEFAULT_RESULT;
                StoreInstallManager storeInstallManager = StoreInstallManager.INSTANCE;
                Context applicationContext = updatesActivity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                // The application context is passed rather than the activity.
                storeInstallManager.abortSelfUpdate(applicationContext, updateValue);
                break;
            }
            default: {
                Context context = (Context) this.target;
                int updateValue = this.value;
                int defaultResult = UpdatesActivity.DEFAULT_RESULT;
                StoreInstallManager storeInstallManager = StoreInstallManager.INSTANCE;
                // Here target must be a non-null Context; a null target throws before
                // abortSelfUpdate runs.
                Intrinsics.checkNotNull(context);
                storeInstallManager.abortSelfUpdate(context, updateValue);
                break;
            }
        }
        // Every branch ends here and yields Unit.
        return Unit.INSTANCE;
    }
}
