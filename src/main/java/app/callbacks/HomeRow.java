package app.callbacks;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * One row of Home: the layout holding its tiles, the horizontal scroller around it (null for rows
 * that don't scroll), the row's outer view, its tiles in order and the index of the tile that
 * last had focus.
 */
public final class HomeRow {

	public final LinearLayout container;
	public final HorizontalScrollView scroller;
	public final View root;
	public final ArrayList<ItemSpec> items = new ArrayList<>();
	public int focusIndex;

	public HomeRow(LinearLayout container, HorizontalScrollView scroller, View root) {
		this.container = container;
		this.scroller = scroller;
		this.root = root;
	}
}
