/*
 * Runnable with three modes chosen by kind. Kind 0 runs on LookView's loader thread: it decodes
 * the wallpaper for a Photo and posts a kind 1 task to the main handler. Kind 1 shows that bitmap
 * on the view, or recycles it if the view has since started a newer request. Any other kind serves
 * SettingsActivity: it compares flag with the last state seen, schedules a refresh when needed,
 * and reposts the next ScreensaverRotator after 2 seconds.
 */
package app.melsavik;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.ImageView;

import app.callbacks.SettingRowHolder;
import app.callbacks.TaskDispatcher;
import app.settings2.SupportLevel;
import app.setup.SetupUtilsKt;

import io.quavero.app.ui.SettingsActivity;

import java.util.ArrayList;

import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;

public final class PhotoLoadTask implements Runnable {
    /**
     * 0 decodes, 1 delivers, and any other value runs the settings check; the second constructor
     * always sets 2.
     */
    public final int kind;
    public final int requestId;
    public final KeyEvent.Callback target;
    public final Object payload;
    public final boolean flag;

    public PhotoLoadTask(int requestId, LookView target, Object payload, boolean flag, int kind) {
        this.kind = kind;
        this.requestId = requestId;
        this.target = target;
        this.payload = payload;
        this.flag = flag;
    }

    public PhotoLoadTask(SettingsActivity target, int requestId, boolean flag, ScreensaverRotator next) {
        this.kind = 2;
        this.target = target;
        this.requestId = requestId;
        this.flag = flag;
        this.payload = next;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Decode the photo off the main thread and hand it back to the view
                LookView view = (LookView) target;
                Photo photo = (Photo) payload;
                // Stale requests are skipped before decoding, so superseded loads cost nothing.
                // Generation is checked again on the main thread in case it changed during the
                // decode.
                if (requestId == view.generation) {
                    Object result;
                    try {
                        Context applicationContext = view.getContext().getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                        result = SetupUtilsKt.loadWallpaper(applicationContext, photo.image, photo.blur);
                    } catch (Throwable e) {
                        // Any decode failure becomes a null bitmap, and delivering null makes
                        // showImage clear the image.
                        result = new Result.Failure(e);
                    }
                    Bitmap bitmap = (Bitmap) (result instanceof Result.Failure ? null : result);
                    TaskDispatcher.mainHandler.post(new PhotoLoadTask(requestId, view, bitmap, flag, 1));
                }
                return;
            }
            case 1: {
                LookView view = (LookView) target;
                Bitmap bitmap = (Bitmap) payload;
                if (requestId != view.generation) {
                    // A stale bitmap is recycled right away, since nothing will show it.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                } else {
                    ImageView image;
                    if (bitmap != null) {
                        image = new ImageView(view.getContext());
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        image.setImageBitmap(bitmap);
                    } else {
                        image = null;
                    }
                    view.showImage(image, flag);
                }
                return;
            }
            default: {
                SettingsActivity activity = (SettingsActivity) target;
                ScreensaverRotator next = (ScreensaverRotator) payload;
                // Acts only while the activity is alive, resumed and still on the lifecycle count
                // that scheduled this task. Otherwise next is not reposted, so the polling chain
                // stops.
                if (!activity.isDestroyed() && activity.resumed && requestId == activity.lifecycleCounter) {
                    // A changed flag always triggers a refresh. When the flag stays true, a
                    // refresh is scheduled only if some row reports UNAVAILABLE, stopping at the
                    // first such row.
                    if (Intrinsics.areEqual(activity.lastAccessState, flag)) {
                        if (flag) {
                            ArrayList rows = activity.rows;
                            if (!rows.isEmpty()) {
                                int size = rows.size();
                                for (int i = 0; i < size; i++) {
                                    if (SettingsActivity.supportOf((SettingRowHolder) rows.get(i)) == SupportLevel.UNAVAILABLE) {
                                        activity.scheduleRefresh(null);
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        activity.scheduleRefresh(null);
                    }
                    activity.lastAccessState = flag;
                    TaskDispatcher.mainHandler.postDelayed(next, 2000L);
                }
                return;
            }
        }
    }
}
