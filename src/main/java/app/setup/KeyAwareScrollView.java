package app.setup;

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
                j0.g_2.e(keyEvent, "event");
                return false;
            default:
                j0.g_2.e(keyEvent, "event");
                return false;
        }
    }
}
