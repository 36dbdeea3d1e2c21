/*
 * Describes an action entry by id, title, detail and a runnable action. Equality and hashing use
 * all four fields, so two entries with equal text but different action objects differ.
 */
package app.callbacks;

import kotlin.jvm.internal.Intrinsics;
import app.settings.Util;
import callbacks.Action;

/**
 * One action entry. id, title and detail are checked non-null, while action is not checked.
 */
public final class TvAction {

	public final String id;
	public final String title;
	public final String detail;
	public final Action action;

	public TvAction(String id, String title, String detail, Action action) {
		Intrinsics.checkNotNullParameter(id, "id");
		Intrinsics.checkNotNullParameter(title, "title");
		Intrinsics.checkNotNullParameter(detail, "detail");
		this.id = id;
		this.title = title;
		this.detail = detail;
		this.action = action;
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other) {
            return true;
        }
		if (!(other instanceof TvAction)) {
            return false;
        }
		TvAction tvAction = (TvAction) other;
		if (!Intrinsics.areEqual(id, tvAction.id)) {
            return false;
        }
		if (!Intrinsics.areEqual(title, tvAction.title)) {
            return false;
        }
		if (!Intrinsics.areEqual(detail, tvAction.detail)) {
            return false;
        }
		// All four fields take part in equality.
		return Intrinsics.areEqual(action, tvAction.action);
	}

	@Override
	public final int hashCode() {
		// id is dereferenced directly because the constructor rejects a null id.
		int hash = id.hashCode() * 31;
		hash = Util.hashCombine(title, hash, 31);
        hash = Util.hashCombine(detail, hash, 31);
		// A null action adds 0, and the action hash is added last without a further multiply by
		// 31.
		return (action == null ? 0 : action.hashCode()) + hash;
	}

	@Override
	public final String toString() {
		String str = id;
		String str2 = title;
		String str3 = detail;
		// The first five pieces are written in one call, and detail and action are appended after
		// it.
		StringBuilder concat5 = Util.concat5("TvAction(id=", str, ", title=", str2, ", detail=");
		concat5.append(str3);
		// The action is labelled "run" in the output.
		concat5.append(", run=");
		concat5.append(action);
		concat5.append(")");
		return concat5.toString();
	}
}
