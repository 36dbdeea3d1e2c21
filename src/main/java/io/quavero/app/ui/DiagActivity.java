/*
 * Builds a plain scrolling text screen and fills it with a diagnostics report of named values.
 * onCreate places a title and a TextView in a ScrollView, initialises the service manager
 * instance, and starts a named thread with a DiagTask. addProbes evaluates each probe in turn
 * through addProbe. addProbe formats one "name = value" line, or an ERR line when the probe
 * throws, and passes it to appendLine. appendLine writes to the shared buffer under its lock and
 * posts a TaskRunner to the UI thread, so it can be called from any thread.
 */
package io.quavero.app.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.callbacks.DiagTask;
import app.callbacks.DiagValueSupplier;
import app.callbacks.SettingsValueSupplier;
import app.callbacks.UiHelper;
import app.common.BaseActivity;
import app.control.XgimiServiceManager;
import callbacks.Action;
import kotlin.jvm.internal.Intrinsics;
import app.license.TaskRunner;
import app.regex.UpdateHelper;
import app.settings.DiagSupplier;
import app.settings.DispatchTask;
import app.settings.DispatchTask2;
import app.settings.ValueSupplier;
import util.ArrayUtils;

import io.quavero.app.R;

import java.util.List;

public final class DiagActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Assigned in onCreate before it is put into the ScrollView.
     */
    public TextView out;
    /**
     * Collects every appended line. appendLine locks this object itself, so lines from different
     * threads never interleave inside one append.
     */
    public final StringBuilder buffer = new StringBuilder();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView outView = new TextView(this);
        outView.setTextSize(13.0f);
        outView.setPadding(48, 32, 48, 32);
        this.out = outView;
        setTitle(getString(R.string.apps_diagnostics));
        LinearLayout column = new LinearLayout(this);
        // 1 is LinearLayout.VERTICAL, so the title sits above the scrolling output.
        column.setOrientation(1);
        Typeface typeface = UiHelper.mediumTypeface;
        TextView titleView = UiHelper.createTextView(this, getTitle().toString(), 24.0f, -2577);
        titleView.setPadding(48, 32, 48, 0);
        column.addView(titleView);
        ScrollView scrollView = new ScrollView(this);
        TextView textView = this.out;
        // out was assigned a few lines above, so this branch is not taken.
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("out");
            throw null;
        }
        scrollView.addView(textView);
        column.addView(scrollView);
        setContentView(column);
        // Initialised on the main thread before the diagnostics thread is started.
        XgimiServiceManager.instance.init(this);
        Intent intent = getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "getIntent(...)");
        String helper = intent.getStringExtra("helper");
        String oemDisp = getIntent().getStringExtra("oem");
        String test = getIntent().getStringExtra("test");
        // The report is produced on a separate thread, so onCreate returns without waiting for the
        // probes.
        UpdateHelper.startNamedThread(null, new DiagTask(this, 0), 31);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newer intent rather than the
        // launching one.
        setIntent(intent);
        String stringExtra = intent.getStringExtra("helper");
    }

    /**
     * The call order fixes the order of lines in the report. Probes run one after another, so a
     * slow probe delays every later line. A probe that throws only turns its own line into an ERR
     * line.
     */
    public final void addProbes() {
        addProbe("apiVersion", new DiagValueSupplier(13));
        addProbe("gmpf.display.raw", new DiagSupplier(27));
        // Eight names, each giving one line such as gmpf.IDisplayManager, read through a
        // ValueSupplier that is given that name.
        for (String full : (List<String>) ArrayUtils.asList(new String[]{"IDisplayManager", "IProjectorFocusManager", "IGmAudioManager", "IGmTvManager", "ISystemManager", "IMotionDetectionManager", "IGmFactoryManager", "ITemperatureManager"})) {
            addProbe("gmpf." + full, new ValueSupplier(full, 2));
        }
        addProbe("video.pictureMode", new DiagValueSupplier(19));
        // Five lines, video.item0 to video.item4, each from a DispatchTask that receives its
        // index.
        for (int index = 0; index < 5; index++) {
            addProbe("video.item" + index, new DispatchTask(index, 2));
        }
        addProbe("video.nr", new SettingsValueSupplier(4));
        addProbe("video.mfc", new SettingsValueSupplier(5));
        addProbe("video.aspectWire", new SettingsValueSupplier(6));
        addProbe("video.aspect", new SettingsValueSupplier(7));
        addProbe("disp.colorTempSupport", new SettingsValueSupplier(8));
        addProbe("video.input", new DiagValueSupplier(24));
        addProbe("tv.hdmiRange", new SettingsValueSupplier(2));
        addProbe("tv.earc", new SettingsValueSupplier(9));
        addProbe("tv.cecWake", new SettingsValueSupplier(10));
        addProbe("tv.edid", new SettingsValueSupplier(11));
        addProbe("tv.gamma", new SettingsValueSupplier(12));
        addProbe("tv.localContrast", new SettingsValueSupplier(13));
        addProbe("tv.dynContrast", new DiagSupplier(24));
        addProbe("tv.aiContrast", new DiagSupplier(25));
        addProbe("tv.superRes", new DiagSupplier(26));
        addProbe("tv.hdrTone", new DiagSupplier(28));
        addProbe("tv.colorOpt", new DiagSupplier(29));
        addProbe("tv.hdrType", new DiagValueSupplier(0));
        addProbe("tv.originalFrame", new DiagValueSupplier(1));
        addProbe("tv.iris", new DiagValueSupplier(2));
        addProbe("tv.allm", new DiagValueSupplier(3));
        addProbe("common.cec", new DiagValueSupplier(4));
        addProbe("disp.lumensLevel", new DiagValueSupplier(5));
        addProbe("disp.lumensMode", new DiagValueSupplier(6));
        addProbe("disp.dispLumens1000", new DiagValueSupplier(7));
        addProbe("disp.ambient", new DiagValueSupplier(8));
        addProbe("disp.putMode", new DiagValueSupplier(9));
        addProbe("disp.eye", new DiagValueSupplier(10));
        addProbe("disp.antiRbe", new DiagValueSupplier(11));
        addProbe("disp.dynBlack", new DiagValueSupplier(12));
        addProbe("focus.obstacle", new DiagValueSupplier(14));
        addProbe("focus.screenAlign", new DiagValueSupplier(15));
        addProbe("focus.smart", new DiagValueSupplier(16));
        addProbe("motion.realtimeKst", new DiagValueSupplier(17));
        addProbe("motion.autoReverse", new DiagValueSupplier(18));
        addProbe("factory.bootKst", new DiagValueSupplier(20));
        addProbe("factory.powerOnAc", new DiagValueSupplier(21));
        addProbe("audio.effect", new DiagValueSupplier(22));
        addProbe("audio.output", new DiagValueSupplier(23));
        addProbe("audio.drc", new DiagValueSupplier(25));
        addProbe("audio.ac4de", new DiagValueSupplier(26));
        addProbe("audio.switchMode", new DiagValueSupplier(27));
        addProbe("audio.process", new DiagValueSupplier(28));
        // Four lines, audio.connected0 to audio.connected3, built the same way from the loop
        // index.
        for (int index2 = 0; index2 < 4; index2++) {
            addProbe("audio.connected" + index2, new DispatchTask(index2, 1));
        }
        addProbe("sys.hdmiAuto", new DiagValueSupplier(29));
        addProbe("sys.bootMusic", new SettingsValueSupplier(0));
        addProbe("temp", new SettingsValueSupplier(1));
        // Five system.<key> lines; each DispatchTask2 receives this activity and the key.
        for (String key : (List<String>) ArrayUtils.asList(new String[]{"sound_effects_enabled", "screen_off_timeout", "customize_data_key", "BootSource", "BootSourceName"})) {
            addProbe("system." + key, new DispatchTask2((Object) this, (Object) key, 23));
        }
        addProbe("secure.screensaver_enabled", new DiagTask(this, 1));
        addProbe("canWriteSettings", new DiagTask(this, 2));
        addProbe("sys.features", new SettingsValueSupplier(3));
    }

    /**
     * Catching Throwable keeps the report going even on errors. For example, an
     * IllegalStateException with message "x" yields "name = ERR IllegalStateException: x", and a
     * null value prints as "null".
     */
    public final void addProbe(String name, Action probe) {
        Object value;
        try {
            value = probe.invoke();
        } catch (Throwable th) {
            value = "ERR " + th.getClass().getSimpleName() + ": " + th.getMessage();
        }
        appendLine(name + " = " + value);
    }

    /**
     * The lock covers only the append. The UI post happens after it is released, and each call
     * posts one TaskRunner.
     */
    public final void appendLine(String str) {
        synchronized (this.buffer) {
            StringBuilder sb = this.buffer;
            sb.append(str).append('\n');
        }
        runOnUiThread(new TaskRunner(6, this));
    }
}
