package host;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.PixelCopy;
import android.service.dreams.DreamActivity;
import android.service.dreams.DreamService;
import android.service.dreams.IDreamManager;
import android.service.dreams.IDreamService;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of the start (not the app's code): Robolectric stands in for the TV. It starts the
 * app's LocalizeApplication from the manifest, then the activity that the manifest's MAIN/LAUNCHER
 * intent resolves to (or the activity named by -Dlaunch=; a dream service named there is shown as the
 * system shows a dream, an accessibility service runs over Home and sees the keys first), after the
 * broadcast named by -Dbroadcast= (with -Dextras=k=v,...) if any, presses the remote keys named by
 * -Dkeys=DPAD_DOWN,DPAD_CENTER,LONG_MENU,BACK (to a dialog when one shows), prints the text on screen and saves
 * target/screen.png. Run it with the README's start command. As a TV's system does, it brings each screen
 * of the app that the app starts to the front and returns to the one below when it finishes; windows open
 * out of touch mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television", shadows = {host.SystemLocales.class, host.ApkSignatures.Digests.class, host.ApkSignatures.Signers.class,
        host.Installer.class, host.NoTouchScreen.class, host.AppLocales.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A TV has no touch screen: its windows open out of touch mode, focus where the app puts it.
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        Device.install();
        // What the stand-in servers offer at the start: an update of the app and Jellyfin's latest release.
        Servers.publishUpdate("stable", Apks.build("quavero-1.1.apk", app.getPackageName(), 2, "1.1", 26, "armeabi-v7a"), 2, "1.1", 26,
                "Faster rows");
        Servers.publishRelease("jellyfin/jellyfin-androidtv", "v0.17.2",
                Apks.build("jellyfin-androidtv-v0.17.2-release.apk", "org.jellyfin.androidtv", 1702, "0.17.2", 21, "armeabi-v7a"));
        String broadcast = System.getProperty("broadcast", "");
        if (!broadcast.isEmpty()) {
            // A broadcast to the app's receivers first (BOOT_COMPLETED, ACTIVATE_INSTALL...), extras from -Dextras=k=v,k=v.
            Intent sent = new Intent(broadcast).setPackage(app.getPackageName());
            for (String extra : System.getProperty("extras", "").split(",")) {
                if (extra.contains("=")) sent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
            app.sendBroadcast(sent);
            System.out.println("broadcast: " + broadcast);
            settle();
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String launch = System.getProperty("launch", "");
        if (!launch.isEmpty()) {
            intent = new Intent().setComponent(new ComponentName(app.getPackageName(), launch));
        } else {
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            ResolveInfo info = found.get(0);
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        }
        Class<?> component = Class.forName(intent.getComponent().getClassName());
        AccessibilityService filter = null;
        if (AccessibilityService.class.isAssignableFrom(component)) {
            // The system runs an enabled key-filtering service over the app in front (Home here):
            // it sees each key before the app.
            System.out.println("service: " + component.getName());
            filter = (AccessibilityService) Robolectric.buildService(component.asSubclass(Service.class)).create().get();
            ResolveInfo home = app.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0).get(0);
            intent = new Intent().setComponent(new ComponentName(app.getPackageName(), home.activityInfo.name));
        }
        System.out.println("start: " + intent.getComponent().getClassName());
        // The app's task, the screen in front last.
        List<ActivityController<? extends Activity>> task = new ArrayList<>();
        if (DreamService.class.isAssignableFrom(component)) {
            task.add(dream(component.asSubclass(DreamService.class)));
        } else {
            task.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
        }
        settle();
        follow(app, task);
        for (String key : System.getProperty("keys", "").split(",")) {
            if (key.isBlank() || task.isEmpty()) continue;
            // To the window in front: a dialog over the screen in front if one shows.
            Activity front = task.get(task.size() - 1).get();
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            boolean overFront = dialog != null && dialog.isShowing() && owner(dialog.getContext()) == front;
            press(filter, overFront ? dialog.getWindow() : front.getWindow(), key.trim());
            follow(app, task);
        }
        if (task.isEmpty()) {
            System.out.println("no screen of the app is in front");
            return;
        }
        Activity activity = task.get(task.size() - 1).get();
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        for (View overlay : WindowManagerGlobal.getInstance().getWindowViews()) {
            // The accessibility service's own windows (the quick panel) over the app.
            if (((WindowManager.LayoutParams) overlay.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY) {
                text.append("overlay:\n");
                collectText(overlay, text);
            } else if (overlay != root && overlay.isShown() && owner(overlay.getContext()) == activity) {
                // A dialog or menu over the activity.
                text.append("window:\n");
                collectText(overlay, text);
            }
        }
        System.out.println("screen text:\n" + text);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // The window's picture as a TV draws it: through the hardware renderer, which keeps outline clips and shadows.
        PixelCopy.request(activity.getWindow(), bitmap, result -> {
            if (result != PixelCopy.SUCCESS) System.out.println("picture: not taken (" + result + ")");
        }, new Handler(Looper.getMainLooper()));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /**
     * What the system does when the app starts a screen or one finishes: a screen of the app's own comes
     * to the front (a single-task or clear-top one returns to its instance, clearing those above it),
     * the one below pauses and stops; an intent to another app or the system is only printed. A screen
     * that finishes is destroyed and the one below restarts and resumes.
     */
    private static void follow(Application app, List<ActivityController<? extends Activity>> task) throws Exception {
        while (!task.isEmpty()) {
            ActivityController<? extends Activity> front = task.get(task.size() - 1);
            Intent started = Shadows.shadowOf(app).getNextStartedActivity();
            if (started != null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(started, 0);
                if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
                    System.out.println("intent to the system: " + started.getAction() + " data=" + started.getData()
                            + " component=" + started.getComponent());
                    continue;
                }
                ActivityInfo target = info.activityInfo;
                Class<? extends Activity> type = Class.forName(target.targetActivity != null ? target.targetActivity : target.name)
                        .asSubclass(Activity.class);
                int at = task.size() - 1;
                while (at >= 0 && task.get(at).get().getClass() != type) at--;
                boolean clearTop = target.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                        || (started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
                if (at >= 0 && (clearTop || target.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && at == task.size() - 1)) {
                    while (task.size() - 1 > at) finish(task);
                    if (front == task.get(at)) front.pause().newIntent(started).resume();
                    else task.get(at).newIntent(started).restart().resume();
                    System.out.println("brought to the front: " + type.getName());
                } else {
                    front.pause();
                    task.add(Robolectric.buildActivity(type, started).setup());
                    front.stop();
                    System.out.println("started: " + type.getName());
                }
            } else if (front.get().isFinishing()) {
                finish(task);
                if (!task.isEmpty()) task.get(task.size() - 1).restart().resume();
            } else {
                return;
            }
            settle();
        }
    }

    private static void finish(List<ActivityController<? extends Activity>> task) {
        ActivityController<? extends Activity> gone = task.remove(task.size() - 1);
        gone.pause().stop().destroy();
        System.out.println("finished: " + gone.get().getClass().getName());
    }

    /** The activity a window's context belongs to, or null. */
    private static Activity owner(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    public static void press(Activity activity, String name) {
        press(activity.getWindow(), name);
    }

    /** Presses a key in a window: an activity's or a dialog's. */
    public static void press(android.view.Window target, String name) {
        press(null, target, name);
    }

    /**
     * Starts a dream as the system's dream manager does: binds the service, attaches it with a
     * dream token, and shows the DreamActivity it asks for; returns that activity.
     */
    public static Activity startDream(Class<? extends DreamService> type) throws Exception {
        return dream(type).get();
    }

    private static ActivityController<DreamActivity> dream(Class<? extends DreamService> type) throws Exception {
        Intent[] asked = new Intent[1];
        IDreamManager manager = (IDreamManager) Proxy.newProxyInstance(IDreamManager.class.getClassLoader(),
                new Class<?>[]{IDreamManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startDreamActivity")) asked[0] = (Intent) args[0];
                    Class<?> result = method.getReturnType();
                    return result == boolean.class ? false : result.isPrimitive() && result != void.class ? 0 : null;
                });
        ShadowServiceManager.addBinderService(DreamService.DREAM_SERVICE, IDreamManager.class, manager);
        DreamService dream = Robolectric.buildService(type).create().get();
        IDreamService.Stub.asInterface(dream.onBind(new Intent(DreamService.SERVICE_INTERFACE)))
                .attach(new Binder(), false, false, new IRemoteCallback.Stub() {
                    @Override
                    public void sendResult(Bundle data) {
                    }
                });
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(DreamActivity.class, asked[0]).setup();
    }

    /**
     * Presses a key as the system delivers it: first to a key-filtering accessibility service
     * (when one runs), then to the window unless the service consumed it.
     */
    public static void press(AccessibilityService filter, android.view.Window target, String name) {
        boolean longPress = name.startsWith("LONG_");
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + (longPress ? name.substring(5) : name));
        long down = SystemClock.uptimeMillis();
        // Through the window's input pipeline, as a remote's key arrives: it also leaves touch mode.
        android.view.ViewRootImpl window = target.getDecorView().getViewRootImpl();
        // The window manager gives the window in front the input focus (Robolectric doesn't):
        // without it the window drops the key.
        if (!target.getDecorView().hasWindowFocus()) {
            org.robolectric.shadow.api.Shadow.<org.robolectric.shadows.ShadowViewRootImpl>extract(window).callWindowFocusChanged(true);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        deliver(filter, window, new KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (longPress) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            deliver(filter, window, new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, code, 1, 0, -1, 0, KeyEvent.FLAG_LONG_PRESS));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        deliver(filter, window, new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
        System.out.println("key: " + name);
        settle();
    }

    private static void deliver(AccessibilityService filter, android.view.ViewRootImpl window, KeyEvent event) {
        if (filter != null) {
            try {
                Method onKeyEvent = AccessibilityService.class.getDeclaredMethod("onKeyEvent", KeyEvent.class);
                onKeyEvent.setAccessible(true);
                if ((Boolean) onKeyEvent.invoke(filter, event)) return;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        window.dispatchInputEvent(event);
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
