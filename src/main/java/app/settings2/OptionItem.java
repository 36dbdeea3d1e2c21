package app.settings2;

/**
 * No equals override, so instances compare by identity.
 */
public final class OptionItem {
    public final String id;
    public final String title;
    public final int order;
    public final i0.a_2 action;

    public OptionItem(String id, String title, int order, i0.a_2 action) {
        this.id = id;
        this.title = title;
        this.order = order;
        this.action = action;
    }
}
