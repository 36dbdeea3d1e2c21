/*
 * Lists non-system apps that request REQUEST_INSTALL_PACKAGES and switches that app op for one of
 * them through the privileged helper. listInstallableApps and getOtherPackageInfo load package
 * info with signers and permissions; buildAppEntry filters it and pairs a sanitized label with an
 * identity from signatureKey. setInstallAccess is synchronized and checks, in order, the requester
 * callback, the package's identity, the primary user and a connected helper, repeating
 * verifyInstallAccess right before each write. The original mode is saved with the identity in the
 * third-party-install-access preferences before granting and removed on revoke.
 */
package app.installer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.UserHandle;

import io.quavero.app.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.util.ByteUtils;
import app.util.CollectionUtils;
import app.common.AppLanguageComparator;
import java.util.Iterator;
import kotlin.text.Regex;
import app.regex.StringUtils;
import app.settings.Util;
import app.setup.SetupUtilsKt;
import callbacks.Action;
import privileged.ConnectionState;
import privileged.OwnerOnlyException;
import privileged.PrivilegedShell;
import privileged.ShellController;
import privileged.Status;

/**
 * Finds the installed apps that declare REQUEST_INSTALL_PACKAGES and lets the user turn that
 * app op on or off per app.
 */
public final class InstallAccessManager {

    public static final InstallAccessManager INSTANCE = new InstallAccessManager();

    /** App-op modes that may be saved as the original mode before access is granted. */
    public static final Set installModes = ByteUtils.setOf(new String[]{"default", "deny", "ignore", "foreground"});

    /**
     * Grants access, saving the app's original mode first, or resets the mode to default and
     * forgets the saved one.
     */
    public final synchronized void setInstallAccess(final Context context, final Action requester, final AppEntry entry, final boolean grant) {
        verifyInstallAccess(context, requester, entry, grant);
        ensureOwnerAndHelper(context, requester);
        final ShellController shellController = ShellController.INSTANCE;
        String op = "REQUEST_INSTALL_PACKAGES";
        // Read before the second check, so a reinstall or withdrawn request during the read still
        // stops the write.
        String originalMode = shellController.getAppOpMode(entry.pkg, op);
        verifyInstallAccess(context, requester, entry, grant);
        // Granting when the mode is already allow saves nothing and writes nothing.
        if (grant && !originalMode.equals("allow")) {
            if (!installModes.contains(originalMode)) {
                final String message = context.getString(R.string.install_access_failed);
                throw new IllegalStateException(message.toString());
            }
            // Stored as identity|mode, for example "T:U:D|deny", and written with commit so a
            // failed save throws before the op changes.
            if (!context.getSharedPreferences("third-party-install-access", 0).edit().putString(entry.pkg, entry.identity + "|" + originalMode).commit()) {
                final String message = context.getString(R.string.install_access_failed);
                throw new IllegalStateException(message.toString());
            }
            verifyInstallAccess(context, requester, entry, true);
            shellController.setAppOpMode(entry.pkg, op, "allow");
        } else if (!grant) {
            // Revoking writes default rather than the saved mode, skips the write when already
            // default, and always drops the saved entry, even if none was stored.
            if (!originalMode.equals("default")) {
                verifyInstallAccess(context, requester, entry, false);
                shellController.setAppOpMode(entry.pkg, op, "default");
            }
            clearInstallAccess(context, entry.pkg);
        }
    }

    /** Checks that the requester still allows it and that the installed app still has the same identity. */
    public static void verifyInstallAccess(final Context context, final Action requester, final AppEntry entry, final boolean isGranting) {
        // The requester is asked before and after the package lookup, so a request withdrawn
        // during that lookup still aborts.
        if (!(Boolean) requester.invoke()) {
            final String message = context.getString(R.string.install_access_failed);
            throw new IllegalStateException(message.toString());
        }
        if (isGranting && !AppStoreHelper.canInstallFrom(context, entry.pkg)) {
            final String message = context.getString(R.string.install_access_system);
            throw new IllegalStateException(message.toString());
        }
        final String pkg = entry.pkg;
        // Rebuilding the entry from the package manager gives a fresh identity; an uninstalled or
        // reinstalled app yields null or a different install time, uid or signer list and fails
        // the match.
        final AppEntry currentEntry = buildAppEntry(context, pkg, getOtherPackageInfo(context, pkg));
        if (!Objects.equals(currentEntry != null ? currentEntry.identity : null, entry.identity)) {
            final String message = context.getString(R.string.install_access_invalid);
            throw new IllegalStateException(message.toString());
        }
        if (!(Boolean) requester.invoke()) {
            final String message = context.getString(R.string.install_access_failed);
            throw new IllegalStateException(message.toString());
        }
    }

    /** Only the device owner may change the grant, and only with a connected helper. */
    public static void ensureOwnerAndHelper(final Context context, final Action requester) {
        // Only the primary user, the user handle of uid 0, may proceed; other users get an
        // OwnerOnlyException rather than the IllegalStateException used elsewhere.
        if (!Objects.equals(android.os.Process.myUserHandle(), UserHandle.getUserHandleForUid(0))) {
            final String message = context.getString(R.string.review_owner_only);
            throw new OwnerOnlyException(message);
        }
        if (!(Boolean) requester.invoke()) {
            final String message = context.getString(R.string.install_access_failed);
            throw new IllegalStateException(message.toString());
        }
        final PrivilegedShell instance = PrivilegedShell.INSTANCE;
        instance.init(context);
        final Status helper = instance.checkConnection();
        if (helper.state != ConnectionState.CONNECTED) {
            // The error text is the described helper status, a blank line, then the needs-helper
            // message.
            throw new IllegalStateException(Util.concat3(SetupUtilsKt.describeStatus(context, helper), "\n\n", context.getString(R.string.apps_store_needs_helper)).toString());
        }
    }

    /**
     * The entry for another app that declares REQUEST_INSTALL_PACKAGES and has signers, or null.
     * The label is the first line of the app label without control and format characters.
     */
    public static AppEntry buildAppEntry(Context context, final String packageName, final PackageInfo packageInfo) {
        String label;
        boolean isValid;
        Regex pattern = PackageNames.appLabel;
        String ownPkg = context.getPackageName();
        ApplicationInfo info = packageInfo == null ? null : packageInfo.applicationInfo;
        String[] requestedPermissions = packageInfo == null ? null : packageInfo.requestedPermissions;
        if (requestedPermissions == null) {
            requestedPermissions = new String[0];
        }
        Collection permissions = ByteUtils.listOf(requestedPermissions);
        isValid = PackageNames.isValid(packageName);
        // itself is true when the package is not this app, so this app never lists itself.
        boolean itself = !packageName.equals(ownPkg);
        boolean samePkg = packageName.equals(packageInfo == null ? null : packageInfo.packageName);
        boolean hasPermission = permissions.contains("android.permission.REQUEST_INSTALL_PACKAGES");

        // Null packageInfo is tested last because the earlier values already tolerate it; a
        // packageInfo for another name is rejected by samePkg.
        if (!isValid || !itself || !samePkg || !hasPermission || packageInfo == null) {
            return null;
        }
        // label here holds the identity key, not the display name; an app without signers or
        // application info is dropped.
        if (info == null || (label = signatureKey(packageInfo)) == null) {
            return null;
        }
        CharSequence input = info.loadLabel(context.getPackageManager());
        String nonNullInput = input.toString();
        Iterator lines = StringUtils.lines(nonNullInput).iterator();
        String label2 = lines.hasNext() ? (String) lines.next() : null;
        String safeLabel = label2 == null ? "" : label2;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < safeLabel.length(); i++) {
            char c = safeLabel.charAt(i);
            if (Character.isISOControl(c)) continue;
            int t = Character.getType(c);
            // 16 is Character.FORMAT
            if (t == 16) continue;
            builder.append(c);
        }
        String safeLabel2 = builder.toString();
        // After trimming, the label is cut to 80 characters; if nothing visible remains, the
        // package name is shown instead.
        String safeName = StringUtils.truncate(StringUtils.trim(safeLabel2).toString(), 80);
        String v = StringUtils.isBlank(safeName) ? packageName : safeName;
        return new AppEntry(packageName, v, info, label);
    }

    /** Forgets the saved original mode for the package. */
    public static void clearInstallAccess(final Context context, final String packageName) {
        // commit is used so a failed write surfaces as an exception instead of passing silently.
        if (!context.getSharedPreferences("third-party-install-access", 0).edit().remove(packageName).commit()) {
            final String message = context.getString(R.string.install_access_failed);
            throw new IllegalStateException(message.toString());
        }
    }

    /** Install time, uid and signer digests; null without signers or application info. */
    public static String signatureKey(final PackageInfo packageInfo) {
        final SigningInfo signingInfo = packageInfo.signingInfo;
        Signature[] contents;
        if (signingInfo != null) {
            contents = signingInfo.getApkContentsSigners();
        } else {
            contents = null;
        }
        if (contents == null) {
            contents = new Signature[0];
        }
        final ArrayList digests = new ArrayList<>(contents.length);
        for (final Signature signature : contents) {
            final byte[] byteArray = signature.toByteArray();
            final String digest = SetupUtilsKt.sha256Hex(byteArray);
            digests.add(digest);
        }
        // Digests keep the signer order, and the identity is compared as a string, so the same
        // signers in another order give a different key.
        final List id = CollectionUtils.toList(digests);
        final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        if (applicationInfo != null) {
            int uid = applicationInfo.uid;
            if (!id.isEmpty()) {
                // Format is firstInstallTime:uid:digests, for example T:U:D1,D2; reinstalling
                // changes the install time, so an entry built before a reinstall no longer passes
                // verifyInstallAccess.
                return packageInfo.firstInstallTime + ":" + uid + ":" + CollectionUtils.joinToString(id, ",", null, null, null, 62);
            }
        }
        return null;
    }

    /** We intentionally read another package's requested-permission manifest section. */
    public static PackageInfo getOtherPackageInfo(final Context context, final String packageName) {
        if (PackageNames.isValid(packageName) && !packageName.equals(context.getPackageName())) {
            try {
                final PackageManager packageManager = context.getPackageManager();
                // 134221824 is GET_SIGNING_CERTIFICATES plus GET_PERMISSIONS, giving signingInfo
                // and requestedPermissions; the name check keeps this app's own package and
                // invalid names out.
                return packageManager.getPackageInfo(packageName, 134221824);
            } catch (final PackageManager.NameNotFoundException notFound) {
                return null;
            }
        }
        return null;
    }

    /** Non-system apps that declare REQUEST_INSTALL_PACKAGES, sorted for display. */
    public static List listInstallableApps(final Context context) {
        final Collator collator = Collator.getInstance(context.getResources().getConfiguration().getLocales().get(0));
        final PackageManager packageManager = context.getPackageManager();
        // Same flags as getOtherPackageInfo, so the identities built here match those
        // verifyInstallAccess rebuilds later.
        final Iterable installed = packageManager.getInstalledPackages(134221824);
        final ArrayList userApps = new ArrayList<>();
        for (final Object element : installed) {
            final PackageInfo it = (PackageInfo) element;
            final ApplicationInfo info = it.applicationInfo;
            // Bit 0x1 is ApplicationInfo.FLAG_SYSTEM; packages with it set or without application
            // info are skipped before entries are built.
            if (info != null && (info.flags & 0x1) == 0x0) {
                userApps.add(element);
            }
        }
        final ArrayList entries = new ArrayList<>();
        for (final Object element : userApps) {
            final PackageInfo it = (PackageInfo) element;
            final String packageName = it.packageName;
            final AppEntry entry = buildAppEntry(context, packageName, it);
            if (entry != null) {
                entries.add(entry);
            }
        }
        final AppLanguageComparator basic = new AppLanguageComparator(collator, 1);
        // Sorted by comparators wrapping a collator for the device's first configured locale.
        return CollectionUtils.sortedWith(entries, new AppLanguageComparator(basic, 2));
    }
}
