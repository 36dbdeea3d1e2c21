/*
 * Handles a MANAGE_UNKNOWN_APP_SOURCES request for an optional package named by a package: URI.
 * Any other action, or a target package that AppStoreHelper.canInstallFrom rejects, finishes the
 * activity at once. A request with no data URI gets a progress dialog with Cancel. Any other
 * request goes to showRequest, which shows a question dialog for the named app, or an
 * invalid-request message. showRequest stores the app in pendingRequest, so onResume can repeat
 * canInstallFrom for the same package and finish when it fails.
 */
package io.quavero.app.store;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import app.callbacks.BaseDialogActivity;
import app.callbacks.TvAction;
import app.installer.AppEntry;
import app.installer.AppStoreHelper;
import app.installer.BaseInstallActivity;
import app.installer.InstallAccessAction;
import app.installer.InstallAccessIndexTask;
import app.installer.InstallAccessManager;
import app.installer.PackageNames;
import kotlin.jvm.internal.Intrinsics;
import app.regex.UpdateHelper;
import app.settings.DispatchCallback;
import app.util.ArrayAsList;
import util.ArrayUtils;
import kotlin.collections.EmptySet;

import io.quavero.app.R;

import java.util.ArrayList;
import java.util.List;

public final class InstallAccessRequestActivity extends BaseInstallActivity {
    public static final int DEFAULT_RESULT = 0;
    /**
     * Null when no valid package was named; onResume then checks this app's own package instead.
     */
    public AppEntry pendingRequest;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        String schemeSpecificPart;
        AppEntry requestedApp;
        String targetPackage;
        super.onCreate(savedInstanceState);
        // Set first, so every early finish() below reports DEFAULT_RESULT to the caller.
        setResult(DEFAULT_RESULT);
        Uri uri = getIntent().getData();
        // Only an opaque, unencoded "package:" URI without fragment names a target package
        if (uri != null && (!Intrinsics.areEqual(uri.getScheme(), "package") || !uri.isOpaque()
                || uri.getFragment() != null
                || !Intrinsics.areEqual(uri.getEncodedSchemeSpecificPart(), uri.getSchemeSpecificPart()))) {
            uri = null;
        }
        // An invalid name counts as no name. Because the raw data is still present, such a request
        // later reaches showRequest(null) and is shown as invalid.
        if (uri == null || (schemeSpecificPart = uri.getSchemeSpecificPart()) == null) {
            schemeSpecificPart = null;
        } else if (!PackageNames.isValid(schemeSpecificPart)) {
            schemeSpecificPart = null;
        }
        // The action is checked only after parsing, and before anything is shown.
        if (!Intrinsics.areEqual(getIntent().getAction(), "android.settings.MANAGE_UNKNOWN_APP_SOURCES")) {
            finish();
            return;
        }
        // Without a valid package, access is checked against this app's own package.
        if (schemeSpecificPart == null) {
            targetPackage = getPackageName();
        } else {
            targetPackage = schemeSpecificPart;
        }
        Intrinsics.checkNotNull(targetPackage);
        if (!AppStoreHelper.canInstallFrom(this, targetPackage)) {
            finish();
            return;
        }
        // This re-reads the raw intent data, not the validated uri. Only a request with no data at
        // all takes the progress path.
        Uri dataUri = getIntent().getData();
        if (dataUri == null) {
            String cancelLabel = getString(R.string.common_cancel);
            Intrinsics.checkNotNullExpressionValue(cancelLabel, "getString(...)");
            InstallAccessIndexTask cancelTask = new InstallAccessIndexTask(this, 0);
            TvAction cancelAction = new TvAction("cancel", cancelLabel, "", cancelTask);
            BaseDialogActivity.buildContent(this, getInstallAccessTitle(), getBrandSectionTitle(), UpdateHelper.toSingletonList(getString(R.string.common_working)), UpdateHelper.toSingletonList(cancelAction), false, EmptySet.INSTANCE, null, 80);
            String workingLabel = getString(R.string.common_working);
            Intrinsics.checkNotNullExpressionValue(workingLabel, "getString(...)");
            // The callback gets the same cancelAction object that the dialog displays.
            BaseDialogActivity.runWithProgress(this, workingLabel, new InstallAccessIndexTask(this, 1), false, new DispatchCallback(this, cancelAction, 11), 12);
            return;
        }
        if (schemeSpecificPart != null) {
            // The entry is built from the package name plus whatever getOtherPackageInfo returns
            // for it.
            requestedApp = InstallAccessManager.buildAppEntry(this, schemeSpecificPart, InstallAccessManager.getOtherPackageInfo(this, schemeSpecificPart));
        } else {
            requestedApp = null;
        }
        showRequest(requestedApp);
    }

    @Override
    public final void onResume() {
        String targetPackage;
        super.onResume();
        // Skipped once onCreate has called finish(), so a finishing activity is not checked again.
        if (!isFinishing()) {
            AppEntry request = this.pendingRequest;
            if (request != null) {
                targetPackage = request.pkg;
            } else {
                targetPackage = getPackageName();
            }
            Intrinsics.checkNotNull(targetPackage);
            // Finishes when access is no longer possible for the requested package, or for this
            // app when no request is pending.
            if (!AppStoreHelper.canInstallFrom(this, targetPackage)) {
                finish();
            }
        }
    }

    /**
     * Rebuilds the dialog for request. null gives a single invalid-request line and only Cancel.
     * Otherwise the dialog has three lines (question with the label, package name, warning),
     * Cancel followed by Allow, and the app's icon.
     */
    public final void showRequest(AppEntry request) {
        Drawable icon;
        this.pendingRequest = request;
        // Initial focus sits on Cancel, not on Allow.
        this.focusKey = "cancel";
        String cancelLabel = getString(R.string.common_cancel);
        Intrinsics.checkNotNullExpressionValue(cancelLabel, "getString(...)");
        InstallAccessIndexTask cancelTask = new InstallAccessIndexTask(this, 2);
        TvAction[] elements = {new TvAction("cancel", cancelLabel, "", cancelTask)};
        // Copied into a mutable ArrayList so the allow action can be appended after cancel.
        ArrayAsList actionList = new ArrayAsList(elements, true);
        ArrayList actions = new ArrayList(actionList);
        List lines = request == null ? UpdateHelper.toSingletonList(getString(R.string.install_access_invalid)) : ArrayUtils.asList(new String[]{getString(R.string.install_access_question, request.label), request.pkg, getString(R.string.install_access_warning)});
        if (request != null) {
            String allowLabel = getString(R.string.install_access_allow);
            Intrinsics.checkNotNullExpressionValue(allowLabel, "getString(...)");
            InstallAccessAction installAccessAction = new InstallAccessAction(this, request, DEFAULT_RESULT);
            actions.add(new TvAction("allow", allowLabel, "", installAccessAction));
        }
        if (request != null) {
            // The icon is loaded from request.info through this activity's PackageManager.
            icon = request.info.loadIcon(getPackageManager());
        } else {
            icon = null;
        }
        BaseDialogActivity.buildContent(this, getInstallAccessTitle(), getBrandSectionTitle(), lines, actions, false, EmptySet.INSTANCE, icon, 16);
    }
}
