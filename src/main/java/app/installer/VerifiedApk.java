/*
 * An immutable result of checking a downloaded APK, holding its version name, version code and
 * update flag, compared by value. DownloadTask copies the version name into the row's apkPath
 * before queuing the install.
 */
package app.installer;

import kotlin.jvm.internal.Intrinsics;

/**
 * A downloaded APK's version name and code, and whether it is an update.
 */
public final class VerifiedApk {

    public final String version;
    /**
     * A long matches the 64-bit version code that Android reports for a package.
     */
    public final long versionCode;
    public final boolean update;

    public VerifiedApk(String version, long versionCode, boolean update) {
        this.version = version;
        this.versionCode = versionCode;
        this.update = update;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof VerifiedApk)) return false;
        VerifiedApk that = (VerifiedApk) other;
        if (!Intrinsics.areEqual(version, that.version)) return false;
        if (versionCode != that.versionCode) return false;
        return update == that.update;
    }

    @Override
    public int hashCode() {
        // The hash combines the same three fields as equals, with the 31 multiplier, so equal
        // values always hash alike.
        int result = version.hashCode();
        result = 31 * result + Long.hashCode(versionCode);
        return 31 * result + Boolean.hashCode(update);
    }

    @Override
    public String toString() {
        return "VerifiedApk(version=" + version + ", versionCode=" + versionCode + ", update=" + update + ")";
    }
}
