/*
 * ScrollView whose executeKeyEvent returns false for every kind. The view never scrolls or moves
 * focus on its own in response to keys, which leaves that to key listeners such as
 * ScrollKeyListener; a null event throws.
 */
package app.setup;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.ScrollView;

public final class KeyAwareScrollView extends ScrollView {
    public final int kind;

    public KeyAwareScrollView(Context context, int i) {
        super(context);
        this.kind = i;
    }

    @Override // android.widget.ScrollView
    public final boolean executeKeyEvent(KeyEvent keyEvent) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(keyEvent, "event");
                return false;
            default:
                Intrinsics.checkNotNullParameter(keyEvent, "event");
                return false;
        }
    }
}
