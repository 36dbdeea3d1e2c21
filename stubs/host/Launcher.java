package host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The host's part of the start (not the app's code): Robolectric stands in for the TV. It starts the
 * app's LocalizeApplication from the manifest, then the activity that the manifest's MAIN/LAUNCHER
 * intent resolves to (or the activity named by -Dlaunch=), presses the remote keys named by
 * -Dkeys=DPAD_DOWN,DPAD_CENTER,LONG_MENU,BACK, prints the text on screen and saves
 * target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.install();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String launch = System.getProperty("launch", "");
        if (!launch.isEmpty()) {
            intent = new Intent().setComponent(new ComponentName(app.getPackageName(), launch));
        } else {
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            ResolveInfo info = found.get(0);
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        }
        System.out.println("start: " + intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        settle();
        for (String key : System.getProperty("keys", "").split(",")) {
            if (key.isBlank()) continue;
            press(activity, key.trim());
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("screen text:\n" + text);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    public static void press(Activity activity, String name) {
        press(activity.getWindow(), name);
    }

    /** Presses a key in a window: an activity's or a dialog's. */
    public static void press(android.view.Window target, String name) {
        boolean longPress = name.startsWith("LONG_");
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + (longPress ? name.substring(5) : name));
        long down = SystemClock.uptimeMillis();
        // Through the window's input pipeline, as a remote's key arrives: it also leaves touch mode.
        android.view.ViewRootImpl window = target.getDecorView().getViewRootImpl();
        window.dispatchInputEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (longPress) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            window.dispatchInputEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, code, 1, 0, -1, 0, KeyEvent.FLAG_LONG_PRESS));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        window.dispatchInputEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
        System.out.println("key: " + name);
        settle();
    }

    /** Lets about a second pass, the app's background threads in real time and the main looper in step. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    public static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectText(group.getChildAt(i), out);
        }
    }
}
