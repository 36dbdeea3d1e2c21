package app.settings;

import callbacks.Action;

import kotlin.Unit;

/**
 * Dialog button actions chosen by kind. Kind 21, the only one built, is Cancel: the dialog has
 * already closed itself before the action runs, so nothing else happens.
 */
public final class SimpleActions implements Action {
    public final int kind;

    public SimpleActions(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
