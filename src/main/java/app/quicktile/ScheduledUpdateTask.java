/*
 * Wraps a deferred adjust: invoking it passes the stored panel, tile state, producer, consumer and
 * mode to QuickPanelView.performAdjust and returns Unit. It keeps no other state, so every invoke
 * repeats the same call with the same values.
 */
package app.quicktile;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ScheduledUpdateTask implements Function0 {
    public final int mode;
    public final Function1 consumer;
    public final TileState entry;
    public final QuickPanelView owner;
    public final Function1 producer;

    public ScheduledUpdateTask(QuickPanelView quickPanelView, TileState tileState, Function1 producer, Function1 consumer, int mode) {
        this.owner = quickPanelView;
        this.entry = tileState;
        this.producer = producer;
        this.consumer = consumer;
        this.mode = mode;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        QuickPanelView.performAdjust(this.owner, this.entry, this.producer, this.consumer, this.mode);
        return Unit.INSTANCE;
    }
}
