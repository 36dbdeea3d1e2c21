/*
 * Builds a full-screen flow for filing a diagnostic report: pick a report type, wait for a
 * snapshot to be collected, review and edit the generated text, then show a receipt with a QR
 * code. The intent's "type" extra decides whether the flow opens on the type picker or goes
 * straight to the preview, and its "crash" extra is handed to collection. Every screen is rebuilt
 * through createLayout, which replaces the content view, so only one stage is shown at a time. The
 * snapshot, reportType and message fields feed updatePreview, which rebuilds both the on-screen
 * preview and reportJson whenever it runs.
 */
package io.quavero.app.reporting;

import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.quavero.app.R;

import app.callbacks.SymbolView;
import app.callbacks.UiHelper;
import app.collections.ArrayIterator;
import app.common.BaseActivity;
import app.diagnostics.HomeInfo;
import app.diagnostics.CrashReports;
import app.diagnostics.KeyHandler;
import app.diagnostics.Redactor;
import app.diagnostics.ReportCallback;
import app.diagnostics.Backdrop;
import app.diagnostics.ReportReceipt;
import app.diagnostics.ReportSnapshot;
import app.diagnostics.ReportType;
import kotlin.jvm.functions.Function0;
import app.settings.DispatchTask2;
import app.settings.ActionFunction;
import app.settings.Util;
import app.license.ClickHandler;
import app.regex.StringUtils;
import app.regex.UpdateHelper;
import app.sequences.MultiSource;
import app.sequences.ConstrainedSequence;
import app.sequences.SequenceUtils;
import kotlin.Pair;

import util.ArrayUtils;
import app.util.CollectionUtils;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;
import kotlin.comparisons.ComparisonsKt;

public final class ReportActivity extends BaseActivity {
    /**
     * Read by the report callbacks before they touch the activity.
     */
    public static int requestCounter;

    /**
     * Stays null until collection delivers a snapshot; while null, showPreview starts collection
     * again instead of opening the editor.
     */
    public ReportSnapshot snapshot;
    /**
     * Null while the type picker is showing; showTypePicker clears it, and updatePreview does
     * nothing while it is null.
     */
    public ReportType reportType;
    public String reportJson;
    /**
     * Starts empty rather than null, so updatePreview can redact and trim it before the user has
     * typed anything.
     */
    public String message = "";
    /**
     * Only set once showEditor runs; updatePreview skips the on-screen update while this is null
     * but still rebuilds reportJson.
     */
    public TextView previewText;
    /**
     * When true, onBackPressed swallows Back so the activity cannot be closed.
     */
    public boolean sending;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setImmersiveStatusBar(this);
        // Looks for the report type whose key equals the intent's "type" extra; a missing extra or
        // unknown key leaves match null, which opens the picker.
        var types = new ArrayIterator(2, ReportType.ALL);
        ReportType match = null;
        while (types.hasNext()) {
            var type = (ReportType) types.next();
            if (type.key.equals(getIntent().getStringExtra("type"))) {
                match = type;
                break;
            }
        }
        reportType = match;
        if (reportType == null) showTypePicker();
        else showPreview();
    }

    @Override
    public final void onBackPressed() {
        // While sending is true, Back is swallowed and the activity stays open.
        if (!sending) super.onBackPressed();
    }

    public final void showTypePicker() {
        ReportReceipt prior = null;
        reportType = null;
        // A header row, one button per ReportType, and an optional button for a pending report are
        // stacked in that order, each 450 by 55 dp.
        var layout = createLayout(getString(R.string.report_title));
        Util.addViewWithSize(-1, UiHelper.dpToPx(this, 58), layout,
                UiHelper.createTextView(this, getString(R.string.report_choose_type), 19.0f, -3228493));
        var choices = new ArrayList<TextView>(CollectionUtils.sizeOrDefault(ReportType.ALL));
        var types = new ArrayIterator(2, ReportType.ALL);
        while (types.hasNext()) {
            var type = (ReportType) types.next();
            var button = createChoiceButton(getString(type.labelRes), new DispatchTask2((Object) this, type, 14));
            var lp = new LinearLayout.LayoutParams(UiHelper.dpToPx(this, 450), UiHelper.dpToPx(this, 55));
            lp.bottomMargin = UiHelper.dpToPx(this, 10);
            layout.addView(button, lp);
            choices.add(button);
        }
        var pending = CrashReports.pendingReport;
        if (pending != null) {
            // A pending report is offered only while its expiresAt lies in the future; an expired
            // one is ignored, and the pending value itself is not cleared here.
            if (pending.expiresAt > System.currentTimeMillis()) prior = pending;
            if (prior != null) {
                var priorButton = createChoiceButton(getString(R.string.report_prior), new DispatchTask2((Object) this, prior, 15));
                Util.addViewWithSize(UiHelper.dpToPx(this, 450), UiHelper.dpToPx(this, 55), layout, priorButton);
            }
        }
        ((TextView) CollectionsKt.first(choices)).requestFocus();
    }

    /**
     * Re-entering with a snapshot already collected, for example after changing the type, reuses
     * it instead of collecting again.
     */
    public final void showPreview() {
        if (snapshot != null) {
            showEditor();
            return;
        }
        var layout = createLayout(getString(R.string.report_preview));
        layout.addView(UiHelper.createTextView(this, getString(R.string.report_collecting), 20.0f, -3228493));
        var crash = getIntent().getStringExtra("crash");
        var callback = new ActionFunction(4, this);
        // Collection is handed to CrashReports.reportExecutor together with the crash extra and a
        // callback bound to this activity, while a "collecting" message stays on screen.
        CrashReports.reportExecutor.execute(new HomeInfo(getApplicationContext(), crash, callback, 0));
    }

    /**
     * Pads the screen by 60 dp left and right and 30 dp top and bottom, then adds a section label
     * and a title that auto-sizes from 36 sp down to 23 sp in 1 sp steps within two lines. Callers
     * append their own rows to the returned layout.
     */
    public final LinearLayout createLayout(String title) {
        var layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setClipChildren(false);
        layout.setClipToPadding(false);
        layout.setPadding(
                UiHelper.dpToPx(this, 60), UiHelper.dpToPx(this, 30),
                UiHelper.dpToPx(this, 60), UiHelper.dpToPx(this, 30)
        );
        var section = UiHelper.createLabel(this, getString(R.string.settings_brand_section, getString(R.string.settings_help)));
        Util.addViewWithSize(-1, UiHelper.dpToPx(this, 24), layout, section);
        var header = UiHelper.createTextView(this, title, 36.0f, -2577);
        header.setTypeface(UiHelper.mediumTypeface);
        header.setMaxLines(2);
        header.setAutoSizeTextTypeUniformWithConfiguration(23, 36, 1, TypedValue.COMPLEX_UNIT_SP);
        Util.addViewWithSize(-1, UiHelper.dpToPx(this, 56), layout, header);
        setContentView(layout);
        return layout;
    }

    public final void showEditor() {
        var layout = createLayout(getString(R.string.report_preview));
        Util.addViewWithSize(-1, UiHelper.dpToPx(this, 37), layout,
                UiHelper.createTextView(this, getString(R.string.report_message_optional), 17.0f, -3228493));
        Util.addViewWithSize(-1, UiHelper.dpToPx(this, 35), layout,
                UiHelper.createTextView(this, getString(R.string.report_excerpt_english), 15.0f, -3228493));
        previewText = UiHelper.createTextView(this, "", 16.0f, -2577);
        previewText.setPadding(
                UiHelper.dpToPx(this, 16), UiHelper.dpToPx(this, 9),
                UiHelper.dpToPx(this, 16), UiHelper.dpToPx(this, 9)
        );
        var scroll = new ScrollView(this);
        scroll.setId(View.generateViewId());
        scroll.setFocusable(true);
        scroll.setFillViewport(true);
        scroll.setBackground(UiHelper.createCardBackground(this, 0, false, 0, 14));
        scroll.setClipToOutline(true);
        scroll.setContentDescription(getString(R.string.report_preview_accessibility));
        UiHelper.setFocusScale(scroll, 1.0f, null, 28);
        scroll.addView(previewText);
        // Zero height with weight 1 lets the scroll card take whatever vertical space the labels,
        // action row and navigation hint leave over.
        var scrollLp = new LinearLayout.LayoutParams(-1, 0);
        scrollLp.weight = 1;
        scrollLp.bottomMargin = UiHelper.dpToPx(this, 12);
        layout.addView(scroll, scrollLp);
        var actions = new LinearLayout(this);
        actions.setClipChildren(false);
        actions.setClipToPadding(false);
        var change = createChoiceButton(getString(R.string.report_change_type), new ReportCallback(this, 2));
        var edit = createChoiceButton(getString(R.string.report_edit_message), new ReportCallback(this, 3));
        var send = createChoiceButton(getString(R.string.report_send), new ReportCallback(this, 4));
        // Each button gets width 0 and weight 1, so the three share the row equally, each followed
        // by a 10 dp gap.
        for (var action : (List<TextView>) ArrayUtils.asList(new TextView[]{change, edit, send})) {
            var lp = new LinearLayout.LayoutParams(0, UiHelper.dpToPx(this, 50));
            lp.weight = 1;
            lp.rightMargin = UiHelper.dpToPx(this, 10);
            actions.addView(action, lp);
        }
        layout.addView(actions, new LinearLayout.LayoutParams(-1, -2));
        layout.addView(UiHelper.createTextView(this, getString(R.string.report_nav), 14.0f, -3228493),
                new LinearLayout.LayoutParams(-1, UiHelper.dpToPx(this, 32)));
        // The key listener is given the scroll view and the change and send buttons, so key
        // presses on the preview can move focus out of it.
        scroll.setOnKeyListener(new KeyHandler(scroll, this, change, send, 0));
        // Pressing up from any action button returns focus to the preview; this depends on the
        // generated id set on the scroll view.
        for (var action : (List<TextView>) ArrayUtils.asList(new TextView[]{change, edit, send})) action.setNextFocusUpId(scroll.getId());
        // Runs after previewText has been created, so the first pass already fills the visible
        // preview as well as reportJson.
        updatePreview();
        scroll.requestFocus();
    }

    public final void showReceipt(ReportReceipt receipt) {
        var layout = createLayout(getString(R.string.report_sent));
        var row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setClipChildren(false);
        var text = new LinearLayout(this);
        text.setOrientation(LinearLayout.VERTICAL);
        text.setClipChildren(false);
        Util.addViewWithSize(-1, UiHelper.dpToPx(this, 62), text,
                UiHelper.createTextView(this, getString(R.string.report_receipt_id, receipt.receiptId), 24.0f, UiHelper.getStrokeColor()));
        // The same scan text is shown beside the code and also passed to the SymbolView.
        var scanText = getString(R.string.report_receipt_scan);
        var scan = UiHelper.createTextView(this, scanText, 21.0f, -2577);
        Util.addViewWithSize(-1, UiHelper.dpToPx(this, 77), text, scan);
        var done = createChoiceButton(getString(R.string.common_done), new ReportCallback(this, 5));
        text.addView(done, new LinearLayout.LayoutParams(UiHelper.dpToPx(this, 230), UiHelper.dpToPx(this, 54)));
        var textLp = new LinearLayout.LayoutParams(0, -2);
        textLp.weight = 1;
        textLp.rightMargin = UiHelper.dpToPx(this, 30);
        row.addView(text, textLp);
        var qr = new SymbolView(this, scanText);
        // The QR symbol encodes the receipt URL and is drawn in a 315 dp square to the right of
        // the text column.
        qr.setSymbol(UpdateHelper.encodeQrCode(receipt.url));
        row.addView(qr, new LinearLayout.LayoutParams(UiHelper.dpToPx(this, 315), UiHelper.dpToPx(this, 315)));
        var lp = new LinearLayout.LayoutParams(-1, 0);
        lp.weight = 1;
        layout.addView(row, lp);
        done.requestFocus();
    }

    public final void updatePreview() {
        try {
            var current = snapshot;
            var type = reportType;
            if (current == null || type == null) return;
            var text = message;
            // Only support reports carry the last five license key characters, and only in the expected format.
            var suffix = current.suffix != null && type == ReportType.SUPPORT
                    && current.suffix.matches("[0-9A-HJKMNP-TV-Z]{5}") ? current.suffix : null;
            // Lines are added in a fixed order: version, entitlement, the optional key suffix,
            // display mode, compatibility (redacted, cut to 10,000 characters), properties,
            // packages, then diagnostic lines.
            var builder = new StringBuilder()
                    .append("App version: ").append(ReportSnapshot.summarize("0.4.0")).append('\n')
                    .append("Entitlement: ").append(ReportSnapshot.summarize(current.entitlement)).append('\n');
            if (suffix != null) builder.append("License key (last 5 characters): ").append(suffix).append('\n');
            builder.append("Display mode: ").append(ReportSnapshot.summarize(current.display)).append('\n')
                    .append("\nCompatibility\n")
                    .append(StringUtils.truncate(Redactor.redact(current.compatibility), 10_000))
                    .append("\n\nSelected system properties\n");
            // Copying into a TreeMap orders entries by key; only keys listed in
            // Backdrop.buildPropertyKeys are printed, each value redacted, trimmed and cut to 180
            // characters, and a value left empty becomes "Unknown".
            for (var item : new TreeMap<>(current.properties).entrySet()) {
                if (Backdrop.buildPropertyKeys.contains(item.getKey())) {
                    var value = StringUtils.truncate(StringUtils.trim(Redactor.redact(item.getValue())).toString(), 180);
                    if (value.length() == 0) value = "Unknown";
                    builder.append(item.getKey()).append(" = ").append(value).append('\n');
                }
            }
            builder.append("\nXGIMI system packages (visible to Project Cinders)\n");
            // Packages are likewise ordered by name and filtered by Backdrop.isXgimiPackage before
            // their summarized values are printed.
            for (var item : new TreeMap<>(current.packages).entrySet()) {
                if (Backdrop.isXgimiPackage(item.getKey()))
                    builder.append(item.getKey()).append(" = ").append(ReportSnapshot.summarize(item.getValue())).append('\n');
            }
            // Every line from an allowed diagnostics file becomes a (file name, line) pair, and
            // the pairs are sorted by file name and then by line. For example, {"b": ["y", "x"],
            // "a": ["z"]} prints "a: z", "b: x", "b: y"; each line is redacted and cut to 150
            // characters.
            var pairs = new ArrayList<Pair>();
            for (var entry : current.diagnostics.entrySet()) {
                if (Backdrop.allowedFileNames.contains(entry.getKey())) {
                    var lines = CollectionsKt.sorted(entry.getValue());
                    var entryPairs = new ArrayList<Pair>(CollectionUtils.sizeOrDefault(lines));
                    for (var s : (Iterable<String>) lines) entryPairs.add(new Pair(entry.getKey(), s));
                    CollectionsKt.addAll(pairs, entryPairs);
                }
            }
            for (var line : (List<Pair>) CollectionsKt.sortedWith(pairs, ComparisonsKt.<Pair>compareBy(p -> (Comparable) p.getFirst(), p -> (Comparable) p.getSecond()))) {
                var first = (String) line.getFirst();
                var second = line.getSecond();
                builder.append(first).append(": ").append(StringUtils.truncate(Redactor.redact((String) second), 150)).append('\n');
            }
            var body = builder.toString();
            var json = new JSONObject()
                    .put("type", type.key)
                    .put("app_version", ReportSnapshot.summarize("0.4.0"))
                    .put("model", ReportSnapshot.summarize(current.model))
                    .put("product", ReportSnapshot.summarize(current.product))
                    .put("firmware", ReportSnapshot.summarize(Build.VERSION.INCREMENTAL))
                    .put("lang", ReportSnapshot.summarize(current.lang))
                    .put("report", body);
            // The user message is redacted, trimmed and cut to 500 characters, and is added only
            // if something remains.
            var msg = StringUtils.truncate(StringUtils.trim(Redactor.redact(text)).toString(), 500);
            if (msg.length() > 0) json.put("message", msg);
            // The crash text is added only if redaction returns non-null and the result, cut to
            // 8,000 characters, is not blank.
            if (current.crash != null) {
                var crash = Redactor.redact(current.crash);
                if (crash != null) {
                    crash = StringUtils.truncate(crash, 8000);
                    if (!StringUtils.isBlank(crash)) json.put("crash", crash);
                }
            }
            // reportJson is replaced on every run, so it always matches the current type, message
            // and snapshot.
            reportJson = json.toString();
            var preview = previewText;
            if (preview != null) {
                var keys = json.keys();
                // The preview joins the JSON keys, in the order json.keys() yields them, with a
                // blank line between entries, each rendered through a function bound to json.
                preview.setText(SequenceUtils.joinToString(new ConstrainedSequence(new MultiSource(0, keys)), "\n\n", new ActionFunction(3, json), 30));
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Every button gets a generated id, so focus links such as setNextFocusUpId can refer to it.
     * It also gets a card background and grows to 1.02 scale when focused, and clicks are routed
     * through a ClickHandler that wraps the given action.
     */
    public final TextView createChoiceButton(String text, Function0 action) {
        var button = UiHelper.createTextView(this, text, 18.0f, -2577);
        button.setId(View.generateViewId());
        button.setFocusable(true);
        button.setClickable(true);
        button.setPadding(UiHelper.dpToPx(this, 18), 0, UiHelper.dpToPx(this, 18), 0);
        button.setBackground(UiHelper.createCardBackground(this, 0, false, 0, 14));
        UiHelper.setFocusScale(button, 1.02f, null, 28);
        button.setOnClickListener(new ClickHandler(this, action, 1));
        return button;
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes the cast unchecked, so no ClassCastException occurs; the
        // RuntimeException return type only lets callers write "throw sneakyThrow(t)" so the
        // compiler treats that path as ending.
        throw (T) thrown;
    }
}
