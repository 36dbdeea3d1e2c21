/*
 * Describes one item: its id, view, title, hint, an action to open it and an optional action to
 * dismiss it. The constructor rejects null for every field except the dismiss action.
 */
package app.callbacks;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import callbacks.Action;

public final class ItemSpec {

	public final String id;
	public final View view;
	public final String title;
	public final String hint;
	public final Action open;
	public final Action dismiss;

	public ItemSpec(String id, View view, String title, String description, Action action, Action action2) {
		Intrinsics.checkNotNullParameter(id, "id");
		Intrinsics.checkNotNullParameter(view, "view");
		Intrinsics.checkNotNullParameter(title, "title");
		Intrinsics.checkNotNullParameter(description, "hint");
		Intrinsics.checkNotNullParameter(action, "open");
		this.id = id;
		this.view = view;
		this.title = title;
		this.hint = description;
		this.open = action;
		this.dismiss = action2;
	}
}
