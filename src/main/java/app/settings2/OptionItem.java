/*
 * Immutable entry for one selectable option: an id, a title, an integer order and a callback.
 */
package app.settings2;

public final class OptionItem {
    public final String id;
    public final String title;
    public final int order;
    public final callbacks.Action action;

    public OptionItem(String id, String title, int order, callbacks.Action action) {
        this.id = id;
        this.title = title;
        this.order = order;
        this.action = action;
    }
}
