/*
 * Carries out one of two actions, chosen by kind when the object is built. Kind 0 handles picking
 * an option on a quick panel tile. If the option's value equals the tile state's current value,
 * the panel is only reset and refreshed. Otherwise a kind 0 DialogActionTask is built to apply the
 * option, and it either runs at once or is handed to a confirmation dialog, depending on whether
 * HomeSupport returns a label. Any other kind loads the picture for a home favorite: it reads the
 * package's Art from the shared LruCache, keyed by package name and last update time, renders and
 * caches it on a miss, and posts an ActivityUpdateTask to the main handler to show it.
 */
package app.quicktile;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.quavero.app.ui.HomeActivity;

import app.callbacks.ActivityUpdateTask;
import app.callbacks.Art;
import app.callbacks.BitmapColorExtractor;
import app.callbacks.CacheKey;
import app.callbacks.FavoriteItem;
import app.callbacks.TaskDispatcher;
import app.callbacks.UiHelper;
import app.regex.StringHelper;
import app.settings.HomeSupport;
import app.settings2.Choice;
import app.settings2.Option;
import app.settings2.Setting;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class AppIconLoader implements callbacks.Action {
    /**
     * Selects the branch in invoke: 0 is the tile option path and any other value is the home icon
     * path.
     */
    public final int kind;
    /**
     * These slots are untyped, and invoke casts them according to kind, so building the object
     * with arguments that do not fit the kind fails with a ClassCastException at invoke time.
     */
    public final Object host;
    public final Object layout;
    public final Object icon;
    public final Object label;
    public final KeyEvent.Callback target;

    /**
     * The constructor takes label before icon, which is the reverse of the field order above, so
     * callers must pass them in this order.
     */
    public AppIconLoader(KeyEvent.Callback keyCallback, Object host, Object layout, Object label, Object icon, int kind) {
        this.kind = kind;
        this.target = keyCallback;
        this.host = host;
        this.layout = layout;
        this.label = label;
        this.icon = icon;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        Object iconValue = this.icon;
        Object labelValue = this.label;
        Object layoutValue = this.layout;
        Object hostValue = this.host;
        KeyEvent.Callback keyCallback = this.target;
        switch (kind) {
            case 0:
                QuickPanelView panel = (QuickPanelView) keyCallback;
                Tile tile = (Tile) hostValue;
                TileState tileState = (TileState) layoutValue;
                Setting picker = (Setting) labelValue;
                Option option = (Option) iconValue;
                Choice selector = (Choice) picker;
                Object current = tileState.value;
                int code = option.value;
                // The int code is boxed to an Integer before the equals check, so a current value
                // stored as another boxed type never matches.
                if (Intrinsics.areEqual(current, code)) {
                    panel.resetAndRefresh();
                } else {
                    DialogActionTask applyAction = new DialogActionTask(panel, tileState, option, selector, 0);
                    Context context = panel.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                    // A non-null label means the option needs the user to confirm it first; a null
                    // label means the option is applied straight away.
                    String confirm = HomeSupport.getOptionLabel(context, selector, code);
                    if (confirm == null) {
                        applyAction.invoke();
                    } else {
                        String string = option.label;
                        String text = tile.id;
                        // The apply action is handed to the dialog rather than run here.
                        panel.showConfirm(text, string, confirm, applyAction);
                    }
                }
                return unit;
            default:
                HomeActivity activity = (HomeActivity) keyCallback;
                FavoriteItem item = (FavoriteItem) hostValue;
                FrameLayout frame = (FrameLayout) layoutValue;
                TextView labelView = (TextView) labelValue;
                ImageView imageView = (ImageView) iconValue;
                PackageManager packageManager = activity.getPackageManager();
                Intrinsics.checkNotNullExpressionValue(packageManager, "getPackageManager(...)");
                String packageName = item.packageName;
                long lastUpdated = item.lastUpdateTime;
                ResolveInfo resolveInfo = item.resolveInfo;
                Art art = null;
                try {
                    // Because the key includes lastUpdateTime, updating an app produces a new key
                    // and a fresh render; the old entry stays until LruCache evicts it.
                    CacheKey key = new CacheKey(packageName, lastUpdated);
                    LruCache lruCache = BitmapColorExtractor.cache;
                    Art artVal = (Art) lruCache.get(key);
                    if (artVal == null) {
                        // Packages with this prefix never use a banner, only their icon.
                        Drawable source = null;
                        if (!StringHelper.startsWith(packageName, "com.xgimi.")) {
                            // The activity's own banner takes precedence, and the
                            // application-level banner is tried only when the activity has none.
                            source = resolveInfo.activityInfo.loadBanner(packageManager);
                            if (source == null) {
                                source = resolveInfo.activityInfo.applicationInfo.loadBanner(packageManager);
                            }
                        }
                        Drawable banner = source;
                        Drawable drawable = banner == null ? resolveInfo.loadIcon(packageManager) : banner;
                        // Banners are bounded to 384 px on their longer side and icons to 104 px.
                        int targetSize = banner != null ? 384 : 104;
                        // A drawable with no intrinsic size reports -1, so each side is clamped to
                        // at least 1 to keep the division and the bitmap size positive.
                        int width = Math.max(drawable.getIntrinsicWidth(), 1);
                        int height = Math.max(drawable.getIntrinsicHeight(), 1);
                        // The scale is capped at 1, so drawables are only ever shrunk. For
                        // example, a 200x100 icon gives 104/200 = 0.52 and a 104x52 bitmap, while
                        // a 48x48 icon keeps scale 1 and stays 48x48.
                        float scale = Math.min(1.0F, (float) targetSize / Math.max(width, height));
                        // Truncating to int can reach 0 for a very thin image, so each side is
                        // clamped to at least 1, which createBitmap requires.
                        Bitmap bitmap = Bitmap.createBitmap(Math.max((int) (width * scale), 1), Math.max((int) (height * scale), 1), Bitmap.Config.ARGB_8888);
                        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");

                        // The bounds must match the bitmap, or draw would paint at the drawable's
                        // old bounds instead of filling the canvas.
                        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        drawable.draw(new Canvas(bitmap));
                        boolean isBanner = banner != null;
                        // Banners get a fixed fill color, while icons get the average color of the
                        // rendered bitmap.
                        int averageColor = banner != null ? UiHelper.getFillColor() : BitmapColorExtractor.averageColor(bitmap);
                        artVal = new Art(bitmap, isBanner, averageColor);
                        lruCache.put(key, artVal);
                    }
                    art = artVal;
                } catch (Exception ignored) {
                    art = null;
                }
                if (art != null) {
                    // Posting to the main handler moves the view work onto the main thread, which
                    // Android requires for touching views.
                    TaskDispatcher.mainHandler.post(new ActivityUpdateTask(activity, frame, art, labelView, imageView, 0));
                }
                return unit;
        }
    }
}
