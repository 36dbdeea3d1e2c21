package app.installer;

import io.quavero.app.R;

import app.callbacks.BaseDialogActivity;

/**
 * Base of the installer activities: tracks whether the activity is resumed.
 */
public abstract class BaseInstallActivity extends BaseDialogActivity {

    @Override
    public final boolean isBlurEnabled() {
        return blurEnabled;
    }

    /**
     * Formats settings_brand_section with the home_apps label as its single argument.
     */
    public final String getBrandSectionTitle() {
        return getString(R.string.settings_brand_section, getString(R.string.home_apps));
    }

    public final String getInstallAccessTitle() {
        return getString(R.string.install_access_title);
    }

    /**
     * The field is volatile because background tasks read it. InstallAccessIndexTask returns it
     * from its default index.
     */
    @Override
    public final void onPause() {
        paused = false;
        super.onPause();
    }

    @Override
    public final void onBackPressed() {
        // Back is ignored while busy.
        if (!busy) super.onBackPressed();
    }

    /** True between onResume and onPause. */
    public volatile boolean paused;

    public final boolean blurEnabled;

    /**
     * Always true for installer activities, and isBlurEnabled reports only this value.
     */
    public BaseInstallActivity() {
        blurEnabled = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = true;
    }
}
