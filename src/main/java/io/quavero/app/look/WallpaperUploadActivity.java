/*
 * Shows an upload screen with a message, an address line and a QR code, and starts a wallpaper
 * upload server while the activity is in the foreground. onResume increments the generation and
 * hands the new number to a start task on a shared single-thread executor. onPause increments it
 * again, closes any session in uploadSession and resets the screen to the expired state.
 */
package io.quavero.app.look;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks.SymbolView;
import app.callbacks.UiHelper;
import app.common.BaseActivity;
import app.melsavik.ClickHandler;
import app.melsavik.WallpaperServerStarter;
import app.melsavik.WallpaperUploadServer;
import app.setup.NamedThreadFactory;

import io.quavero.app.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WallpaperUploadActivity extends BaseActivity {
    /**
     * The open server session; onPause closes it and sets it to null.
     */
    public WallpaperUploadServer uploadSession;
    public TextView messageView;
    public TextView addressView;
    public SymbolView qrView;
    /**
     * Set on the first resume and never cleared by this class. Later resumes therefore start no
     * new attempt, and the expired message left by onPause stays.
     */
    public boolean uploadStarted;
    public int generation;
    /**
     * Static, so every instance shares one worker thread and start tasks run one at a time in the
     * order they were submitted.
     */
    public static final ExecutorService uploadExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(5));

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        final String title = getString(R.string.look_import);
        UiHelper.setImmersiveStatusBar(this);
        getWindow().addFlags(128);
        LinearLayout page = new LinearLayout(this);
        // 17 is Gravity.CENTER, and the column below uses orientation 1 (vertical).
        page.setGravity(17);
        page.setPadding(UiHelper.dpToPx(this, 48), UiHelper.dpToPx(this, 30), UiHelper.dpToPx(this, 48), UiHelper.dpToPx(this, 30));
        LinearLayout copy = new LinearLayout(this);
        copy.setOrientation(1);
        TextView heading = UiHelper.createTextView(this, title, 34.0f, -2577);
        heading.setTypeface(UiHelper.mediumTypeface);
        copy.addView(heading);
        this.messageView = UiHelper.createTextView(this, "", 21.0f, -3228493);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LinearLayout.LayoutParams messageLayout = new LinearLayout.LayoutParams(- 1, - 2);
        messageLayout.topMargin = UiHelper.dpToPx(this, 16);
        messageLayout.bottomMargin = UiHelper.dpToPx(this, 14);
        copy.addView(this.messageView, messageLayout);
        TextView address = UiHelper.createTextView(this, "", 15.0f, UiHelper.getStrokeColor());
        address.setTypeface(Typeface.MONOSPACE);
        this.addressView = address;
        LinearLayout.LayoutParams addressLayout = new LinearLayout.LayoutParams(- 1, - 2);
        addressLayout.bottomMargin = UiHelper.dpToPx(this, 22);
        copy.addView(address, addressLayout);
        String string = getString(R.string.common_close);
        TextView close = UiHelper.createTextView(this, string, 21.0f, -2577);
        close.setFocusable(true);
        close.setClickable(true);
        close.setPadding(UiHelper.dpToPx(this, 22), 0, UiHelper.dpToPx(this, 22), 0);
        close.setBackground(UiHelper.createCardBackground(this, 0, false, 0, 14));
        UiHelper.setFocusScale(close, 0.0f, null, 30);
        close.setOnClickListener(new ClickHandler(0, this));
        copy.addView(close, new LinearLayout.LayoutParams(- 2, UiHelper.dpToPx(this, 52)));
        // Zero width with weight 1 lets the text column take the space left beside the QR code.
        page.addView(copy, new LinearLayout.LayoutParams(0, - 2, 1.0f));
        this.qrView = new SymbolView(this, title);
        int screenLimit = this.getResources().getDisplayMetrics().widthPixels / 3;
        int bottomSpace = this.getResources().getDisplayMetrics().heightPixels - UiHelper.dpToPx(this, 76);
        // The QR side is the smallest of 300dp, a third of the screen width, and the screen height
        // less 76dp. For example, on a 1920x1080 screen where 300dp is 300 px and 76dp is 76 px,
        // this gives min(300, 640, 1004) = 300.
        int size = Math.min(UiHelper.dpToPx(this, 300), Math.min(screenLimit, bottomSpace));
        SymbolView symbolView = this.qrView;
        LinearLayout.LayoutParams symbolLayout = new LinearLayout.LayoutParams(size, size);
        symbolLayout.leftMargin = UiHelper.dpToPx(this, 35);
        page.addView(symbolView, symbolLayout);
        this.setContentView(page);
        // Close gets initial focus, so a single select press can dismiss the screen.
        close.requestFocus();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (uploadStarted) {
            return;
        }
        uploadStarted = true;
        // The generation lets the background start tell whether it is still current
        int attempt = this.generation + 1;
        this.generation = attempt;
        SymbolView symbolView = this.qrView;
        // Resets the QR code and hides the address (8 is View.GONE) before the new attempt starts.
        symbolView.setSymbol(null);
        View address = this.addressView;
        address.setVisibility(8);
        TextView message = this.messageView;
        message.setText(R.string.look_upload_preparing);
        uploadExecutor.execute(new WallpaperServerStarter(this, attempt));
    }

    @Override
    public final void onPause() {
        // Invalidate any pending start and stop serving
        ++this.generation;
        WallpaperUploadServer session = this.uploadSession;
        if (session != null) {
            // The server is closed before the field is cleared, so no running session is left
            // without a reference.
            session.close();
        }
        this.uploadSession = null;
        SymbolView symbolView = this.qrView;
        symbolView.setSymbol(null);
        View address = this.addressView;
        address.setVisibility(8);
        TextView message = this.messageView;
        message.setText(R.string.look_upload_expired);
        super.onPause();
    }
}
