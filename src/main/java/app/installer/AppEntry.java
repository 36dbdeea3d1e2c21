package app.installer;

import android.content.pm.ApplicationInfo;

import app.settings.Util;

import java.util.Objects;

/** An installed app that wants permission to install packages (declares REQUEST_INSTALL_PACKAGES). */
public final class AppEntry {

  /** Package id, e.g. "org.fdroid.fdroid". */
  public final String pkg;
  /** Human-readable name, e.g. "F-Droid". */
  public final String label;
  /** Installed application metadata. */
  public final ApplicationInfo info;
  /** Install time, uid and signer digests; a reinstall gets a new identity and so does not inherit access. */
  public final String identity;

  /**
   * Fields are stored as given; identity is compared in equals, so a reinstalled package makes an
   * unequal entry.
   */
  public AppEntry(String pkg, String label, ApplicationInfo info, String identity) {
    this.pkg = pkg;
    this.label = label;
    this.info = info;
    this.identity = identity;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof AppEntry)) {
      return false;
    }
    AppEntry other = (AppEntry) o;
    if (!Objects.equals(pkg, other.pkg)) {
      return false;
    }
    if (!Objects.equals(label, other.label)) {
      return false;
    }
    if (!Objects.equals(info, other.info)) {
      return false;
    }
    if (!Objects.equals(identity, other.identity)) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // equals tolerates nulls, but hashing reads pkg, info and identity directly, so those three
    // must be non-null here.
    int result = pkg.hashCode() * 31;
    int withLabel = Util.hashCombine(label, result, 31);
    int withInfo = (info.hashCode() + withLabel) * 31;
    return identity.hashCode() + withInfo;
  }

  @Override
  public final String toString() {
    return Util.concat5("App(pkg=", pkg, ", label=", label, ", info=").append(info).append(", identity=")
        .append(identity).append(")").toString();
  }
}
