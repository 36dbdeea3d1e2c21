/*
 * Maps one input to a result for HomeActivity, with the branch chosen by mode. Mode 0 opens
 * RecoveryActivity when a firmware-change result is present. Modes 1 and 2 add info tiles to the
 * list they receive for the apps and inputs rows, and return Unit. Mode 3 returns a Boolean saying
 * whether an index lies inside headerRows. Other modes store a quick-settings result. They reload
 * inputs or redraw the quick row only when the relevant fields changed.
 */
package app.callbacks;

import android.content.Intent;

import io.quavero.app.R;
import io.quavero.app.recovery.RecoveryActivity;
import io.quavero.app.ui.HomeActivity;

import java.util.Iterator;
import java.util.List;

import checks.NullChecks;
import app.firmware.FirmwareChange;
import callbacks.Mapper;
import kotlin.Pair;
import kotlin.Result.Failure;
import app.core.ResultHolder;
import kotlin.Unit;
import app.settings.ActionTask;
import app.settings.DispatchTask2;
import app.settings.TvInputRepository;
import app.settings2.InputSource;

public final class HomeUpdateHandler implements Mapper {
    /**
     * Every value above 3 takes the quick-settings branch.
     */
    public final int mode;
    public final HomeActivity activity;

    public HomeUpdateHandler(HomeActivity homeActivity, int i10) {
        this.mode = i10;
        this.activity = homeActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                HomeActivity homeActivity = this.activity;
                Object obj2 = ((ResultHolder) obj).value;
                // A failure is treated like an absent result, so nothing opens when the firmware
                // check failed.
                if (obj2 instanceof Failure) {
                    obj2 = null;
                }
                FirmwareChange firmwareChange = (FirmwareChange) obj2;
                // Recovery starts only while the activity is alive and resumed. A result that
                // arrives at any other time is dropped.
                if (!homeActivity.isDestroyed() && homeActivity.resumed && firmwareChange != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(firmwareChange.oldVersion);
                    // The change text joins the old and current versions with an arrow, e.g. "1.0
                    // → 1.1". The current version is also passed as its own extra.
                    sb.append(" \u2192 ");
                    String str = firmwareChange.current;
                    sb.append(str);
                    homeActivity.startActivity(new Intent(homeActivity, (Class<?>) RecoveryActivity.class).putExtra("firmware_changed", sb.toString()).putExtra("firmware_current", str));
                }
                return Unit.INSTANCE;
            case 1:
                HomeActivity homeActivity2 = this.activity;
                List list = (List) obj;
                int i10 = HomeActivity.ACCENT_COLOR;
                NullChecks.checkParameter(list, "$this$fill");
                String string = homeActivity2.getString(R.string.home_all_apps);
                NullChecks.checkExpression(string, "getString(...)");
                // The app count is both the plural selector and the format argument. For example,
                // 3 apps selects the plural form for 3 and inserts 3.
                Object[] objArr = {Integer.valueOf(homeActivity2.apps.size())};
                String quantityString = homeActivity2.getResources().getQuantityString(R.plurals.home_installed_apps, homeActivity2.apps.size(), objArr);
                NullChecks.checkExpression(quantityString, "getQuantityString(...)");
                String string2 = homeActivity2.getString(R.string.home_library);
                NullChecks.checkExpression(string2, "getString(...)");
                // The all-apps tile comes first and the get-apps tile second. Tiles in this
                // handler are 232 dp wide, converted to pixels for the display.
                list.add(homeActivity2.createInfoTile("apps:all", R.drawable.ic_grid, string, quantityString, UiHelper.dpToPx(homeActivity2, 232), string2, new ActionTask(0, homeActivity2, HomeActivity.class, "showAppGrid", "showAppGrid()V", 0, 0, 23)));
                String string3 = homeActivity2.getString(R.string.home_get_apps);
                NullChecks.checkExpression(string3, "getString(...)");
                String string4 = homeActivity2.getString(R.string.home_tv_apps);
                NullChecks.checkExpression(string4, "getString(...)");
                int dpToPx = UiHelper.dpToPx(homeActivity2, 232);
                String string5 = homeActivity2.getString(R.string.home_dev_apps);
                NullChecks.checkExpression(string5, "getString(...)");
                list.add(homeActivity2.createInfoTile("quick:get-apps", R.drawable.ic_apps, string3, string4, dpToPx, string5, new HomeAction(homeActivity2, 11)));
                // The third tile is added only when vendorHomeIntent returns non-null.
                if (homeActivity2.vendorHomeIntent() != null) {
                    String string6 = homeActivity2.getString(R.string.apps_xgimi_home);
                    NullChecks.checkExpression(string6, "getString(...)");
                    String string7 = homeActivity2.getString(R.string.apps_original_launcher);
                    NullChecks.checkExpression(string7, "getString(...)");
                    int dpToPx2 = UiHelper.dpToPx(homeActivity2, 232);
                    String string8 = homeActivity2.getString(R.string.home_original_launcher);
                    NullChecks.checkExpression(string8, "getString(...)");
                    list.add(homeActivity2.createInfoTile("quick:oem-home", R.drawable.ic_oem, string6, string7, dpToPx2, string8, new ActionTask(0, homeActivity2, HomeActivity.class, "openOemHome", "openOemHome()V", 0, 0, 24)));
                }
                return Unit.INSTANCE;
            case 2:
                HomeActivity homeActivity3 = this.activity;
                List list2 = (List) obj;
                // Status colour used when there is no signal or the state is not known
                Integer dimColor = -3228493;
                int i11 = HomeActivity.ACCENT_COLOR;
                NullChecks.checkParameter(list2, "$this$fill");
                // appsSnapshot is cast to an iterable of HomeInput, so it must hold such items;
                // DeferredUiRunnable mode 0 sets it from its extra argument.
                for (Iterator iterator = ((Iterable) homeActivity3.appsSnapshot).iterator(); iterator.hasNext();) {
                    HomeInput homeInput = (HomeInput) iterator.next();
                    InputSource inputSource = homeInput.source;
                    boolean active = inputSource.active;
                    Boolean connected = inputSource.connected;
                    Pair status;
                    // Status priority is active first, then connected true, then connected false,
                    // then null as unknown. Only the first two use the accent colour.
                    if (active) {
                        status = new Pair(homeActivity3.getString(R.string.apps_input_active), Integer.valueOf(i11));
                    } else if (NullChecks.areEqual(connected, Boolean.TRUE)) {
                        status = new Pair(homeActivity3.getString(R.string.apps_input_connected), Integer.valueOf(i11));
                    } else if (NullChecks.areEqual(connected, Boolean.FALSE)) {
                        status = new Pair(homeActivity3.getString(R.string.apps_input_no_signal), dimColor);
                    } else {
                        status = new Pair(homeActivity3.getString(R.string.apps_input_unknown), dimColor);
                    }
                    Object objComponent1 = status.getFirst();
                    NullChecks.checkExpression(objComponent1, "component1(...)");
                    String str2 = (String) objComponent1;
                    int iIntValue = ((Number) status.getSecond()).intValue();
                    // The action word depends only on active: the return label for the active
                    // input and the switch label for the others.
                    String string9 = homeActivity3.getString(active ? R.string.apps_input_return : R.string.apps_input_switch);
                    NullChecks.checkExpression(string9, "getString(...)");
                    // Tile keys are "input:" followed by the source id, so id "3" gives "input:3".
                    String strH = "input:".concat(inputSource.id);
                    String strB = inputSource.label;
                    String str3 = homeInput.device;
                    // When the device name is null, the status text serves as the subtitle.
                    if (str3 == null) {
                        str3 = str2;
                    }
                    int dpToPx3 = UiHelper.dpToPx(homeActivity3, 232);
                    String pairText = homeActivity3.getString(R.string.apps_pair_dot, str2, string9);
                    NullChecks.checkExpression(pairText, "getString(...)");
                    // Input tiles also pass 72 and the status colour. Their action is
                    // DispatchTask2 mode 25 carrying the source.
                    list2.add(homeActivity3.createInfoTile(strH, R.drawable.ic_inputs, strB, str3, dpToPx3, 72, Integer.valueOf(iIntValue), pairText, new DispatchTask2((Object) homeActivity3, (Object) inputSource, 25)));
                }
                // An empty snapshot produces a single input-settings tile, so the row is never
                // left empty.
                if (((List) homeActivity3.appsSnapshot).isEmpty()) {
                    String string10 = homeActivity3.getString(R.string.apps_input_settings);
                    NullChecks.checkExpression(string10, "getString(...)");
                    String string11 = homeActivity3.getString(R.string.apps_input_no_hdmi);
                    NullChecks.checkExpression(string11, "getString(...)");
                    int dpToPx4 = UiHelper.dpToPx(homeActivity3, 232);
                    String string12 = homeActivity3.getString(R.string.home_input_settings);
                    NullChecks.checkExpression(string12, "getString(...)");
                    list2.add(homeActivity3.createInfoTile("input:settings", R.drawable.ic_inputs, string10, string11, dpToPx4, string12, new HomeAction(homeActivity3, 10)));
                }
                return Unit.INSTANCE;
            case 3:
                HomeActivity homeActivity4 = this.activity;
                int index = (Integer) obj;
                // True only when 0 <= index < headerRows.size(). With 3 rows, 2 gives true, while
                // 3 and -1 give false.
                return Boolean.valueOf(index >= 0 && index < homeActivity4.headerRows.size());
            default:
                HomeActivity homeActivity5 = this.activity;
                Object obj3 = ((ResultHolder) obj).value;
                // "quick" leaves loadingKeys even when the activity is already destroyed.
                homeActivity5.loadingKeys.remove("quick");
                if (!homeActivity5.isDestroyed()) {
                    if (obj3 instanceof Failure) {
                        obj3 = null;
                    }
                    QuickSettings quickSettings = (QuickSettings) obj3;
                    // A failed or null result keeps the previous quickSettings.
                    if (quickSettings != null) {
                        QuickSettings quickSettings2 = homeActivity5.quickSettings;
                        homeActivity5.quickSettings = quickSettings;
                        // Inputs reload only when the input field changed. On the first result the
                        // old value counts as null. A reload also needs a non-null loader.
                        if (!NullChecks.areEqual(quickSettings2 != null ? quickSettings2.input : null, quickSettings.input)) {
                            TvInputRepository tvInputRepository = homeActivity5.loader;
                            if (tvInputRepository != null) {
                                homeActivity5.loadSection("inputs", new HomeStateTask(homeActivity5, tvInputRepository, 0));
                            }
                        }
                        // Once the rows are built, the quick row is redrawn once if picture,
                        // sound, iris or laser differs. The nested checks stop at the first
                        // difference.
                        if (homeActivity5.leanback) {
                            if (NullChecks.areEqual(quickSettings2 != null ? quickSettings2.picture : null, quickSettings.picture)) {
                                if (NullChecks.areEqual(quickSettings2 != null ? quickSettings2.sound : null, quickSettings.sound)) {
                                    if (NullChecks.areEqual(quickSettings2 != null ? quickSettings2.iris : null, quickSettings.iris)) {
                                        if (!NullChecks.areEqual(quickSettings2 != null ? quickSettings2.laser : null, quickSettings.laser)) {
                                            homeActivity5.refreshQuickRow();
                                        }
                                    } else {
                                        homeActivity5.refreshQuickRow();
                                    }
                                } else {
                                    homeActivity5.refreshQuickRow();
                                }
                            } else {
                                homeActivity5.refreshQuickRow();
                            }
                        }
                    }
                    // If "quick" was also in pendingKeys, it is removed and the status is
                    // refreshed after the new settings are stored.
                    if (homeActivity5.pendingKeys.remove("quick")) {
                        homeActivity5.refreshStatus();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
