/*
 * Groups the recovery screen's one-argument callbacks, selected by kind, into three jobs. Some act
 * on a Context to change a setting and return a status text. Others check a freshly read
 * RecoveryState and throw IllegalStateException with a localized message if the change did not
 * take. The rest apply a state or result back to the activity. Kinds 1 and 2 form such an action
 * and check pair, which RecoveryTaskAction passes together to runWithProgress. Most kinds write
 * activity.state and then call showRecoveryMenu, and the activity's languageTarget and
 * cleanupBefore fields carry intent into the next state load.
 */
package app.firmware;

import android.content.Context;
import android.content.Intent;

import app.settings.HomeSupport;
import app.setup.SetupUtilsKt;

import io.quavero.app.R;
import io.quavero.app.cleanup.CleanupActivity;
import io.quavero.app.recovery.RecoveryActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Result.Failure;
import app.core.ResultHolder;

public final class RecoveryStateCallback implements Function1 {
    public final RecoveryActivity activity;
    public final int kind;

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                return onStateLoaded((RecoveryState) obj);
            case 1:
                return releaseHome((Context) obj);
            case 2:
                return checkHomeReleased((RecoveryState) obj);
            case 3:
                return stopAdb((Context) obj);
            case 4:
                return checkAdbStopped((RecoveryState) obj);
            case 5:
                return openCleanup((RecoveryState) obj);
            case 6:
                return disableAdbAtBoot((Context) obj);
            case 7:
                return checkAdbAtBootOff((RecoveryState) obj);
            case 8:
                return clearStateFlag((Unit) obj);
            default:
                return onNoticeResult((ResultHolder) obj);
        }
    }

    /**
     * Stores the new state and redraws the menu. It then shows at most one follow-up message,
     * preferring the language check over the cleanup report, and finally calls
     * showRecordingNotice.
     */
    private Unit onStateLoaded(RecoveryState recoveryState) {
        int i = RecoveryActivity.pendingLoader;
        Intrinsics.checkNotNullParameter(recoveryState, "current");
        RecoveryActivity recoveryActivity = this.activity;
        recoveryActivity.state = recoveryState;
        recoveryActivity.showRecoveryMenu();
        String str = recoveryActivity.languageTarget;
        Integer num = recoveryActivity.cleanupBefore;
        // Both pending markers are cleared before any message is built, so a later state load does
        // not repeat the same report.
        recoveryActivity.languageTarget = null;
        recoveryActivity.cleanupBefore = null;
        if (str != null) {
            String string = recoveryActivity.getString(R.string.setup_system_language);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            // The language counts as restored only when the state's tags exactly equal the stored
            // target. Any other string, including the same tags in a different order, gives the
            // unverified wording.
            String string2 = recoveryActivity.getString(recoveryState.languageTags.equals(str) ? R.string.setup_lang_restored : R.string.setup_lang_unverified, recoveryState.languageName);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
            recoveryActivity.showMessageOrDefer(string, string2);
        } else if (num != null) {
            String string3 = recoveryActivity.getString(R.string.setup_disabled_apps);
            Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
            int iIntValue = num.intValue();
            String quantityString = recoveryActivity.getResources().getQuantityString(R.plurals.setup_owned_disabled, iIntValue, num);
            Intrinsics.checkNotNullExpressionValue(quantityString, "getQuantityString(...)");
            String strRecoveryActivity$describeDisabled = recoveryActivity.describeDisabled(recoveryState);
            if (strRecoveryActivity$describeDisabled == null) {
                // When describeDisabled yields nothing, the after part falls back to a
                // none-disabled text. For example, cleanupBefore 3 with nothing left disabled
                // gives a plural phrase for 3 beside that text.
                strRecoveryActivity$describeDisabled = recoveryActivity.getString(R.string.setup_cleanup_none_disabled);
                Intrinsics.checkNotNullExpressionValue(strRecoveryActivity$describeDisabled, "getString(...)");
            }
            String string4 = recoveryActivity.getString(R.string.setup_cleanup_before_after, quantityString, strRecoveryActivity$describeDisabled);
            Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
            recoveryActivity.showMessageOrDefer(string3, string4);
        }
        recoveryActivity.showRecordingNotice();
        return Unit.INSTANCE;
    }

    private String releaseHome(Context context) {
        int i = RecoveryActivity.pendingLoader;
        Intrinsics.checkNotNullParameter(context, "it");
        // Only the home alias is switched off here. Whether the release worked is judged later by
        // checkHomeReleased from a fresh state.
        HomeSupport.setHomeAliasEnabled(context, false);
        String string = this.activity.getString(R.string.setup_home_released);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    private Unit checkHomeReleased(RecoveryState recoveryState) {
        int i = RecoveryActivity.pendingLoader;
        Intrinsics.checkNotNullParameter(recoveryState, "it");
        // A state that still reports this app as home means the release did not take, and the
        // exception carries the localized not-released text.
        if (recoveryState.isHome) {
            String string = this.activity.getString(R.string.setup_home_not_released);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            throw new IllegalStateException(string.toString());
        }
        return Unit.INSTANCE;
    }

    private String stopAdb(Context context) {
        int i = RecoveryActivity.pendingLoader;
        Intrinsics.checkNotNullParameter(context, "it");
        // Auto-start at boot is switched off first and unconditionally, so it stays off even when
        // turning debugging off fails below.
        SetupUtilsKt.setAdbStartAtBoot(context, false);
        if (SetupUtilsKt.setAdbEnabled(context, false)) {
            String string = this.activity.getString(R.string.common_off);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            return string;
        }
        String string2 = context.getString(R.string.review_adb_stop_failed);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        throw new IllegalStateException(string2.toString());
    }

    private Unit clearStateFlag(Unit unit) {
        int i = RecoveryActivity.pendingLoader;
        Intrinsics.checkNotNullParameter(unit, "it");
        // A missing state stays null instead of being created, and the menu is redrawn either way.
        RecoveryState recoveryState = this.activity.state;
        // The mask keeps every field of the copy except the one that is reset
        this.activity.state = recoveryState != null ? RecoveryState.copy(recoveryState, false, 196607) : null;
        this.activity.showRecoveryMenu();
        return Unit.INSTANCE;
    }

    private Unit onNoticeResult(ResultHolder result) {
        int i = RecoveryActivity.pendingLoader;
        // Only failures produce output. A successful result from clearNotice returns without
        // touching the activity.
        if (result.value instanceof Failure) {
            RecoveryActivity recoveryActivity = this.activity;
            recoveryActivity.noticeRecorded = false;
            String string = recoveryActivity.getString(R.string.setup_notice_title);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            Throwable thExceptionOrNull = ResultHolder.exceptionOrNull(result.value);
            String message;
            // The throwable's own message is preferred. A missing throwable or a null message
            // falls back to the generic notice-failed text.
            if (thExceptionOrNull == null || (message = thExceptionOrNull.getMessage()) == null) {
                message = recoveryActivity.getString(R.string.setup_notice_failed);
                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
            }
            recoveryActivity.showMessageOrDefer(string, message);
        }
        return Unit.INSTANCE;
    }

    private Unit checkAdbStopped(RecoveryState recoveryState) {
        int i = RecoveryActivity.pendingLoader;
        Intrinsics.checkNotNullParameter(recoveryState, "it");
        // Either network flag still set counts as failure, so the boot setting and the live
        // listener must both be off for the check to pass.
        if (recoveryState.networkAdbAtBoot || recoveryState.networkAdbListening) {
            String string = this.activity.getString(R.string.review_adb_stop_failed);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            throw new IllegalStateException(string.toString());
        }
        return Unit.INSTANCE;
    }

    private String disableAdbAtBoot(Context context) {
        int i = RecoveryActivity.pendingLoader;
        Intrinsics.checkNotNullParameter(context, "it");
        SetupUtilsKt.setAdbStartAtBoot(context, false);
        String string = this.activity.getString(R.string.setup_adb_auto_off, this.activity.getString(R.string.setup_adb_stays_on));
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    private Unit checkAdbAtBootOff(RecoveryState recoveryState) {
        int i = RecoveryActivity.pendingLoader;
        Intrinsics.checkNotNullParameter(recoveryState, "it");
        // This check looks only at the boot flag, so a listener that is still running does not
        // fail it, unlike checkAdbStopped.
        if (recoveryState.networkAdbAtBoot) {
            String string = this.activity.getString(R.string.setup_adb_auto_still_on);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            throw new IllegalStateException(string.toString());
        }
        return Unit.INSTANCE;
    }

    private Unit openCleanup(RecoveryState recoveryState) {
        int i = RecoveryActivity.pendingLoader;
        Intrinsics.checkNotNullParameter(recoveryState, "it");
        this.activity.state = recoveryState;
        // The disabled count recorded before cleanup opens lets the next onStateLoaded compare it
        // with the state read afterwards.
        this.activity.cleanupBefore = Integer.valueOf(recoveryState.disabledApps);
        this.activity.showRecoveryMenu();
        this.activity.startActivity(new Intent(this.activity, (Class<?>) CleanupActivity.class));
        return Unit.INSTANCE;
    }

    public RecoveryStateCallback(RecoveryActivity recoveryActivity, int i) {
        this.kind = i;
        this.activity = recoveryActivity;
    }
}
