/*
 * Applies a finished background result to an activity on whichever thread runs it, with the inputs
 * carried in four untyped slots and chosen by kind. Kind 0 paints artwork into a home-screen tile.
 * Every other kind completes an update download on the updates screen. It clears the activity's
 * running task and turns the outcome into a status message. It keeps the file for installing only
 * when the release still matches the stored update state, deletes it in every other case, and then
 * refreshes the activity.
 */
package app.callbacks;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.BaseActivity;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.internal.Intrinsics;
import app.installer.CodedException;
import app.installer.DownloadJob;
import kotlin.Pair;
import kotlin.Result.Failure;
import app.core.ResultHolder;
import kotlin.Unit;
import app.update.UpdateChecker;
import app.update.UpdateRelease;
import io.quavero.app.R;
import io.quavero.app.ui.HomeActivity;
import io.quavero.app.update.UpdatesActivity;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;

public final class ActivityUpdateTask implements Runnable {

	public final BaseActivity target;
	public final Object first;
	public final Object second;
	public final Object third;
	public final Object fourth;
	/**
	 * Any value other than 0 selects the update-download branch, because the switch falls through
	 * to the code after it.
	 */
	public final int kind;

	public ActivityUpdateTask(BaseActivity target, Object first, Object second, Object third, Object fourth, int kind) {
		this.kind = kind;
		this.target = target;
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				// For kind 0, first is the frame behind the tile, second the artwork, third the
				// label and fourth the image view; a slot holding another type makes the cast
				// throw.
				Activity activity = (HomeActivity) target;
				View bar = (FrameLayout) first;
				Art art = (Art) second;
				View label = (TextView) third;
				ImageView content = (ImageView) fourth;
                // stop if the activity is gone or the view is detached
                if (activity.isDestroyed() || !bar.isAttachedToWindow()) return;

				// Banner art fills the whole frame (-1 is MATCH_PARENT) and hides the label; other
				// art keeps the label over a diagonal gradient from the art's tint to the fill
				// color.
				if (art.banner) {
					label.setVisibility(View.GONE);
					content.setScaleType(ImageView.ScaleType.CENTER_CROP);
					content.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
				} else {
					GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TL_BR;
					int[] colors = new int[2];
					colors[0] = art.tint;

					colors[1] = UiHelper.getFillColor();
					GradientDrawable drawable = new GradientDrawable(orientation, colors);
					drawable.setCornerRadius(UiHelper.dpToPx(activity, 16));
					bar.setBackground(drawable);
				}

				content.setImageBitmap(art.bitmap);

				return;
			}
		}
		// For this branch, first is a Kotlin ref holding the downloaded File or null, second the
		// download's result value, third the release downloaded and fourth the job.
		UpdatesActivity activity = (UpdatesActivity) target;
		ObjectRef file = (ObjectRef) first;
		UpdateRelease release = (UpdateRelease) third;
		DownloadJob result = (DownloadJob) fourth;
		int code = UpdatesActivity.DEFAULT_RESULT;
		// A destroyed activity cannot show the outcome, so only the file is removed and no
		// activity state changes.
		if (activity.isDestroyed()) {
            File downloaded = (File) file.element;
            if (downloaded != null) {
                downloaded.delete();
            }
			return;
		}

		Object outcome;
		try {
			result.throwIfCancelled();
			outcome = Unit.INSTANCE;
		} catch (Throwable throwable) {
			outcome = new Failure(throwable);
		}
		// a job that throws counts as cancelled
		boolean cancelled = outcome instanceof Failure;
		// The running task is cleared before the message is built, so the refresh at the end shows
		// no download in progress.
		activity.downloadTask = null;
		// Cancellation wins over any stored failure; a coded failure supplies its own string
		// resource and format arguments, any other failure a generic message.
		Throwable failure = ResultHolder.exceptionOrNull(second);
		String text;
		if (cancelled) {
			text = activity.getString(R.string.update_cancelled);
		} else if (failure instanceof CodedException) {
			int resId = ((CodedException) failure).code;
			Object[] args = ((CodedException) failure).args;
			text = activity.getString(resId, Arrays.copyOf(args, args.length));
		} else if (failure != null) {
			text = activity.getString(R.string.update_download_failed);
		} else {
			LinkedHashSet state = UpdateChecker.listeners;
			// The update state may have changed during the download; if it now names another
			// release, the file is reported as failed and deleted.
			if (!Intrinsics.areEqual(UpdateChecker.loadUpdateState(activity).release, release)) {
				text = activity.getString(R.string.update_download_failed);
				File downloaded = (File) file.element;
                if (downloaded != null) {
                    downloaded.delete();
                }
			} else {
                Object downloaded = file.element;
                if (downloaded == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                // Only this path keeps the file, paired with its release so the activity can
                // install it later.
                activity.pendingDownload = new Pair(downloaded, release);
				text = activity.getString(R.string.update_verified);
			}
		}
		activity.statusMessage = text;
		if (cancelled || failure != null) {
            File downloaded = (File) file.element;
            if (downloaded != null) {
                downloaded.delete();
            }
		}
		activity.refresh();
	}
}
