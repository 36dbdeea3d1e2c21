/*
 * Value type for one store's grant outcome: display name, whether access was granted, and an
 * optional error message.
 */
package app.installer;

import java.util.Objects;

/** Outcome of granting install access to one store. */
public final class InstallResult {

  public final String name;
  public final boolean allowed;
  /**
   * Null when access was granted, and also when an unexpected failure was logged instead of
   * described.
   */
  public final String error;

  public InstallResult(String name, String error, boolean allowed) {
    this.name = name;
    this.allowed = allowed;
    this.error = error;
  }

  @Override
  public final boolean equals(Object o) {
    if (this != o) {
      if (o instanceof InstallResult) {
        InstallResult other = (InstallResult) o;
        if (Objects.equals(name, other.name) && allowed == other.allowed && Objects.equals(error, other.error)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // name must be non-null; a null error adds 0, so two refusals without messages for the same
    // name hash the same.
    int result = name.hashCode() * 31;
    int withAllowed = (Boolean.hashCode(allowed) + result) * 31;
    String error = this.error;
    return withAllowed + (error == null ? 0 : error.hashCode());
  }

  @Override
  public final String toString() {
    return "Result(name=" + name + ", allowed=" + allowed + ", error=" + error + ")";
  }
}
