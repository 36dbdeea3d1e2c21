/*
 * Maps a Context to one of a fixed set of settings actions or help texts, chosen by the integer
 * kind fixed at construction. Kinds 0 to 20 have a side effect, such as starting a screen,
 * changing the locale or turning ADB off, and return Unit. Kinds 21 to 28 return arrays of
 * localized help strings, and any other kind returns an empty array. Every branch first rejects a
 * null argument through Intrinsics, so a null Context throws before any work starts.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.LocaleList;

import kotlin.jvm.internal.Intrinsics;
import app.callbacks.TaskDispatcher;
import app.diagnostics.CrashReports;
import kotlin.Unit;
import app.license.LicenseManager;
import app.quicktile.ActionJob;
import app.setup.SetupUtilsKt;
import app.update.UpdateChecker;
import callbacks.Mapper;
import io.quavero.app.R;
import io.quavero.app.cleanup.CleanupActivity;
import io.quavero.app.locale.AppLanguageActivity;
import io.quavero.app.locale.CindersLanguageActivity;
import io.quavero.app.oem.CompatActivity;
import io.quavero.app.quick.QuickPanelActivity;
import io.quavero.app.recovery.RecoveryActivity;
import io.quavero.app.setup.SetupActivity;
import io.quavero.app.store.InstallAccessActivity;
import io.quavero.app.store.StoreActivity;

import java.util.LinkedHashMap;
import settings.Backdrop;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;

/**
 * One class serves every action through invoke, so callers build one instance per kind and pass it
 * wherever a Mapper is expected. The kind is never validated, so an unknown value silently takes
 * the default branch.
 */
public final class ActionHandler implements Mapper {
	/**
	 * Selects the branch taken by invoke and stays fixed for the life of the instance.
	 */
	public final int kind;

	public ActionHandler(int arg) {
		this.kind = arg;
	}

	@Override
	public final Object invoke(Object arg) {
		// Each branch casts arg to Context. Kinds 3, 4 and 16 further cast it to Activity, so
		// passing a plain application Context to them throws ClassCastException.
		switch (this.kind) {
			case 0:
				Context context = (Context) arg;
				Intrinsics.checkNotNullParameter(context, "it");
				SetupUtilsKt.restoreOriginalLocale(context);
				return Unit.INSTANCE;
			case 1:
				Context context2 = (Context) arg;
				Intrinsics.checkNotNullParameter(context2, "it");
				// Kinds 1 and 20 both build a single-tag LocaleList and call applyLocales. They
				// differ only in the tag and the third flag: here "zh-CN" with true, in kind 20
				// "en-US" with false.
				LocaleList forLanguageTags = LocaleList.forLanguageTags("zh-CN");
				Intrinsics.checkNotNullExpressionValue(forLanguageTags, "forLanguageTags(...)");
				SetupUtilsKt.applyLocales(context2, forLanguageTags, true);
				return Unit.INSTANCE;
			case 2:
				Context context3 = (Context) arg;
				Intrinsics.checkNotNullParameter(context3, "it");
				// These launches add no intent flags. Android rejects starting an activity from a
				// non-Activity Context unless FLAG_ACTIVITY_NEW_TASK is set, so these branches
				// expect an Activity-backed Context.
				context3.startActivity(new Intent(context3, AppLanguageActivity.class));
				return Unit.INSTANCE;
			case 3:
				Context context4 = (Context) arg;
				Intrinsics.checkNotNullParameter(context4, "it");
				ExecutorService executorService = CrashReports.reportExecutor;
				// Passes the fixed code 6 through unchanged, and the cast requires an Activity.
				CrashReports.openSupportReport((Activity) context4, 6);
				return Unit.INSTANCE;
			case 4:
				Context context5 = (Context) arg;
				Intrinsics.checkNotNullParameter(context5, "it");
				final Activity activity2 = (Activity) context5;
				// A null Intent ends the action without showing anything. Otherwise the launch is
				// posted through TaskRunnable kind 0 with runOnUiThread, so this branch may be
				// invoked from any thread.
				Intent accessIntent = HomeSupport.requestHomeRole(activity2);
				if (accessIntent != null) {
					activity2.runOnUiThread(new TaskRunnable(activity2, accessIntent, 0));
				}
				return Unit.INSTANCE;
			case 5:
				Context context6 = (Context) arg;
				Intrinsics.checkNotNullParameter(context6, "it");
				// Passing false turns the home alias off, and no result is checked.
				HomeSupport.setHomeAliasEnabled(context6, false);
				return Unit.INSTANCE;
			case 6:
				final Context context7 = (Context) arg;
				Intrinsics.checkNotNullParameter(context7, "it");
				LinkedHashSet linkedHashSet = UpdateChecker.listeners;
				UpdateChecker.startUpdatesActivity( context7, false);
				return Unit.INSTANCE;
			case 7:
				final Context context8 = (Context) arg;
				Intrinsics.checkNotNullParameter(context8, "it");
				// Kind 7 turns ADB off. A false result becomes an IllegalStateException carrying
				// the localized review_adb_stop_failed text, so callers see the failure as an
				// exception rather than as a return value.
				if (!(SetupUtilsKt.setAdbEnabled( context8, false))) {
					String string = context8.getString(R.string.review_adb_stop_failed);
					Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
					throw new IllegalStateException(string.toString());
				}
				return Unit.INSTANCE;
			case 8:
				final Context context9 = (Context) arg;
				Intrinsics.checkNotNullParameter(context9, "it");
				// Kind 8 only clears the start-at-boot flag and leaves the running state alone;
				// its result is not checked.
				SetupUtilsKt.setAdbStartAtBoot( context9, false);
				return Unit.INSTANCE;
			case 9:
				Context context10 = (Context) arg;
				Intrinsics.checkNotNullParameter(context10, "it");
				// Kind 9 clears start-at-boot before stopping ADB. If the stop then fails and
				// throws, boot start is already off.
				SetupUtilsKt.setAdbStartAtBoot( context10, false);
				if (!(SetupUtilsKt.setAdbEnabled( context10, false))) {
					String string2 = context10.getString(R.string.review_adb_stop_failed);
					Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
					throw new IllegalStateException(string2.toString());
				}
				return Unit.INSTANCE;
			case 10:
				Context context11 = (Context) arg;
				Intrinsics.checkNotNullParameter(context11, "it");
				context11.startActivity(new Intent(context11, RecoveryActivity.class));
				return Unit.INSTANCE;
			case 11:
				Context context12 = (Context) arg;
				Intrinsics.checkNotNullParameter(context12, "it");
				context12.startActivity(new Intent(context12, QuickPanelActivity.class));
				return Unit.INSTANCE;
			case 12:
				Context context13 = (Context) arg;
				Intrinsics.checkNotNullParameter(context13, "it");
				context13.startActivity(new Intent(context13, CompatActivity.class));
				return Unit.INSTANCE;
			case 13:
				Context context14 = (Context) arg;
				Intrinsics.checkNotNullParameter(context14, "it");
				LinkedHashMap linkedHashMap = OemSettings.labelResIds;
				// Sends the settings intent with the fixed target "main".
				SetupUtilsKt.sendSettingsIntent(context14, "main");
				return Unit.INSTANCE;
			case 14:
				Context context15 = (Context) arg;
				Intrinsics.checkNotNullParameter(context15, "it");
				context15.startActivity(new Intent(context15, StoreActivity.class));
				return Unit.INSTANCE;
			case 15:
				Context context16 = (Context) arg;
				Intrinsics.checkNotNullParameter(context16, "it");
				context16.startActivity(new Intent(context16, CleanupActivity.class));
				return Unit.INSTANCE;
			case 16:
				final Context context17 = (Context) arg;
				Intrinsics.checkNotNullParameter(context17, "it");
				Activity activity = (Activity) context17;
				// Kind 16 does its work off the calling thread. An ActionJob of kind 3 holding the
				// Activity is handed to the IO dispatcher, and invoke returns Unit at once, before
				// the job finishes.
				TaskDispatcher.runOnIo(new ActionJob(3, activity));
				return Unit.INSTANCE;
			case 17:
				Context context18 = (Context) arg;
				Intrinsics.checkNotNullParameter(context18, "it");
				context18.startActivity(new Intent(context18, CindersLanguageActivity.class));
				return Unit.INSTANCE;
			case 18:
				Context context19 = (Context) arg;
				Intrinsics.checkNotNullParameter(context19, "it");
				context19.startActivity(new Intent(context19, InstallAccessActivity.class));
				return Unit.INSTANCE;
			case 19:
				Context context20 = (Context) arg;
				Intrinsics.checkNotNullParameter(context20, "it");
				LicenseManager licenseManager = LicenseManager.INSTANCE;
				LicenseManager.openActivation(context20);
				return Unit.INSTANCE;
			case 20:
				Context context21 = (Context) arg;
				Intrinsics.checkNotNullParameter(context21, "it");
				LocaleList forLanguageTags2 = LocaleList.forLanguageTags("en-US");
				Intrinsics.checkNotNullExpressionValue(forLanguageTags2, "forLanguageTags(...)");
				SetupUtilsKt.applyLocales(context21, forLanguageTags2, false);
				return Unit.INSTANCE;
			case 21:
				// Help kinds check for null under the label "$this$LocalizedHelp" and build a
				// fresh array on every call, so a caller may change the returned array without
				// affecting later calls.
				Intrinsics.checkNotNullParameter((Context) arg, "$this$LocalizedHelp");
				String[] prefixHelp = new String[1];
				Intrinsics.checkNotNullExpressionValue(prefixHelp[0] = ((Context) arg).getString(R.string.help_xgimi_package_prefix), "getString(...)");
				return prefixHelp;
			case 22:
				Intrinsics.checkNotNullParameter((Context) arg, "$this$LocalizedHelp");
				String[] startAtBootHelp = new String[1];
				Intrinsics.checkNotNullExpressionValue(startAtBootHelp[0] = ((Context) arg).getString(R.string.help_adb_start_at_boot), "getString(...)");
				return startAtBootHelp;
			case 23:
				Intrinsics.checkNotNullParameter((Context) arg, "$this$LocalizedHelp");
				String[] warningHelp = new String[1];
				Intrinsics.checkNotNullExpressionValue(warningHelp[0] = ((Context) arg).getString(R.string.help_adb_warning), "getString(...)");
				return warningHelp;
			case 24:
				Intrinsics.checkNotNullParameter((Context) arg, "$this$LocalizedHelp");
				// Kind 24 returns three strings in this order: the start command, the warning, and
				// then help_adb_failure with the start command text substituted as its format
				// argument.
				String[] startCommandHelp = new String[3];
				Intrinsics.checkNotNullExpressionValue(startCommandHelp[0] = ((Context) arg).getString(R.string.help_adb_start_command), "getString(...)");
				Intrinsics.checkNotNullExpressionValue(startCommandHelp[1] = ((Context) arg).getString(R.string.help_adb_warning), "getString(...)");
				Object backdrop = Backdrop.entries;
				Intrinsics.checkNotNullExpressionValue(startCommandHelp[2] = ((Context) arg).getString(R.string.help_adb_failure, ((Context) arg).getString(R.string.help_adb_start_command)), "getString(...)");
				return startCommandHelp;
			case 25:
				Intrinsics.checkNotNullParameter((Context) arg, "$this$LocalizedHelp");
				// Kind 25 is kind 24 without the leading start command: the warning, then the same
				// formatted failure text.
				String[] failureHelp = new String[2];
				Intrinsics.checkNotNullExpressionValue(failureHelp[0] = ((Context) arg).getString(R.string.help_adb_warning), "getString(...)");
				Object backdrop2 = Backdrop.entries;
				Intrinsics.checkNotNullExpressionValue(failureHelp[1] = ((Context) arg).getString(R.string.help_adb_failure, ((Context) arg).getString(R.string.help_adb_start_command)), "getString(...)");
				return failureHelp;
			case 26:
				Intrinsics.checkNotNullParameter((Context) arg, "$this$LocalizedHelp");
				String[] staysOnHelp = new String[1];
				Intrinsics.checkNotNullExpressionValue(staysOnHelp[0] = ((Context) arg).getString(R.string.help_adb_stays_on), "getString(...)");
				return staysOnHelp;
			case 27:
				Intrinsics.checkNotNullParameter((Context) arg, "$this$LocalizedHelp");
				String[] notCalibratedHelp = new String[1];
				// Kinds 27 and 28 return identical content.
				Intrinsics.checkNotNullExpressionValue(notCalibratedHelp[0] = ((Context) arg).getString(R.string.help_not_calibrated), "getString(...)");
				return notCalibratedHelp;
			case 28:
				Intrinsics.checkNotNullParameter((Context) arg, "$this$LocalizedHelp");
				String[] uncalibratedHelp = new String[1];
				Intrinsics.checkNotNullExpressionValue(uncalibratedHelp[0] = ((Context) arg).getString(R.string.help_not_calibrated), "getString(...)");
				return uncalibratedHelp;
			default:
				// Unknown kinds still reject a null argument, then return an empty array, so
				// callers receive zero strings instead of an exception.
				Intrinsics.checkNotNullParameter((Context) arg, "<this>");
				return new String[0];
		}
	}
}
