package testing;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import host.Device;
import host.Launcher;
import io.quavero.app.ui.SettingsActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Base of the job tests: the app as the host starts it (LocalizeApplication from the manifest, the
 * stand-in device installed), on a TV-sized screen, driven with remote keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television", shadows = {host.SystemLocales.class, host.ApkSignatures.Digests.class, host.ApkSignatures.Signers.class,
        host.Installer.class, host.NoTouchScreen.class, host.AppLocales.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected Application app;

    @Before
    public void installDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A TV has no touch screen: windows open out of touch mode, focus where the app puts it.
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        Device.install();
    }

    /** Starts an activity with the intent (its component set to type) and lets it settle. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
        settle();
        return activity;
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** Presses remote keys by KeyEvent name without KEYCODE_ ("DPAD_DOWN"; "LONG_MENU" for a long press). */
    protected void press(Activity activity, String... keys) {
        for (String key : keys) Launcher.press(activity, key);
    }

    /** Presses remote keys in a dialog's window. */
    protected void press(android.app.Dialog dialog, String... keys) {
        for (String key : keys) Launcher.press(dialog.getWindow(), key);
    }

    /** The dialog shown last, or null. */
    protected android.app.Dialog dialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** The visible text on the activity's window, one line a view. */
    protected String screen(Activity activity) {
        StringBuilder text = new StringBuilder();
        Launcher.collectText(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    /** Visible text of any view tree (a dialog's, an overlay's). */
    protected String screen(View root) {
        StringBuilder text = new StringBuilder();
        Launcher.collectText(root, text);
        return text.toString();
    }

    /** About a second passes: background work in real time, the main looper in step. */
    protected void settle() {
        Launcher.settle();
    }

    /**
     * Settings opened on a row (its category and item), OK once its label holds focus; returns the
     * intent it starts, which names the expected activity.
     */
    protected Intent openFromSettings(String category, String item, String label, Class<? extends Activity> expected) {
        SettingsActivity settings = start(SettingsActivity.class,
                new Intent().putExtra("category", category).putExtra("item", item));
        awaitFocus(settings, label);
        press(settings, "DPAD_CENTER");
        Intent opened = nextStarted();
        assertEquals(expected.getName(), opened.getComponent().getClassName());
        return opened;
    }

    /** The next activity the app started, or null. */
    protected Intent nextStarted() {
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    /** A page loads in the background: lets it settle until the view holding focus shows the text. */
    protected void awaitFocus(Activity activity, String text) {
        for (int i = 0; i < 10; i++) {
            View focused = activity.getWindow().getDecorView().findFocus();
            if (focused != null && screen(focused).contains(text)) return;
            settle();
        }
    }

    /** The first view of the type in a view tree, or null. */
    protected static <T extends View> T viewOf(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = viewOf(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
