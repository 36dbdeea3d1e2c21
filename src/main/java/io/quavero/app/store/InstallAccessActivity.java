/*
 * Shows a dialog about this app's install access and runs the access check again on each resume.
 * onCreate first shows a placeholder with the working text. onResume then calls
 * checkInstallAccess. If AppStoreHelper.canSelfInstall rejects this activity, that replaces the
 * placeholder with the install_access_system line. Otherwise it runs an InstallAccessLoader behind
 * a progress indicator and passes the details list to a DispatchCallback.
 */
package io.quavero.app.store;

import android.os.Bundle;

import app.callbacks.BaseDialogActivity;
import app.installer.AppStoreHelper;
import app.installer.BaseInstallActivity;
import app.installer.InstallAccessLoader;
import kotlin.jvm.internal.Intrinsics;
import app.regex.UpdateHelper;
import app.settings.DispatchCallback;
import kotlin.collections.EmptySet;
import kotlin.collections.EmptyList;

import io.quavero.app.R;

import java.util.List;

public final class InstallAccessActivity extends BaseInstallActivity {
    public static final int DEFAULT_RESULT = 0;

    /**
     * details goes only to the DispatchCallback; onResume always passes an empty list.
     */
    public final void checkInstallAccess(List details) {
        if (!AppStoreHelper.canSelfInstall(this)) {
            BaseDialogActivity.buildContent(this, getInstallAccessTitle(), getBrandSectionTitle(), UpdateHelper.toSingletonList(getString(R.string.install_access_system)), EmptyList.INSTANCE, false, EmptySet.INSTANCE, null, 80);
        } else {
            String workingLabel = getString(R.string.common_working);
            Intrinsics.checkNotNullExpressionValue(workingLabel, "getString(...)");
            BaseDialogActivity.runWithProgress(this, workingLabel, new InstallAccessLoader(this, DEFAULT_RESULT), false, new DispatchCallback(this, details, 10), 12);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This shows the same dialog frame as the check will, so something is on screen before
        // onResume runs it.
        BaseDialogActivity.buildContent(this, getInstallAccessTitle(), getBrandSectionTitle(), UpdateHelper.toSingletonList(getString(R.string.common_working)), EmptyList.INSTANCE, false, EmptySet.INSTANCE, null, 80);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The check runs on every resume, so an access change made while the activity was paused
        // is seen on return.
        checkInstallAccess(EmptyList.INSTANCE);
    }
}
