/*
 * Horizontal scroll view whose executeKeyEvent always returns false, so key events never scroll it
 * through that method.
 */
package app.callbacks;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.HorizontalScrollView;

import kotlin.jvm.internal.Intrinsics;

public final class HorizontalKeyScroller extends HorizontalScrollView {
	// key scrolling is disabled
	@Override
	public final boolean executeKeyEvent(KeyEvent keyEvent) {
		Intrinsics.checkNotNullParameter(keyEvent, "event");
		return false;
	}

	public HorizontalKeyScroller(Context context) {
		super(context);
	}
}
