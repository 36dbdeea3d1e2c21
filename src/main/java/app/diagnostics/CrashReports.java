/*
 * Assembles diagnostic crash and support reports and hands them off. buildReport gathers device,
 * license, display, system property, installed package, firmware report and log tail data into one
 * ReportSnapshot. startReportActivity and openSupportReport launch ReportActivity, passing the
 * report type key and crash text as intent extras. parseReportResponse sends report JSON through
 * postJson and turns an accepted reply into a ReportReceipt holding an absolute expiry time, an id
 * and a URL, or else returns null.
 */
package app.diagnostics;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;

import app.settings.SortComparator;
import app.settings.TvInputRepository;

import app.setup.NamedThreadFactory;
import app.setup.SetupUtilsKt;

import app.license.ActiveLicense;
import app.license.FreeLicense;
import app.license.LicenseManager;
import app.license.AppEntry;
import app.license.PendingLicense;
import app.license.ServerResponse;
import app.license.TrialLicense;

import app.control.DeviceInfo;
import app.control.ServiceConnector;

import privileged.LambdaFunction;

import io.quavero.app.reporting.ReportActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONObject;
import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import app.util.IndexUtils;
import app.util.CollectionUtils;
import kotlin.text.StringsKt;
import kotlin.text.Charsets;
import app.regex.StringUtils;
import app.sequences.MultiSource;
import app.sequences.FilteringSequence;
import app.sequences.FilteringIterator;
import app.sequences.SequenceUtils;
import app.util.HelpArrayBuilder;

public final class CrashReports {
    public static boolean enabled;
    public static volatile ReportReceipt pendingReport;
    public static final ExecutorService reportExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(7));
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Extras are added only for non-null arguments, so the activity sees a missing "type" or
     * "crash" extra rather than a null one. The report type contributes its key string, not the
     * enum value itself.
     */
    public static void startReportActivity(Activity activity, ReportType reportType, String crashText) {
        Intent intent = new Intent(activity, ReportActivity.class);
        if (reportType != null) {
            intent.putExtra("type", reportType.key);
        }
        if (crashText != null) {
            intent.putExtra("crash", crashText);
        }
        activity.startActivity(intent);
    }

    /**
     * Only the bit with value 2 of flags is read. With it set the activity starts with no type
     * extra, otherwise with SUPPORT: for example flags 3 gives no type, while flags 1 or 0 gives
     * SUPPORT.
     */
    public static void openSupportReport(Activity activity, int flags) {
        startReportActivity(activity, (flags & 2) != 0 ? null : ReportType.SUPPORT, null);
    }

    /**
     * Returns null on every rejection path. These are: no response, a status outside 200 to 299, a
     * missing or wrongly typed id, url or expires_in field, a failed check below, or any Throwable
     * thrown along the way, such as malformed JSON input or an unparsable URI.
     */
    public static ReportReceipt parseReportResponse(String reportJson) {
        try {
            ServerResponse response = SetupUtilsKt.postJson("report", new JSONObject(reportJson), null);
            if (response == null) {
                return null;
            }
            JSONObject jSONObject = response.json;
            int status = response.status;
            if (!(200 <= status && status < 300)) {
                return null;
            }
            Object objOpt = jSONObject.opt("id");
            String str = objOpt instanceof String ? (String) objOpt : null;
            if (str == null) {
                return null;
            }
            Object objOpt2 = jSONObject.opt("url");
            String str2 = objOpt2 instanceof String ? (String) objOpt2 : null;
            if (str2 == null) {
                return null;
            }
            Object objOpt3 = jSONObject.opt("expires_in");
            Number number = objOpt3 instanceof Number ? (Number) objOpt3 : null;
            if (number == null) {
                return null;
            }
            URI uri = new URI(str2);
            Pattern patternCompile = Pattern.compile("[a-zA-Z0-9_-]{1,100}");
            // The id must be 1 to 100 characters drawn from letters, digits, underscore and
            // hyphen. The url must be at most 1000 characters, use https, have the same host as
            // the fixed reports URI, and carry no user info and no explicit port.
            if (!patternCompile.matcher(str).matches() || str2.length() > 1000 || !Intrinsics.areEqual(uri.getScheme(), "https") || !Intrinsics.areEqual(uri.getHost(), new URI("https://reports.example").getHost()) || uri.getUserInfo() != null || uri.getPort() != -1) {
                return null;
            }
            long jLongValue = number.longValue();
            // expires_in is in seconds and must lie in 1 to 31,536,000, which is 365 days. It is
            // turned into an absolute millisecond deadline: for example expires_in 3600 at
            // currentTimeMillis T gives an expiry of T + 3,600,000.
            if (1 <= jLongValue && jLongValue < 31536001) {
                return new ReportReceipt(System.currentTimeMillis() + (number.longValue() * 1000), str, str2);
            }
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Runs synchronously, reading the package list, preferences and log files on the calling
     * thread.
     */
    public static ReportSnapshot buildReport(Context context, String crashText) {
        DeviceInfo deviceInfo = ServiceConnector.getDeviceInfo();
        AppEntry licenseState = LicenseManager.currentState();
        String licenseText;
        if (licenseState instanceof TrialLicense) {
            licenseText = "Trial \u00b7 " + ((TrialLicense) licenseState).days + " days left";
        } else if (licenseState instanceof ActiveLicense) {
            licenseText = "Activated";
        } else if (licenseState instanceof FreeLicense) {
            licenseText = "Free";
        } else {
            // Any license state other than the four known kinds fails with
            // NoWhenBranchMatchedException instead of producing a report.
            if (!licenseState.equals(PendingLicense.INSTANCE)) {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            licenseText = "Not yet checked";
        }
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        MultiSource packageSequence = new MultiSource(2, installedPackages);
        LambdaFunction packageFilter = new LambdaFunction(4);
        // Only packages accepted by packageFilter are listed. Each maps to "versionName
        // (versionCode)", for example "2.1 (210)", with "Unknown" standing in for a null
        // versionName. Entries keep the order of the filtered sequence.
        FilteringSequence filteredPackages = new FilteringSequence(packageSequence, true, packageFilter);
        LinkedHashMap<String, String> packageVersions = new LinkedHashMap<>();
        FilteringIterator packageIterator = new FilteringIterator(filteredPackages);
        while (packageIterator.hasNext()) {
            PackageInfo packageInfo = (PackageInfo) packageIterator.next();
            String str = packageInfo.packageName;
            String str2 = packageInfo.versionName;
            if (str2 == null) {
                str2 = "Unknown";
            }
            packageVersions.put(str, str2 + " (" + packageInfo.getLongVersionCode() + ")");
        }
        DisplayManager displayManager = context.getSystemService(DisplayManager.class);
        Display display;
        // Uses the mode of display 0, the default display. If the DisplayManager service or that
        // display is unavailable, mode stays null and the display text later becomes "Unknown".
        Display.Mode mode = (displayManager == null || (display = displayManager.getDisplay(0)) == null) ? null : display.getMode();
        ArrayList<Pair> properties = new ArrayList<>();
        // Only keys whose property lookup returns a value are kept, so an absent property leaves
        // no entry rather than a null one.
        for (String key : (Iterable<String>) Backdrop.buildPropertyKeys) {
            String systemProperty = ServiceConnector.getSystemProperty(key);
            Pair pair = systemProperty != null ? new Pair(key, systemProperty) : null;
            if (pair != null) {
                properties.add(pair);
            }
        }
        Map propertyMap = HelpArrayBuilder.toMap(properties);
        String uploadReport = context.getSharedPreferences("firmware", 0).getString("upload_report", null);
        // The stored firmware report is split into items at blank lines. When the preference is
        // missing or yields no items, the default items from diagnoseDevice are used instead.
        Collection reports = uploadReport != null ? StringUtils.split(uploadReport, new String[]{"\n\n"}, 6) : null;
        Collection emptyList = EmptyList.INSTANCE;
        if (reports == null) {
            reports = emptyList;
        }
        Collection reportItems = reports.isEmpty() ? SetupUtilsKt.diagnoseDevice().defaultItems : reports;
        File externalFilesDir = context.getExternalFilesDir(null);
        Iterable tvInputs = new TvInputRepository(context).listInputs();
        ArrayList<String> logNames = new ArrayList<>();
        // tv-inputs.txt is skipped here because its lines come from the TV input repository rather
        // than from a file; they are added separately below.
        for (Object obj : (Iterable) Backdrop.allowedFileNames) {
            if (!Intrinsics.areEqual((String) obj, "tv-inputs.txt")) {
                logNames.add((String) obj);
            }
        }
        ArrayList<Pair> logFiles = new ArrayList<>();
        for (String logName : logNames) {
            // Each name is looked up in the internal files directory and, when external storage is
            // available, in the external files directory. Only paths that exist as regular files
            // are kept, so a name can yield zero, one or two files.
            ArrayList candidates = IndexUtils.listOfNotNull(new File[]{new File(context.getFilesDir(), logName), externalFilesDir != null ? new File(externalFilesDir, logName) : null});
            ArrayList<File> existingFiles = new ArrayList<>();
            for (Object candidate : candidates) {
                if (((File) candidate).isFile()) {
                    existingFiles.add((File) candidate);
                }
            }
            ArrayList<Pair> namedFiles = new ArrayList<>(CollectionUtils.sizeOrDefault(existingFiles));
            for (File file : existingFiles) {
                namedFiles.add(new Pair(logName, file));
            }
            CollectionsKt.addAll(logFiles, namedFiles);
        }
        // After sorting, files are grouped by name in sorted order. A name found in both
        // directories gets both files in one list, and their lines are concatenated.
        Iterable sortedFiles = CollectionsKt.sortedWith(logFiles, new SortComparator(3));
        LinkedHashMap<String, List<File>> filesByName = new LinkedHashMap<>();
        for (Pair pair : (Iterable<Pair>) sortedFiles) {
            String name = (String) pair.getFirst();
            List<File> files = filesByName.get(name);
            if (files == null) {
                files = new ArrayList<>();
                filesByName.put(name, files);
            }
            files.add((File) pair.getSecond());
        }
        LinkedHashMap<String, List<String>> logLines = new LinkedHashMap<>(MapsKt.mapCapacity(filesByName.size()));
        for (Map.Entry<String, List<File>> entry : filesByName.entrySet()) {
            String name = entry.getKey();
            ArrayList<String> lines = new ArrayList<>();
            for (File file : entry.getValue()) {
                List tail;
                // Reads at most the last 96000 bytes; when the file was cut, the partial first line is dropped.
                try (RandomAccessFile input = new RandomAccessFile(file, "r")) {
                    long length = input.length();
                    // For a 100,000 byte file, start is 4,000 and 96,000 bytes are read. For a
                    // 50,000 byte file, start is 0, the whole file is read and its first line is
                    // kept. The array size fits an int because it never exceeds 96,000.
                    long start = length - 96000;
                    if (start < 0L) {
                        start = 0L;
                    }
                    byte[] bytes = new byte[(int) (length - start)];
                    input.seek(start);
                    input.readFully(bytes);
                    String text = StringsKt.trimEnd(new String(bytes, Charsets.UTF_8), '\n', '\r');
                    List fileLines = SequenceUtils.toList(StringsKt.lineSequence(text));
                    // A multibyte UTF-8 character cut at the start offset can only fall in this
                    // dropped first line.
                    if (start != 0L) {
                        fileLines = CollectionsKt.drop(fileLines, 1);
                    }
                    // Trailing line breaks were trimmed first, so no empty final line counts
                    // toward the 400-line limit.
                    tail = (List) CollectionsKt.takeLast(fileLines, 400);
                } catch (Throwable th) {
                    // A file that cannot be opened or read contributes no lines instead of failing
                    // the whole report.
                    tail = (List) emptyList;
                }
                ArrayList<String> keptLines = new ArrayList<>();
                for (String line : (Iterable<String>) tail) {
                    // A null from filterLine drops the line; otherwise the returned text is kept
                    // in place of the original.
                    String filtered = Backdrop.filterLine(name, line);
                    if (filtered != null) {
                        keptLines.add(filtered);
                    }
                }
                CollectionsKt.addAll(lines, keptLines);
            }
            logLines.put(name, lines);
        }
        ArrayList<String> tvInputLines = new ArrayList<>();
        for (String input : (Iterable<String>) tvInputs) {
            String filtered = Backdrop.filterLine("tv-inputs.txt", input);
            if (filtered != null) {
                tvInputLines.add(filtered);
            }
        }
        // The TV input lines join the file-based entries as one more entry keyed tv-inputs.txt,
        // filtered under that same name.
        Map logMap = MapsKt.plus(logLines, new Pair("tv-inputs.txt", tvInputLines));
        String deviceName = deviceInfo.name;
        String product = deviceInfo.product;
        String incremental = Build.VERSION.INCREMENTAL;
        // The first locale of the current configuration, given as a BCP 47 language tag.
        String strToLanguageTag = context.getResources().getConfiguration().getLocales().get(0).toLanguageTag();
        ActiveLicense activeLicense = licenseState instanceof ActiveLicense ? (ActiveLicense) licenseState : null;
        // Only an activated license supplies a suffix; every other state passes null.
        String licenseSuffix = activeLicense != null ? activeLicense.suffix : null;
        String reportsText = CollectionUtils.joinToString(reportItems, "\n\n", null, null, null, 62);
        String displayText;
        if (mode != null) {
            // Uses the physical size and refresh rate of the mode, for example "3840 × 2160 @ 60.0
            // Hz".
            displayText = mode.getPhysicalWidth() + " \u00d7 " + mode.getPhysicalHeight() + " @ " + mode.getRefreshRate() + " Hz";
        } else {
            displayText = "Unknown";
        }
        return new ReportSnapshot(deviceName, product, strToLanguageTag, licenseText, licenseSuffix, reportsText, propertyMap, packageVersions, displayText, logMap, crashText);
    }
}
