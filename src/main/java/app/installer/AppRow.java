/*
 * Pairs an installed app entry with a mode string as a value type, compared and hashed on both
 * fields.
 */
package app.installer;

import java.util.Objects;

/** An app together with its mode. */
public final class AppRow {

  public final AppEntry app;
  public final String mode;

  public AppRow(AppEntry app, String mode) {
    this.app = app;
    this.mode = mode;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof AppRow)) {
      return false;
    }
    AppRow row = (AppRow) other;
    if (!Objects.equals(app, row.app)) {
      return false;
    }
    if (!Objects.equals(mode, row.mode)) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // app must be non-null here, while a null mode hashes as 0; equal rows hash alike because
    // AppEntry.hashCode covers the same fields its equals compares.
    int result = app.hashCode() * 31;
    String mode = this.mode;
    return result + (mode == null ? 0 : mode.hashCode());
  }

  @Override
  public final String toString() {
    return "Row(app=" + app + ", mode=" + mode + ")";
  }
}
