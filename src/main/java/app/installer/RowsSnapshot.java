/*
 * Holds a list of rows together with the helper connection status so both can be compared and
 * passed as one value.
 */
package app.installer;

import java.util.List;
import java.util.Objects;

import privileged.Status;

/** The rows and the helper status, kept together as one value. */
public final class RowsSnapshot {

  /**
   * Typed as Object but set only from the List constructor argument; equals and hashCode call it
   * directly, so it must be non-null while helper may be null.
   */
  public final Object rows;
  public final Status helper;

  public RowsSnapshot(List rows, Status helper) {
    this.rows = rows;
    this.helper = helper;
  }

  @Override
  public final boolean equals(Object o) {
    if (this != o) {
      if (o instanceof RowsSnapshot) {
        RowsSnapshot other = (RowsSnapshot) o;
        if (rows.equals(other.rows) && Objects.equals(helper, other.helper)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    int result = rows.hashCode() * 31;
    Status helper = this.helper;
    return result + (helper == null ? 0 : helper.hashCode());
  }

  @Override
  public final String toString() {
    return "Snapshot(rows=" + rows + ", helper=" + helper + ")";
  }
}
