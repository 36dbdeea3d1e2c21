/*
 * Supplies the recovery screen's one-argument callbacks for work done under a progress run and for
 * applying results afterwards. The shared text serves as a subject, an expected value or a message
 * title depending on kind. The constructor that takes no kind always builds the language check.
 * The Context kinds perform a change and return a verified text naming the subject, and the check
 * kind throws when the fresh state disagrees. The result kinds write a new state into the
 * activity, redraw its menu and may show a deferred message.
 */
package app.firmware;

import android.content.Context;

import app.installer.InstallAccessManager;
import app.melsavik.DreamUtils;
import app.setup.SetupUtilsKt;

import io.quavero.app.R;
import io.quavero.app.recovery.RecoveryActivity;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.util.CollectionUtils;

public final class RecoveryVerifyCallback implements Function1 {
    public final RecoveryActivity activity;
    public final String text;
    public final int kind;

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                return restoreDream((Context) obj);
            case 1:
                return clearGuard((Context) obj);
            case 2:
                return checkLanguage(obj);
            case 3:
                return onInstallAccessResult(obj);
            default:
                return onLanguageApplied((Pair) obj);
        }
    }

    private String restoreDream(Context context) {
        int i = RecoveryActivity.pendingLoader;
        Intrinsics.checkNotNullParameter(context, "it");
        DreamUtils.INSTANCE.restore(context);
        String string = this.activity.getString(R.string.setup_verified, this.text);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    private String clearGuard(Context context) {
        int i = RecoveryActivity.pendingLoader;
        Intrinsics.checkNotNullParameter(context, "it");
        SetupUtilsKt.clearSettingsGuard(context);
        String string = this.activity.getString(R.string.setup_verified, this.text);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    private Unit checkLanguage(Object obj) {
        RecoveryState recoveryState = (RecoveryState) obj;
        int i = RecoveryActivity.pendingLoader;
        Intrinsics.checkNotNullParameter(recoveryState, "it");
        // areEqual treats two nulls as equal, so a missing expected text passes only when the
        // state has no tags either.
        if (Intrinsics.areEqual(recoveryState.languageTags, this.text)) {
            return Unit.INSTANCE;
        }
        String string = this.activity.getString(R.string.setup_lang_mismatch);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        throw new IllegalStateException(string.toString());
    }

    private Unit onInstallAccessResult(Object obj) {
        Collection collection = (List) obj;
        int i = RecoveryActivity.pendingLoader;
        Intrinsics.checkNotNullParameter(collection, "failures");
        RecoveryActivity recoveryActivity = this.activity;
        RecoveryState recoveryState = recoveryActivity.state;
        RecoveryState updated = null;
        if (recoveryState != null) {
            InstallAccessManager installAccessManager = InstallAccessManager.INSTANCE;
            // The flag copied into the state is whether any entry remains in that preferences
            // file. It is re-read after the task rather than taken from the failure list.
            Map all = recoveryActivity.getSharedPreferences("third-party-install-access", 0).getAll();
            Intrinsics.checkNotNullExpressionValue(all, "getAll(...)");
            // With no current state nothing is rebuilt, and the activity's state stays null.
            updated = RecoveryState.copy(recoveryState, !all.isEmpty(), 131071);
        }
        recoveryActivity.state = updated;
        recoveryActivity.showRecoveryMenu();
        // Failures are joined one per line, so ["a", "b"] becomes a two-line list. An empty list
        // shows no message.
        if (!collection.isEmpty()) {
            String string = recoveryActivity.getString(R.string.install_access_failed_for, CollectionUtils.joinToString(collection, "\n", null, null, null, 62));
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            recoveryActivity.showMessageOrDefer(this.text, string);
        }
        return Unit.INSTANCE;
    }

    private Unit onLanguageApplied(Pair pair) {
        int i = RecoveryActivity.pendingLoader;
        Intrinsics.checkNotNullParameter(pair, "<destruct>");
        RecoveryState recoveryState = (RecoveryState) pair.getFirst();
        String str = (String) pair.getSecond();
        // Clearing languageTarget here keeps the next onStateLoaded from showing a second language
        // message for the same change.
        this.activity.languageTarget = null;
        this.activity.state = recoveryState;
        this.activity.showRecoveryMenu();
        this.activity.showMessageOrDefer(this.text, str);
        return Unit.INSTANCE;
    }

    public RecoveryVerifyCallback(RecoveryActivity recoveryActivity, String str, int i) {
        this.kind = i;
        this.activity = recoveryActivity;
        this.text = str;
    }

    public RecoveryVerifyCallback(String str, RecoveryActivity recoveryActivity) {
        this.kind = 2;
        this.text = str;
        this.activity = recoveryActivity;
    }
}
