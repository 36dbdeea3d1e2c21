/*
 * Runs one of three actions on a QuickPanelView. Kind 0 resets and refreshes it, kind 1 calls
 * isReady only while the view is attached and returns Unit either way, and any other kind returns
 * what QuickPanelView.buildTiles produces instead of Unit.
 */
package app.quicktile;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewActionTask implements callbacks.Action {
    public final int kind;
    public final QuickPanelView view;

    public ViewActionTask(QuickPanelView quickPanelView, int kind) {
        this.kind = kind;
        this.view = quickPanelView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.view.resetAndRefresh();
                return Unit.INSTANCE;
            case 1:
                QuickPanelView quickPanelView = this.view;
                if (quickPanelView.isAttachedToWindow()) {
                    quickPanelView.isReady();
                }
                return Unit.INSTANCE;
            default:
                return QuickPanelView.buildTiles(this.view);
        }
    }
}
