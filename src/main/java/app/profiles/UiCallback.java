package app.profiles;

import android.content.Context;
import android.content.Intent;
import android.os.LocaleList;
import android.view.View;

import app.callbacks.HomeRow;
import app.callbacks.ItemSpec;
import app.callbacks.TaskDispatcher;
import app.diagnostics.HomeInfo;
import app.installer.AppRowHolder;
import app.installer.BackgroundRunner;
import app.installer.DownloadJob;
import app.melsavik.UploadUiUpdater;
import app.quicktile.Cell;
import app.quicktile.TileState;
import app.settings.DispatchTask2;
import app.setup.SetupUtilsKt;
import app.setup2.SetupAction;

import callbacks.Mapper;

import io.quavero.app.R;
import io.quavero.app.recovery.RecoveryActivity;
import io.quavero.app.setup.SetupActivity;
import io.quavero.app.store.StoreActivity;
import io.quavero.app.ui.HomeActivity;

import kotlin.Unit;

/**
 * One Mapper for several screens; kind selects the body and what first, second and third hold.
 * Kind 1 shows a quick-panel slider's re-read value in its cell. Kind 2 is the recovery screen's
 * language restore, run off the main thread with the context; it returns the text to show. Kind
 * 3 follows a saved setup step: it opens the chosen screen and records that setup opened it.
 * Kind 4 reports a store download's percentage to the row on the main thread. Kind 5 follows a
 * Home tile's focus.
 */
public final class UiCallback implements Mapper {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public UiCallback(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 1: {
                Cell cell = (Cell) first;
                TileState state = (TileState) arg;
                cell.value.setText(state.display);
                return Unit.INSTANCE;
            }
            case 2: {
                String originalTags = (String) first;
                String tags = (String) third;
                Context context = (Context) arg;
                RecoveryActivity activity = (RecoveryActivity) second;
                // With saved original locales those are restored; otherwise the target tags are
                // applied as a forced switch. The returned text is shown once the reloaded state
                // has been checked against tags.
                if (originalTags != null) {
                    SetupUtilsKt.restoreOriginalLocale(context);
                } else {
                    SetupUtilsKt.applyLocales(context, LocaleList.forLanguageTags(tags), true);
                }
                return activity.getString(R.string.setup_verified, tags);
            }
            case 3: {
                SetupActivity activity = (SetupActivity) first;
                Class activityClass = (Class) second;
                SetupAction followUp = (SetupAction) third;
                // The opened screen knows it came from setup (AppLanguageActivity then records its
                // changes as a setup action).
                activity.startActivity(new Intent(activity, activityClass).putExtra("setup", true));
                TaskDispatcher.runOnDisk(new DispatchTask2((Object) activity, (Object) followUp, 18));
                return Unit.INSTANCE;
            }
            case 4: {
                StoreActivity activity = (StoreActivity) first;
                AppRowHolder row = (AppRowHolder) second;
                DownloadJob download = (DownloadJob) third;
                int percent = ((Number) arg).intValue();
                BackgroundRunner.mainHandler.post(new UploadUiUpdater(activity, row, download, percent));
                return Unit.INSTANCE;
            }
            default: {
                HomeActivity activity = (HomeActivity) first;
                HomeRow row = (HomeRow) second;
                ItemSpec tile = (ItemSpec) third;
                // Only gaining focus is recorded; the row scrolls the tile into view once the
                // focus change is laid out.
                if ((Boolean) arg) {
                    activity.focusedTile = tile;
                    activity.focusKey = tile.id;
                    row.focusIndex = row.items.indexOf(tile);
                    activity.refreshFooter();
                    View view = tile.view;
                    view.post(new HomeInfo(view, row, activity, 8));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
