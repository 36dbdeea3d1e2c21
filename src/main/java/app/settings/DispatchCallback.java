/*
 * Runs one of many small callbacks, picked by the integer kind, against two objects captured at
 * construction and one value passed on each call. The transform path copies a read buffer into
 * each of several output streams and also updates a message digest, so the hash covers exactly the
 * bytes written. The invoke path casts receiver, argument and input to the types its branch
 * expects, so each kind must be built with matching objects. Its branches cover device setting
 * writes, cleanup confirmations, quick panel tiles, time zone and install-access restores, screen
 * rebuilds, home tiles, dialog results and download progress. Any throwable escaping invoke is
 * passed to rethrow, which raises it again unchanged, so checked exceptions leave undeclared.
 */
package app.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import kotlin.Pair;
import app.core.ResultHolder;
import kotlin.Unit;
import kotlin.collections.builders.ListBuilder;
import app.callbacks.BaseDialogActivity;
import app.callbacks.FavoriteItem;
import app.callbacks.TvAction;
import app.callbacks.UiHelper;
import app.util.CollectionUtils;
import app.lists.CollectionUtils2;
import kotlin.collections.EmptySet;
import kotlin.collections.EmptyList;
import app.util.IndexUtils;
import app.common.ProfileBackgroundTask;
import app.control.DeviceInfo;
import app.control.ErrorCodeException;
import app.control.ServiceConnector;
import app.installer.AppEntry;
import app.installer.AppRow;
import app.installer.BackgroundRunner;
import app.installer.DownloadJob;
import app.installer.InstallAccessAction;
import app.installer.InstallAccessManager;
import app.installer.InstallActionTask;
import app.installer.RowsSnapshot;
import kotlin.jvm.internal.Intrinsics;
import app.melsavik.UpdateTask;
import app.quicktile.DialogActionTask;
import app.quicktile.QuickPanelView;
import app.quicktile.Tile;
import app.quicktile.TileState;
import app.regex.StringUtils;
import app.regex.UpdateHelper;
import app.settings2.Action;
import app.settings2.Choice;
import app.settings2.InputSource;
import app.settings2.Option;
import app.settings2.OptionItem;
import app.settings2.Setting;
import app.setup.CleanupPackage;
import app.setup.CleanupSnapshot;
import app.setup.ItemDetail;
import app.setup.ItemState;
import app.setup.UnitOrdinalMap;
import app.setup.SetupUtilsKt;
import app.setup2.SetupDetails;
import app.setup2.SetupState;
import app.setup2.SetupStep2;
import app.update.UpdateRelease;
import privileged.ConnectionState;
import privileged.OwnerOnlyException;
import privileged.ShellController;
import privileged.Status;

import io.quavero.app.R;
import io.quavero.app.cleanup.CleanupActivity;
import io.quavero.app.recovery.RecoveryActivity;
import io.quavero.app.setup.SetupActivity;
import io.quavero.app.store.InstallAccessActivity;
import io.quavero.app.store.InstallAccessRequestActivity;
import io.quavero.app.ui.HomeActivity;
import io.quavero.app.ui.SettingsActivity;
import io.quavero.app.update.UpdatesActivity;

import callbacks.Mapper;
import callbacks.Transformer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

/* Shared callback whose behaviour is selected by {@code kind}. */
public final class DispatchCallback implements Mapper, Transformer {
    /**
     * Selects the branch of invoke: values 0 to 18 each have their own case, and every other
     * value, negative ones included, falls into the download progress branch at the end.
     */
    public final int kind;
    /**
     * First captured object, whose type depends on kind: for example a Context, an activity, a
     * setting or, for transform, an array of output streams.
     */
    public final Object receiver;
    /**
     * Second captured object, such as a choice, a package entry, a bundle or, for transform, the
     * MessageDigest fed alongside the streams.
     */
    public final Object argument;

    /**
     * Stores the three values as given; nothing here checks that receiver and argument fit kind,
     * so a mismatch only shows up as a ClassCastException when the callback runs.
     */
    public DispatchCallback(Object receiver, Object argument, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }

    /* Writes a read chunk to every output stream and to the digest. */
    @Override
    public Object transform(Object chunk, Serializable length, Serializable total) throws IOException {
        // Transform ignores kind: receiver must be an OutputStream array and argument a
        // MessageDigest, or these casts fail.
        OutputStream[] streams = (OutputStream[]) this.receiver;
        MessageDigest digest = (MessageDigest) this.argument;
        byte[] buffer = (byte[]) chunk;
        // Only the first count bytes of the buffer are valid for this chunk; a count of 0 writes
        // nothing to the streams and adds nothing to the digest.
        int count = (Integer) length;
        Long totalRead = (Long) total;
        // Streams are written in array order, before the digest; an IOException from one stream
        // stops the loop, so later streams and the digest never receive this chunk.
        for (OutputStream outputStream : streams) {
            outputStream.write(buffer, 0, count);
        }
        // Digest gets the same byte range as the streams, so chunks of 8192 and then 100 bytes
        // hash as one 8292-byte sequence.
        digest.update(buffer, 0, count);
        return Unit.INSTANCE;
    }

    /**
     * Runs the branch chosen by kind with input as the per-call value; every branch returns Unit
     * except kind 7, which returns a message string describing the restored time setting.
     */
    @Override
    public Object invoke(Object input) {
        // The whole dispatch sits in one try, so an exception from any branch or helper, checked
        // or not, leaves through rethrow as the same object.
        try {
            Unit unit = Unit.INSTANCE;
            Object receiver = this.receiver;
            Object argument = this.argument;
            switch (kind) {
                // Launches the captured input source through the repository, using the Context
                // supplied at call time rather than one captured earlier.
                case 0: {
                    TvInputRepository repository = (TvInputRepository) receiver;
                    InputSource source = (InputSource) argument;
                    Context it = (Context) input;
                    Intrinsics.checkNotNullParameter(it, "it");
                    repository.launchInput(it, source);
                    return unit;
                }
                // Writes an integer to a device setting through the choice's setter, but only
                // after two guards pass.
                case 1: {
                    Context context = (Context) receiver;
                    Choice choice = (Choice) argument;
                    Integer value = (Integer) input;
                    // getClass throws a NullPointerException for a null value before either guard
                    // or the setter runs.
                    value.getClass();
                    Intrinsics.checkNotNullParameter(context, "context");
                    // Only the user whose handle equals that of uid 0, the system user, may write;
                    // any other user gets an OwnerOnlyException carrying the localised owner-only
                    // message.
                    if (!Intrinsics.areEqual(android.os.Process.myUserHandle(), UserHandle.getUserHandleForUid(0))) {
                        String string = context.getString(R.string.review_owner_only);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        throw new OwnerOnlyException(string);
                    }
                    // The vendor service must be reachable, or an IllegalStateException carries
                    // the unavailable message and the setter is never called.
                    if (!ServiceConnector.isXgimiAvailable()) {
                        String string = context.getString(R.string.cat_oem_unavailable);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        throw new IllegalStateException(string.toString());
                    }
                    try {
                        // On success the setter's return value is dropped and the branch returns
                        // Unit.
                        choice.set.invoke(value);
                        return unit;
                    } catch (Exception e) {
                        // These pass through unchanged; anything else means the device refused the value.
                        if (e instanceof ErrorCodeException || e instanceof InterruptedException) {
                            throw e;
                        }
                        // Any other exception is wrapped with the localised rejection text and
                        // kept as the cause, so the original detail stays in the chain.
                        String string = context.getString(R.string.cat_setting_rejected);
                        throw new IllegalStateException(string, e);
                    }
                }
                // Opens a confirmation for a single cleanup package, choosing disable or enable
                // wording from the package's last known state.
                case 2: {
                    CleanupActivity cleanupActivity = (CleanupActivity) receiver;
                    CleanupPackage cleanupPackage = (CleanupPackage) argument;
                    int labelRes = cleanupPackage.labelRes;
                    View origin = (View) input;
                    int initialCount = CleanupActivity.initialCount;
                    Intrinsics.checkNotNullParameter(origin, "origin");
                    // If helperState is null, or its map has no entry for this package name,
                    // itemState stays null and the switch below gets -1.
                    CleanupSnapshot snapshot = cleanupActivity.helperState;
                    ItemState itemState = null;
                    if (snapshot != null) {
                        itemState = (ItemState) snapshot.states.get(cleanupPackage.packageName);
                    }
                    // The ordinal table turns each state into a case number; -1, or any number
                    // outside 1 to 6, reaches default, which shows a state-unavailable message
                    // instead of a confirmation.
                    switch (itemState != null ? UnitOrdinalMap.$SwitchMap$app$setup$ItemState[itemState.ordinal()] : -1) {
                        // Cases 1 and 2 ask to disable this one package, passing true and a note
                        // that it stays installed.
                        case 1:
                        case 2: {
                            String string5 = cleanupActivity.getString(R.string.setup_cleanup_disable_named, cleanupActivity.getString(labelRes));
                            Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                            List listSingletonList2 = UpdateHelper.toSingletonList(cleanupPackage);
                            String string6 = cleanupActivity.getString(R.string.setup_cleanup_stays_installed);
                            Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
                            cleanupActivity.showChangeConfirmation(origin, string5, listSingletonList2, true, string6);
                            break;
                        }
                        // Cases 3 to 6 ask to enable it instead, passing false and a note about
                        // enabling by hand.
                        case 3:
                        case 4:
                        case 5:
                        case 6: {
                            String string3 = cleanupActivity.getString(R.string.setup_cleanup_enable_named, cleanupActivity.getString(labelRes));
                            Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                            List listSingletonList = UpdateHelper.toSingletonList(cleanupPackage);
                            String string4 = cleanupActivity.getString(R.string.setup_cleanup_enable_manual);
                            Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                            cleanupActivity.showChangeConfirmation(origin, string3, listSingletonList, false, string4);
                            break;
                        }
                        default: {
                            String string7 = cleanupActivity.getString(labelRes);
                            Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
                            String string8 = cleanupActivity.getString(R.string.setup_cleanup_state_unavailable);
                            Intrinsics.checkNotNullExpressionValue(string8, "getString(...)");
                            CleanupActivity.showMessage(cleanupActivity, origin, string7, string8);
                            break;
                        }
                    }
                    return unit;
                }
                // Opens one confirmation for a whole cleanup item, covering every app the item
                // lists as available.
                case 3: {
                    CleanupActivity cleanupActivity2 = (CleanupActivity) receiver;
                    ItemDetail itemDetail = (ItemDetail) argument;
                    View origin2 = (View) input;
                    int initialCount = CleanupActivity.initialCount;
                    Intrinsics.checkNotNullParameter(origin2, "origin");
                    String string9 = cleanupActivity2.getString(itemDetail.titleRes);
                    Intrinsics.checkNotNullExpressionValue(string9, "getString(...)");
                    CleanupSnapshot snapshot = cleanupActivity2.helperState;
                    List packages = null;
                    if (snapshot != null) {
                        // Packages come from listAvailableApps over the item and the snapshot
                        // states; with no snapshot this call is skipped.
                        packages = SetupUtilsKt.listAvailableApps(itemDetail, snapshot.states);
                    }
                    // A missing snapshot or a null result still opens the dialog, just with an
                    // empty package list.
                    if (packages == null) {
                        packages = EmptyList.INSTANCE;
                    }
                    String string10 = cleanupActivity2.getString(R.string.setup_cleanup_enabled_only);
                    Intrinsics.checkNotNullExpressionValue(string10, "getString(...)");
                    cleanupActivity2.showChangeConfirmation(origin2, string9, packages, true, string10);
                    return unit;
                }
                // Focus listener for a quick panel tile: gaining focus records the tile id as
                // selected and refreshes the footer, while losing focus leaves the selection as it
                // was.
                case 4: {
                    QuickPanelView quickPanelView = (QuickPanelView) receiver;
                    Tile tile = (Tile) argument;
                    if ((Boolean) input) {
                        quickPanelView.selectedKey = tile.id;
                        quickPanelView.updateFooter();
                    }
                    return unit;
                }
                // Runs an action setting with the panel's application context; the fresh TileState
                // passed in is only checked for null and is otherwise unused.
                case 5: {
                    Setting setting = (Setting) receiver;
                    QuickPanelView quickPanelView = (QuickPanelView) argument;
                    Intrinsics.checkNotNullParameter((TileState) input, "it");
                    // The cast needs the setting to be an Action; any other setting throws
                    // ClassCastException here, before the mapper runs.
                    Mapper mapper = ((Action) setting).run;
                    Context app = quickPanelView.appContext;
                    Intrinsics.checkNotNullExpressionValue(app, "app");
                    mapper.invoke(app);
                    return unit;
                }
                // Applies a chosen option only if the freshly read tile state still offers it.
                case 6: {
                    Option option = (Option) receiver;
                    Choice choice2 = (Choice) argument;
                    TileState fresh = (TileState) input;
                    Intrinsics.checkNotNullParameter(fresh, "fresh");
                    List options = fresh.options;
                    boolean found = false;
                    // A null or empty options list leaves found false, so the option is treated as
                    // no longer offered.
                    if (options != null && !options.isEmpty()) {
                        Iterator it2 = options.iterator();
                        while (it2.hasNext()) {
                            // Options are matched on value with ==, while the check below compares
                            // values with areEqual.
                            if (((Option) it2.next()).value == option.value) {
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) {
                        // The exception carries both an English text and a resource id for the
                        // same message.
                        throw new ErrorCodeException("That option is no longer available", R.string.cat_option_no_longer_available);
                    }
                    // When the tile already holds this value the setter is skipped, so choosing
                    // the current option again writes nothing.
                    if (!Intrinsics.areEqual(fresh.value, option.value)) {
                        choice2.set.invoke(option.value);
                    }
                    return unit;
                }
                // Restores the earlier time zone setting: the pair's first element is the saved
                // zone id and its second whether automatic time zone was on.
                case 7: {
                    Pair dialogHolder = (Pair) receiver;
                    Context recoveryActivity = (RecoveryActivity) argument;
                    Context context = (Context) input;
                    int defaultValue = RecoveryActivity.defaultValue;
                    Intrinsics.checkNotNullParameter(context, "it");
                    Object zone = dialogHolder.getFirst();
                    Boolean automatic = (Boolean) dialogHolder.getSecond();
                    // Automatic mode switches the automatic time zone on; otherwise the saved zone
                    // goes through the rollback helper, which needs zone to be a String.
                    if (automatic) {
                        UpdateHelper.setAutoTimeZone(context, true);
                    } else {
                        UpdateHelper.setTimeZoneWithRollback(context, (String) zone);
                    }
                    // The result is read back from the system after writing instead of assuming
                    // the write took effect.
                    String strId = ZoneId.systemDefault().getId();
                    Intrinsics.checkNotNullExpressionValue(strId, "getId(...)");
                    boolean z2 = Settings.Global.getInt(context.getContentResolver(), "auto_time_zone", 0) != 0;
                    // Fails when the automatic flag in Settings.Global differs from the wanted
                    // one, or, in manual mode, when the default zone id differs; wanting
                    // Europe/Paris while the default reports UTC throws.
                    if (automatic.booleanValue() != z2 || !automatic && !Intrinsics.areEqual(zone, strId)) {
                        String string11 = recoveryActivity.getString(R.string.setup_time_not_restored);
                        Intrinsics.checkNotNullExpressionValue(string11, "getString(...)");
                        throw new IllegalStateException(string11.toString());
                    }
                    // The saved keys are removed only after the check passes, and commit reports a
                    // failed write at once, so a failure to forget them is raised as an error.
                    if (!context.getApplicationContext().getSharedPreferences("setup", 0).edit().remove("time_before_zone").remove("time_before_auto").remove("action.time").commit()) {
                        String string12 = context.getString(R.string.setup_time_save_failed);
                        Intrinsics.checkNotNullExpressionValue(string12, "getString(...)");
                        throw new IllegalStateException(string12.toString());
                    }
                    // Returns the text for the caller to show; the manual form includes the zone
                    // id that was restored.
                    if (automatic) {
                        String string13 = recoveryActivity.getString(R.string.setup_time_restored_auto);
                        Intrinsics.checkNotNullExpressionValue(string13, "getString(...)");
                        return string13;
                    }
                    String string14 = recoveryActivity.getString(R.string.setup_time_restored_manual, zone);
                    Intrinsics.checkNotNullExpressionValue(string14, "getString(...)");
                    return string14;
                }
                // Applies a new SetupState to the activity while keeping every other part of its
                // current details.
                case 8: {
                    SetupState setupState = (SetupState) receiver;
                    SetupActivity setupActivity = (SetupActivity) argument;
                    Unit it3 = (Unit) input;
                    Intrinsics.checkNotNullParameter(it3, "it");
                    SetupStep2 step = setupState.step;
                    SetupDetails setupDetails = setupActivity.state;
                    // Moving to a different step clears the remembered focus key; staying on the
                    // same step keeps it.
                    if (step != setupDetails.state.step) {
                        setupActivity.focusKey = null;
                    }
                    List runQueue = setupDetails.summary;
                    Status status = setupDetails.helper;
                    String selected = setupDetails.language;
                    String originalLanguage = setupDetails.originalLanguage;
                    String selectedZone = setupDetails.zone;
                    Boolean autoTimeZone = setupDetails.automatic;
                    List zones = setupDetails.zones;
                    CurrentSelection home = setupDetails.home;
                    DeviceInfo device = setupDetails.device;
                    Intrinsics.checkNotNullParameter(zones, "zones");
                    // Builds new details with setupState replacing the old state and the nine
                    // other fields copied over, then rereads the locale.
                    setupActivity.state = new SetupDetails(setupState, runQueue, status, selected, originalLanguage, selectedZone, autoTimeZone, zones, home, device);
                    setupActivity.readLocale();
                    return unit;
                }
                // Restores one saved install-access entry, whose key is a package name and whose
                // value is the stored text.
                case 9: {
                    Context context2 = (Context) receiver;
                    callbacks.Action condition = (callbacks.Action) argument;
                    Map.Entry entry = (Map.Entry) input;
                    Intrinsics.checkNotNullParameter(entry, "<destruct>");
                    String str = (String) entry.getKey();
                    Object value = entry.getValue();
                    // A null or non-String value is treated as an empty string before it is split.
                    String str2 = value instanceof String ? (String) value : null;
                    if (str2 == null) {
                        str2 = "";
                    }
                    // The stored value holds the package fingerprint and the saved mode, separated by '|'.
                    String fingerprint = StringUtils.substringBefore(str2, '|');
                    String mode = StringUtils.afterSeparator(str2, '|');
                    Intrinsics.checkNotNull(str);
                    PackageInfo packageInfo = InstallAccessManager.getOtherPackageInfo(context2, str);
                    // Restore goes on only when the saved mode is one of the known install modes
                    // and the package's current signature key equals the saved fingerprint;
                    // otherwise the entry is just cleared.
                    if (InstallAccessManager.installModes.contains(mode) && Intrinsics.areEqual(packageInfo != null ? InstallAccessManager.signatureKey(packageInfo) : null, fingerprint)) {
                        ShellController shellController = ShellController.INSTANCE;
                        // Only a package whose app op is currently allow gets reset; any other
                        // current mode clears the entry and leaves the op untouched.
                        if (shellController.getAppOpMode(str, "REQUEST_INSTALL_PACKAGES").equals("allow")) {
                            // The condition is asked first and the signature checked again after
                            // it, so a package replaced while the condition ran is not reset.
                            if ((Boolean) condition.invoke()) {
                                PackageInfo packageInfo2 = InstallAccessManager.getOtherPackageInfo(context2, str);
                                if (Intrinsics.areEqual(packageInfo2 != null ? InstallAccessManager.signatureKey(packageInfo2) : null, fingerprint)) {
                                    shellController.setAppOpMode(str, "REQUEST_INSTALL_PACKAGES", mode);
                                    InstallAccessManager.clearInstallAccess(context2, str);
                                    return unit;
                                }
                            }
                            // Reached when the condition returns false or the second signature
                            // check fails; the saved entry is not cleared on this path.
                            String string = context2.getString(R.string.install_access_failed);
                            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                            throw new IllegalStateException(string.toString());
                        }
                    }
                    InstallAccessManager.clearInstallAccess(context2, str);
                    return unit;
                }
                // Rebuilds the install-access screen from a rows snapshot, then reports any
                // packages whose change failed.
                case 10: {
                    InstallAccessActivity installAccessActivity = (InstallAccessActivity) receiver;
                    Collection failed = (List) argument;
                    RowsSnapshot it4 = (RowsSnapshot) input;
                    int defaultResult = InstallAccessActivity.DEFAULT_RESULT;
                    Intrinsics.checkNotNullParameter(it4, "it");
                    installAccessActivity.getClass();
                    Status status2 = it4.helper;
                    List list2 = (List) it4.rows;
                    // The helper counts as connected only with a non-null status in the CONNECTED
                    // state; this flag reaches each row's task and gates the turn-off-all row.
                    boolean z3 = (status2 != null ? status2.state : null) == ConnectionState.CONNECTED;
                    ListBuilder rowListCreateBuffer = UpdateHelper.createBuffer();
                    String string15 = installAccessActivity.getString(R.string.install_access_help);
                    Intrinsics.checkNotNullExpressionValue(string15, "getString(...)");
                    // Info lines: the help text always, an empty note when there are no rows, and
                    // the helper status plus a needs-helper note when a status exists but is not
                    // connected.
                    rowListCreateBuffer.add(string15);
                    if (list2.isEmpty()) {
                        String string16 = installAccessActivity.getString(R.string.install_access_empty);
                        Intrinsics.checkNotNullExpressionValue(string16, "getString(...)");
                        rowListCreateBuffer.add(string16);
                    }
                    if (!z3 && status2 != null) {
                        rowListCreateBuffer.add(SetupUtilsKt.describeStatus(installAccessActivity, status2));
                        String string17 = installAccessActivity.getString(R.string.apps_store_needs_helper);
                        Intrinsics.checkNotNullExpressionValue(string17, "getString(...)");
                        rowListCreateBuffer.add(string17);
                    }
                    ListBuilder rowListFinishBuffer = UpdateHelper.finishBuffer(rowListCreateBuffer);
                    ListBuilder rowListCreateBuffer2 = UpdateHelper.createBuffer();
                    Iterator it5 = list2.iterator();
                    while (it5.hasNext()) {
                        AppRow appRow = (AppRow) it5.next();
                        AppEntry entry2 = appRow.app;
                        String str3 = appRow.mode;
                        // Mode label: allow shows allowed, null shows unknown, and any other mode
                        // shows not allowed, so a row with mode default reads not allowed.
                        String modeLabel = installAccessActivity.getString(Intrinsics.areEqual(str3, "allow") ? R.string.install_access_allowed
                                : str3 == null ? R.string.install_access_unknown : R.string.install_access_not_allowed);
                        Intrinsics.checkNotNullExpressionValue(modeLabel, "getString(...)");
                        String str4 = entry2.pkg;
                        String str5 = entry2.label;
                        // Subtitle joins package name and mode label with a middle dot, as in
                        // com.example.app · Allowed.
                        String strConcat3 = Util.concat3(str4, " \u00b7 ", modeLabel);
                        ProfileBackgroundTask profileBackgroundTask = new ProfileBackgroundTask(z3, str3, installAccessActivity, entry2);
                        rowListCreateBuffer2.add(new TvAction(str4, str5, strConcat3, profileBackgroundTask));
                    }
                    // The turn-off-all row appears only when the helper is connected and at least
                    // one row exists.
                    if (z3 && !list2.isEmpty()) {
                        String string18 = installAccessActivity.getString(R.string.install_access_off_all);
                        Intrinsics.checkNotNullExpressionValue(string18, "getString(...)");
                        String string19 = installAccessActivity.getString(R.string.install_access_off_all_help);
                        Intrinsics.checkNotNullExpressionValue(string19, "getString(...)");
                        DialogActionTask dialogActionTask = new DialogActionTask(installAccessActivity, string18, string19, it4, 4);
                        rowListCreateBuffer2.add(new TvAction("off-all", string18, string19, dialogActionTask));
                    }
                    ListBuilder rowListFinishBuffer2 = UpdateHelper.finishBuffer(rowListCreateBuffer2);
                    BaseDialogActivity.buildContent(installAccessActivity, installAccessActivity.getInstallAccessTitle(), installAccessActivity.getBrandSectionTitle(), rowListFinishBuffer, rowListFinishBuffer2, false, EmptySet.INSTANCE, null, 80);
                    // Failures are shown after the content is rebuilt, one package name per line.
                    if (!failed.isEmpty()) {
                        String title = installAccessActivity.getInstallAccessTitle();
                        String failedMessage = installAccessActivity.getString(R.string.install_access_failed_for, CollectionUtils.joinToString(failed, "\n", null, null, null, 62));
                        Intrinsics.checkNotNullExpressionValue(failedMessage, "getString(...)");
                        installAccessActivity.showMessageOrDefer(title, failedMessage);
                    }
                    return unit;
                }
                // Rebuilds the request screen: a pick or empty prompt, the captured action first,
                // then one row per app.
                case 11: {
                    InstallAccessRequestActivity installAccessRequestActivity = (InstallAccessRequestActivity) receiver;
                    TvAction tvAction = (TvAction) argument;
                    List apps = (List) input;
                    int defaultResult = InstallAccessRequestActivity.DEFAULT_RESULT;
                    Intrinsics.checkNotNullParameter(apps, "apps");
                    // The prompt reads pick when any app exists and empty otherwise, while the
                    // captured action still appears first.
                    String string20 = installAccessRequestActivity.getString(!apps.isEmpty() ? R.string.install_access_pick : R.string.install_access_empty);
                    Intrinsics.checkNotNullExpressionValue(string20, "getString(...)");
                    String strJ = installAccessRequestActivity.getInstallAccessTitle();
                    String strI = installAccessRequestActivity.getBrandSectionTitle();
                    List listSingletonList = UpdateHelper.toSingletonList(string20);
                    List listSingletonList2 = UpdateHelper.toSingletonList(tvAction);
                    // Each app row uses the package name as both its key and its subtitle, and
                    // runs an InstallAccessAction built with 1.
                    ArrayList arrayList = new ArrayList<>(CollectionUtils2.sizeOrDefault(apps));
                    for (AppEntry app2 : (List<AppEntry>) apps) {
                        String pkg = app2.pkg;
                        String label = app2.label;
                        InstallAccessAction installAccessAction = new InstallAccessAction(installAccessRequestActivity, app2, 1);
                        arrayList.add(new TvAction(pkg, label, pkg, installAccessAction));
                    }
                    // plus puts the captured action ahead of the app rows in the final list.
                    BaseDialogActivity.buildContent(installAccessRequestActivity, strJ, strI, listSingletonList, CollectionUtils.plus(listSingletonList2, arrayList), false, EmptySet.INSTANCE, null, 80);
                    return unit;
                }
                // Hands the downloaded APK file and its release to the update installer.
                case 12: {
                    Context context = (Context) receiver;
                    UpdateRelease release = (UpdateRelease) argument;
                    File apkFile = (File) input;
                    Intrinsics.checkNotNullParameter(apkFile, "it");
                    UpdateHelper.installUpdate(context, apkFile, release);
                    return unit;
                }
                // Applies the zone at the chosen index in the captured list; an index out of range
                // throws IndexOutOfBoundsException, which is rethrown unchanged.
                case 13:
                    UpdateHelper.setTimeZoneWithRollback((Context) receiver, (String) ((ArrayList) argument).get((Integer) input));
                    return unit;
                // Fills a row with one tile per favourite in list order, followed by a single
                // pin-apps tile.
                case 14: {
                    ArrayList arrayList2 = (ArrayList) receiver;
                    HomeActivity homeActivity = (HomeActivity) argument;
                    List runQueue2 = (List) input;
                    Intrinsics.checkNotNullParameter(runQueue2, "$this$fill");
                    int index = 0;
                    int size = arrayList2.size();
                    int position = 0;
                    while (position < size) {
                        Object next = arrayList2.get(position);
                        position++;
                        int nextIndex = index + 1;
                        // The index goes negative only after passing Integer.MAX_VALUE, and then
                        // the overflow helper is called.
                        if (index < 0) {
                            IndexUtils.throwIndexOverflow();
                            throw null;
                        }
                        FavoriteItem favoriteItem = (FavoriteItem) next;
                        // Tile keys are fav: followed by the package name, so two favourites for
                        // the same package would share a key.
                        String tileKey = "fav:".concat(favoriteItem.packageName);
                        Typeface typeface = UiHelper.mediumTypeface;
                        // Each tile gets 232 dp converted to pixels, and its task receives the
                        // favourite's position and the whole list.
                        runQueue2.add(homeActivity.createAppTile(tileKey, favoriteItem, UiHelper.dpToPx(homeActivity, 232), false, new InstallActionTask(index, homeActivity, arrayList2, favoriteItem)));
                        index = nextIndex;
                    }
                    String string21 = homeActivity.getString(R.string.home_pin_apps);
                    Intrinsics.checkNotNullExpressionValue(string21, "getString(...)");
                    // The subtitle asks the user to choose favourites when the list is empty, and
                    // otherwise points to the library.
                    String string22 = homeActivity.getString(arrayList2.isEmpty() ? R.string.home_choose_favorites : R.string.home_from_library);
                    Intrinsics.checkNotNullExpressionValue(string22, "getString(...)");
                    Typeface typeface = UiHelper.mediumTypeface;
                    int iDpToPx = UiHelper.dpToPx(homeActivity, 232);
                    String string23 = homeActivity.getString(R.string.home_pin_hint);
                    Intrinsics.checkNotNullExpressionValue(string23, "getString(...)");
                    // The pin tile's task names the activity's showAppGrid method.
                    runQueue2.add(homeActivity.createInfoTile("apps:pin", R.drawable.ic_add, string21, string22, iDpToPx, 130, string23, new ActionTask(0, homeActivity, HomeActivity.class, "showAppGrid", "showAppGrid()V", 0, 0, 25)));
                    return unit;
                }
                // Receives the loaded categories, rebuilds the rail, then opens the category named
                // by saved state or by the intent.
                case 15: {
                    SettingsActivity settingsActivity = (SettingsActivity) receiver;
                    BaseBundle bundle = (Bundle) argument;
                    List result = (List) input;
                    int defaultResult = SettingsActivity.$stable;
                    Intrinsics.checkNotNullParameter(result, "result");
                    settingsActivity.categories = result;
                    settingsActivity.buildRail();
                    String category;
                    // A category key in the saved bundle wins; with no bundle, or no such key in
                    // it, the intent extra is used.
                    if (bundle == null || (category = bundle.getString("category")) == null) {
                        category = settingsActivity.getIntent().getStringExtra("category");
                    }
                    // Linear search by id; a category that is not found leaves -1, which becomes
                    // section 0, the first category.
                    int foundIndex = -1;
                    int i11 = 0;
                    for (OptionItem optionItem : (List<OptionItem>) settingsActivity.categories) {
                        if (Intrinsics.areEqual(optionItem.id, category)) {
                            foundIndex = i11;
                            break;
                        }
                        i11++;
                    }
                    Integer num = foundIndex;
                    if (foundIndex < 0) {
                        num = null;
                    }
                    int section = 0;
                    if (num != null) {
                        section = num;
                    }
                    // With no categories nothing is opened, so section 0 is never opened on an
                    // empty list.
                    if (!settingsActivity.categories.isEmpty()) {
                        // Item and fallback item extras are read only when no bundle was saved;
                        // after recreation both stay null.
                        String item = bundle == null ? settingsActivity.getIntent().getStringExtra("item") : null;
                        String fallbackItem = null;
                        if (bundle == null) {
                            fallbackItem = settingsActivity.getIntent().getStringExtra("fallbackItem");
                        }
                        settingsActivity.openCategory(section, true, item, fallbackItem);
                    }
                    return unit;
                }
                // Delivers a background result to a dialog activity: it clears busy, resets the
                // progress text and passes the value on, or shows an error.
                case 16: {
                    BaseDialogActivity baseDialogActivity = (BaseDialogActivity) receiver;
                    kotlin.jvm.functions.Function1 mapper2 = (kotlin.jvm.functions.Function1) argument;
                    ResultHolder resultHolder = (ResultHolder) input;
                    // A destroyed activity drops the result: busy stays set and neither the
                    // consumer nor the error message runs.
                    if (!baseDialogActivity.isDestroyed()) {
                        baseDialogActivity.busy = false;
                        TextView textView = baseDialogActivity.progressView;
                        // A null progressView means the late-initialised property was never set,
                        // which throws.
                        if (textView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("progress");
                            throw null;
                        }
                        textView.setText(R.string.common_nav_scroll);
                        try {
                            Object value = resultHolder.value;
                            // A stored failure is raised here, so it and any exception from the
                            // consumer reach the same handler.
                            UpdateHelper.throwIfFailure(value);
                            mapper2.invoke(value);
                        } catch (Exception e) {
                            String string24 = baseDialogActivity.getString(R.string.common_action_failed);
                            Intrinsics.checkNotNullExpressionValue(string24, "getString(...)");
                            String message;
                            // Timeouts get the device-timeout message; other exceptions use their
                            // own message or, if it is null, the class's simple name, such as
                            // IllegalStateException.
                            if (e instanceof TimeoutException) {
                                message = baseDialogActivity.getString(R.string.review_device_timeout);
                            } else {
                                message = e.getMessage();
                                if (message == null) {
                                    message = e.getClass().getSimpleName();
                                }
                            }
                            Intrinsics.checkNotNull(message);
                            baseDialogActivity.showMessageOrDefer(string24, message);
                        }
                    }
                    return unit;
                }
                // Focus listener: gaining focus stores the captured key, and losing focus keeps
                // whatever key was stored before.
                case 17: {
                    BaseDialogActivity baseDialogActivity = (BaseDialogActivity) receiver;
                    String key = (String) argument;
                    if ((Boolean) input) {
                        baseDialogActivity.focusKey = key;
                    }
                    return unit;
                }
                // Same as the previous branch, but the stored key is the action's id.
                case 18: {
                    BaseDialogActivity baseDialogActivity = (BaseDialogActivity) receiver;
                    TvAction tvAction = (TvAction) argument;
                    if ((Boolean) input) {
                        baseDialogActivity.focusKey = tvAction.id;
                    }
                    return unit;
                }
                // Any kind above 18 or below 0 lands here and reports download progress for an
                // update job.
                default: {
                    UpdatesActivity updatesActivity = (UpdatesActivity) receiver;
                    DownloadJob job = (DownloadJob) argument;
                    int percent = (Integer) input;
                    int defaultResult = UpdatesActivity.DEFAULT_RESULT;
                    // Only report progress in steps of five percent.
                    if (percent >= 0 && percent % 5 == 0) {
                        // The UpdateTask runs later on mainHandler, not inside this call.
                        BackgroundRunner.mainHandler.post(new UpdateTask(updatesActivity, job, percent));
                    }
                    return unit;
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns normally; the throw only ends this path under Java's flow
            // rules.
            throw rethrow(thrown);
        }
    }

    /* Rethrows any throwable, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable propagates as the same
        // object without being wrapped.
        throw (T) thrown;
    }
}
