/*
 * Provides actions for CleanupActivity, chosen by kind. Kind 0 calls startCheck; kind 1 returns a
 * fixed detail string; kind 2 counts restorable packages from the prior and current states in
 * helperState; any higher kind counts catalog packages whose state canEnable. Both counts stay
 * null while helperState is unset, and formatCount receives that null; the count is joined to the
 * detail text with " · ".
 */
package app.setup;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import io.quavero.app.R;
import io.quavero.app.cleanup.CleanupActivity;

import java.util.ArrayList;
import java.util.Map;

import app.settings.Util;

/**
 * Kind 0 starts the cleanup check and returns Unit.INSTANCE. Kinds 1 and up return detail text for
 * cleanup entries.
 */
public final class ActivityTextProvider implements callbacks.Action {
    public final CleanupActivity activity;
    public final int kind;

    public ActivityTextProvider(CleanupActivity cleanupActivity, int i) {
        this.kind = i;
        this.activity = cleanupActivity;
    }

    @Override // callbacks.Action
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                CleanupActivity cleanupActivity = this.activity;
                int i = CleanupActivity.initialCount;
                cleanupActivity.startCheck();
                return Unit.INSTANCE;
            case 1:
                CleanupActivity cleanupActivity2 = this.activity;
                String string = cleanupActivity2.getString(R.string.setup_cleanup_check_detail);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
            case 2:
                CleanupActivity cleanupActivity3 = this.activity;
                Integer size;
                CleanupSnapshot cleanupSnapshot = cleanupActivity3.helperState;
                if (cleanupSnapshot != null) {
                    // restorablePackages compares the prior states with the current ones, and only
                    // the size of its result is used.
                    size = Integer.valueOf(SetupUtilsKt.restorablePackages(cleanupSnapshot.prior, cleanupSnapshot.states).size());
                } else {
                    size = null;
                }
                return Util.concat3(cleanupActivity3.formatCount(size), " · ", cleanupActivity3.getString(R.string.setup_cleanup_restore_detail));
            default:
                CleanupActivity cleanupActivity4 = this.activity;
                Integer num = null;
                CleanupSnapshot cleanupSnapshot2 = cleanupActivity4.helperState;
                if (cleanupSnapshot2 != null) {
                    Map map = cleanupSnapshot2.states;
                    Intrinsics.checkNotNullParameter(map, "current");
                    ArrayList arrayList = new ArrayList();
                    // Walks CleanupCatalog.packages in order and keeps a package only if the map
                    // has a state for its name and that state can be enabled; packages with no
                    // entry are skipped.
                    for (Object obj : CleanupCatalog.packages) {
                        ItemState itemState = (ItemState) map.get(((CleanupPackage) obj).packageName);
                        if (itemState != null && itemState.canEnable()) {
                            arrayList.add(obj);
                        }
                    }
                    num = Integer.valueOf(arrayList.size());
                }
                return Util.concat3(cleanupActivity4.formatCount(num), " · ", cleanupActivity4.getString(R.string.setup_cleanup_enable_all_detail));
        }
    }
}
