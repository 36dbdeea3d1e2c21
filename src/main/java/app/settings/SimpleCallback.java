package app.settings;

import callbacks.Action;

import kotlin.Unit;

/**
 * Dialog button actions chosen by kind. Kind 5, the only one built, is Close or Cancel: the dialog
 * has already closed itself before the action runs, so nothing else happens.
 */
public final class SimpleCallback implements Action {
    public final int kind;

    public SimpleCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
