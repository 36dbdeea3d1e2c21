package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.callbacks.SymbolView;
import app.diagnostics.CrashReports;
import app.diagnostics.Redactor;
import app.diagnostics.ReportReceipt;

import host.Servers;

import io.quavero.app.R;
import io.quavero.app.reporting.ReportActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;

import testing.AppTest;

/** The support report: type, redacted preview, message, send, receipt; queued and retried; the redaction and receipt rules. */
public class ReportJobsTest extends AppTest {

    @Test
    public void supportReportFromSettings() throws Exception {
        Intent opened = openFromSettings("system", "system.report", app.getString(R.string.report_title), ReportActivity.class);

        ReportActivity report = start(ReportActivity.class, opened);
        assertTrue(screen(report).contains(app.getString(R.string.report_type_bug)));
        press(report, "DPAD_CENTER");
        settle();
        assertTrue(screen(report).contains("Entitlement: Free"));
        // Your message: private details are redacted before the preview and the send.
        press(report, "DPAD_LEFT", "DPAD_RIGHT", "DPAD_CENTER");
        EditText field = viewOf(dialog().getWindow().getDecorView(), EditText.class);
        field.setText("No picture. Mail joe@example.com, projector at 192.168.1.20 today");
        field.setSelection(field.length());
        press(dialog(), "DPAD_DOWN", "DPAD_CENTER");
        String redacted = "No picture. Mail [redacted], projector at [redacted] today";
        assertTrue(screen(report).contains("message: " + redacted));

        int before = Servers.reports.size();
        press(report, "DPAD_RIGHT", "DPAD_CENTER");
        settle();
        JSONObject sent = Servers.reports.get(before);
        assertEquals("support", sent.getString("type"));
        assertEquals(redacted, sent.getString("message"));
        assertEquals(report.reportJson, sent.toString());
        String shown = screen(report);
        assertTrue(shown, shown.contains(app.getString(R.string.report_sent)) && shown.contains("Receipt: r"));
        View root = report.getWindow().getDecorView();
        SymbolView code = viewOf(root, SymbolView.class);
        assertNotNull(code.getSymbol());
        // The code's white stays in its square: beside it the receipt screen keeps its dark background.
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(drawn));
        int[] at = new int[2];
        code.getLocationInWindow(at);
        assertNotEquals(Color.WHITE, drawn.getPixel(at[0] - 10, at[1] + code.getHeight() / 2));
    }

    @Test
    public void failedReportIsQueuedAndSentAtNextStart() throws Exception {
        Servers.reportStatus = 503;
        Servers.reportReply = new JSONObject();
        // The crash prompt opens a problem report with the crash text.
        ReportActivity report = start(ReportActivity.class,
                new Intent().putExtra("type", "bug").putExtra("crash", "java.lang.IllegalStateException\npassword=hunter2\n\tat a.b(c)"));
        settle();
        press(report, "DPAD_RIGHT", "DPAD_CENTER");
        settle();
        assertTrue(screen(report).contains(app.getString(R.string.report_queued)));
        File queue = new File(app.getNoBackupFilesDir(), "pending-reports");
        File[] queued = queue.listFiles();
        assertEquals(1, queued.length);
        JSONObject payload = new JSONObject(new JSONObject(Files.readString(queued[0].toPath())).getString("payload"));
        assertEquals("bug", payload.getString("type"));
        assertEquals("java.lang.IllegalStateException\n[redacted]\n\tat a.b(c)", payload.getString("crash"));

        // The next start of the app, with the server back, sends it.
        Servers.reportReply = null;
        int before = Servers.reports.size();
        CrashReports.enabled = false;
        CrashReports.pendingReport = null;
        start(ReportActivity.class);
        settle();
        assertEquals(before + 1, Servers.reports.size());
        assertEquals(payload.toString(), Servers.reports.get(before).toString());
        assertEquals(0, queue.listFiles().length);
        assertNotNull(CrashReports.pendingReport);
        assertTrue(screen(start(ReportActivity.class)).contains(app.getString(R.string.report_prior)));
    }

    @Test
    public void redaction() {
        String[][] cases = {
            {"serial_no: G0171ABC", "[redacted]"}, {"Wi-Fi name=Home Net", "[redacted]"}, {"ok\nToken: abc def\nnext", "ok\n[redacted]\nnext"},
            {"monkey=1 keys", "monkey=1 keys"}, {"mac aa:bb:cc:dd:ee:ff.", "mac [redacted]."}, {"aabb.ccdd.eeff", "[redacted]"},
            {"id aabbccddeeff", "id [redacted]"}, {"id aabbccddeeff0", "id aabbccddeeff0"}, {"from 10.0.0.2 on", "from [redacted] on"},
            {"version 1.2.3.4.5", "version 1.2.3.4.5"}, {"fe80::1%wlan0 up", "[redacted] up"}, {"joe.b@mail.example.org", "[redacted]"},
            {"hash 0123456789abcdef", "hash [redacted]"}, {"key CNDR-01234-56789-ABCDE-FGHJK", "key [redacted]"},
            {"a\rb\u0007c\td", "abc\td"},
        };
        for (String[] c : cases) assertEquals(c[0], c[1], Redactor.redact(c[0]));
    }

    @Test
    public void receiptChecks() throws Exception {
        long now = System.currentTimeMillis();
        ReportReceipt receipt = answer(200, "a_B-9", "https://reports.example/r/a_B-9", 3600);
        assertEquals("a_B-9", receipt.receiptId);
        assertEquals("https://reports.example/r/a_B-9", receipt.url);
        assertTrue(receipt.expiresAt >= now + 3_600_000L && receipt.expiresAt < now + 3_660_000L);
        assertNotNull(answer(201, "x".repeat(100), "https://reports.example/r", 31_536_000));
        assertNull(answer(503, "a", "https://reports.example/r", 3600));
        for (String id : new String[] {"", "x".repeat(101), "a b", "a/b"}) assertNull(id, answer(200, id, "https://reports.example/r", 3600));
        for (String url : new String[] {"http://reports.example/r", "https://reports.example.evil/r", "https://reports.example:8443/r",
                "https://joe@reports.example/r", "https://reports.example/" + "r".repeat(1000)}) {
            assertNull(url, answer(200, "a", url, 3600));
        }
        for (Object expires : new Object[] {0, 31_536_001, "3600"}) assertNull(answer(200, "a", "https://reports.example/r", expires));
    }

    private static ReportReceipt answer(int status, String id, String url, Object expiresIn) throws Exception {
        Servers.reportStatus = status;
        Servers.reportReply = new JSONObject().put("id", id).put("url", url).put("expires_in", expiresIn);
        return CrashReports.parseReportResponse("{\"type\":\"support\"}");
    }

}
