/*
 * Provides top-level helpers for a setup and recovery screen: it changes system and per-app
 * locales, reads package enable states, switches network ADB, posts JSON to a server, checks
 * vendor service method mappings, and decodes and blurs wallpapers. Shared state lives in
 * SharedPreferences. The "system_locale" file keeps "original" (the system locales before the
 * first change) and "settings_guard" (the settings package's per-app locales before they were
 * overridden), and "network_adb" keeps the boot flag. applyLocales writes these keys before
 * changing anything, restoreOriginalLocale and clearSettingsGuard later use and delete them, and a
 * failed apply removes only what it wrote, and only if the locales did not change. Privileged
 * steps run only for the user of uid 0, and they go through PrivilegedShell, which must be
 * initialized and connected before ShellController is called.
 */
@file:JvmName("SetupUtilsKt")
package app.setup

import android.Manifest
import android.app.LocaleManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.LocaleList
import android.os.Parcel
import android.os.Looper
import android.os.SystemClock
import android.os.UserHandle
import android.provider.Settings
import android.widget.Toast

import app.common.AppLanguageResult
import app.common.AppLanguageSnapshot
import app.common.LanguageApp

import app.control.AidlProxy
import app.control.AspectControl
import app.control.AudioManagerClient
import app.control.AudioManagerSpec
import app.control.CommonSpec
import app.control.CompatReport
import app.control.DeviceModels
import app.control.FeatureRegistry
import app.control.GimiAudioCodes
import app.control.GimiServiceCodes
import app.control.GimiVideoCodes
import app.control.MatchKind
import app.control.OemMethod
import app.control.PackageWatcher
import app.control.ServiceConnector
import app.control.ServiceManagerLookup
import app.control.TvControl
import app.control.TvManagerCodes
import app.control.XgimiServiceManager

import app.firmware.RecoveryState
import app.firmware.Snapshot

import app.installer.VersionComparator

import app.melsavik.BackdropStyle
import app.melsavik.BlurLevel
import app.melsavik.ThumbnailHeaderListener

import app.license.ServerResponse

import privileged.ConnectionState
import privileged.OwnerOnlyException
import privileged.PrivilegedShell
import privileged.ShellController
import privileged.Status

import app.profiles.ProfileApplied
import app.profiles.ProfileFailed
import app.profiles.ProfileResult
import app.profiles.ProfileSkipped
import app.profiles.ProfileUnchanged

import app.settings.HomeSupport

import app.setup2.SetupAction

import app.update.UpdateHelper

import io.quavero.app.R

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.io.Reader
import java.io.Serializable
import java.io.StringWriter
import java.lang.reflect.InvocationTargetException
import java.math.BigInteger
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import java.security.MessageDigest
import java.time.ZoneId
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import kotlin.reflect.KClass

import org.json.JSONObject

/**
 * Name of a SharedPreferences file; loadSetupState reports install access whenever this file holds
 * any entry at all.
 */
private const val INSTALLER_ALLOWLIST = "third-party-install-access"

/**
 * Read buffer size for postJson's response loop, so the size limit is checked about every 2048
 * bytes.
 */
private const val CHUNK_SIZE = 2048

/**
 * Upper bound for a response body in postJson; a body that would pass 16384 bytes makes postJson
 * return null.
 */
private const val MAX_RESPONSE_BYTES = 16 * 1024

@Volatile
@JvmField
var lastCheckedAt = 0L

@JvmField
var cached = false

/**
 * Identical characters match at once. With ignoreCase, the upper-case forms are compared, and then
 * the lower-case forms of those upper-case forms, so characters whose upper forms differ but fold
 * to the same lower form still match; for example 'a' and 'A' both become 'A'.
 */
fun charEquals(first: Char, second: Char, ignoreCase: Boolean): Boolean {
    if (first == second) return true
    if (!ignoreCase) return false
    val upperFirst = Character.toUpperCase(first)
    val upperSecond = Character.toUpperCase(second)
    return upperFirst == upperSecond ||
        Character.toLowerCase(upperFirst) == Character.toLowerCase(upperSecond)
}

/** Boxed class for a primitive [type], or its own class otherwise. */
fun javaObjectTypeOf(type: KClass<*>): Class<*> {
    // In Kotlin, Int::class.java is the primitive int class, so the primitive check is what turns
    // Int::class into java.lang.Integer.
    val jClass = type.java
    if (jClass.isPrimitive) {
        // Primitives are matched by their Java names; any class that is not primitive falls
        // through and is returned as is.
        when (jClass.name) {
            "double" -> return java.lang.Double::class.java
            "int" -> return java.lang.Integer::class.java
            "byte" -> return java.lang.Byte::class.java
            "char" -> return java.lang.Character::class.java
            "long" -> return java.lang.Long::class.java
            "void" -> return java.lang.Void::class.java
            "boolean" -> return java.lang.Boolean::class.java
            "float" -> return java.lang.Float::class.java
            "short" -> return java.lang.Short::class.java
        }
    }
    return jClass
}

/**
 * Takes two characters per byte and parses each pair as base 16, so "0aff" gives [10, -1] because
 * 0xff becomes -1 as a Byte. An odd length leaves a last chunk of one digit, and any non-hex pair
 * throws NumberFormatException.
 */
fun hexToBytes(hex: String): ByteArray =
    hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()

/**
 * Character.isSpaceChar adds Unicode space separators that Character.isWhitespace leaves out, such
 * as the no-break space.
 */
fun isWhitespace(c: Char): Boolean = Character.isWhitespace(c) || Character.isSpaceChar(c)

/**
 * Reports whether a TCP listener answers on port 5555 of the loopback address. setAdbEnabled polls
 * this, and loadSetupState reads it.
 */
fun isNetworkAdbOpen(): Boolean {
    // The connect blocks for up to 500 ms, so a call from the main thread fails here with
    // IllegalStateException.
    check(!Looper.getMainLooper().isCurrentThread) { "Privileged helper cannot run on the main thread" }
    return try {
        // A finished connect counts as open. The socket is closed right away by use, and refused,
        // timed-out and denied connects all return false.
        Socket().use { socket -> socket.connect(InetSocketAddress("127.0.0.1", 5555), 500) }
        true
    } catch (e: IOException) {
        false
    } catch (e: SecurityException) {
        false
    }
}

/**
 * MATCH_DISABLED_COMPONENTS lets disabled packages be found, so they are not reported as MISSING.
 */
fun getPackageState(packageManager: PackageManager, pkg: String): ItemState? =
    try {
        val info = packageManager.getApplicationInfo(pkg, PackageManager.MATCH_DISABLED_COMPONENTS)
        // Maps the package's enabled setting to ItemState. Only the DEFAULT setting looks at the
        // manifest enabled flag, which decides between DEFAULT_ENABLED and DEFAULT_DISABLED.
        when (packageManager.getApplicationEnabledSetting(pkg)) {
            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT ->
                if (info.enabled) ItemState.DEFAULT_ENABLED else ItemState.DEFAULT_DISABLED
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> ItemState.ENABLED
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED -> ItemState.DISABLED
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER -> ItemState.DISABLED_USER
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED -> ItemState.DISABLED_UNTIL_USED
            else -> null
        }
    } catch (missing: PackageManager.NameNotFoundException) {
        // An unknown package becomes MISSING. Any other failure, and any enabled-setting value not
        // listed above, becomes null, and loadSetupState skips null states.
        ItemState.MISSING
    } catch (failure: Exception) {
        null
    }

/**
 * Sends the data string and this app's package name to a service in the settings package. Every
 * way of failing surfaces as IllegalStateException with the same localized message.
 */
fun sendSettingsIntent(context: Context, data: String?) {
    val intent = Intent("com.xgimi.settings.SETTINGS").setPackage("com.android.newsettings")
        .putExtra("data", data).putExtra("packageName", context.packageName)
    val started = try {
        context.startService(intent)
    } catch (failure: RuntimeException) {
        throw IllegalStateException(context.getString(R.string.cat_original_unavailable), failure)
    }
    // startService returns null when no service matches the intent, so that case counts as a
    // failure too.
    if (started == null) {
        throw IllegalStateException(context.getString(R.string.cat_original_unavailable))
    }
}

/**
 * Returns true only after it has saved the settings package's current per-app locales under
 * "settings_guard" and then replaced them. It returns false when a guard is already saved, when
 * the package is not installed, or when the first current tag parses to a locale with an empty
 * language. applyLocales calls it before changing system locales.
 */
fun applySettingsGuard(context: Context): Boolean {
    val prefs = context.applicationContext
        .getSharedPreferences("system_locale", Context.MODE_PRIVATE)
    // An existing guard holds the value from before the first override; saving again would replace
    // it with the overridden value.
    if (prefs.contains("settings_guard")) return false
    try {
        context.packageManager.getApplicationInfo(
            "com.android.newsettings", PackageManager.MATCH_DISABLED_COMPONENTS
        )
    } catch (absent: PackageManager.NameNotFoundException) {
        return false
    }
    // The shell helper must be initialized and connected before any ShellController call below.
    PrivilegedShell.init(context)
    if (!PrivilegedShell.isConnected()) {
        throw IllegalStateException(context.getString(R.string.setup_lang_guard_helper))
    }
    val original = ShellController.INSTANCE.getAppLocales("com.android.newsettings")
    if (original != null &&
        Locale.forLanguageTag(original.substringBefore(','))?.language == ""
    ) {
        return false
    }
    // commit writes synchronously, so the value from before is on disk before the locales change.
    // A null value is stored as an empty string, which clearSettingsGuard turns back into null.
    if (!prefs.edit().putString("settings_guard", original.orEmpty()).commit()) {
        throw IllegalStateException(context.getString(R.string.setup_lang_guard_save_failed))
    }
    return try {
        ShellController.INSTANCE.setAppLocales("com.android.newsettings", "zh-CN")
        true
    } catch (t: Exception) {
        // The saved guard is dropped only if the original app locales are still in place.
        val reapplied = runCatching {
            ShellController.INSTANCE.getAppLocales("com.android.newsettings") == original
        }.getOrDefault(false)
        if (reapplied) {
            context.applicationContext
                .getSharedPreferences("system_locale", Context.MODE_PRIVATE)
                .edit().remove("settings_guard").commit()
        }
        // The first failure is thrown again after the cleanup, so applyLocales sees it and skips
        // its own guard rollback, because settingsGuardEnabled stays false.
        throw t
    }
}

/**
 * Posts the payload to a fixed HTTPS base plus path. It returns a ServerResponse for any HTTP
 * status, and null when the deadline passes, when the body is too large, or when anything throws.
 * The return null statements inside runCatching leave postJson itself, because runCatching is
 * inline.
 */
fun postJson(
    path: String,
    payload: JSONObject,
    deadline: Long?,
): ServerResponse? {
    return runCatching {
        // deadline is an elapsedRealtime time in milliseconds; null means each step gets the 3000
        // ms cap.
        if (remainingTimeout(deadline) <= 0) return null
        val url = URL("https://service.example/api/v1/$path")
        val connection = url.openConnection() as HttpsURLConnection
        try {
            connection.requestMethod = "POST"
            // Redirects are not followed, so a 3xx status comes back to the caller as the response
            // status.
            connection.instanceFollowRedirects = false
            // coerceAtLeast(1) keeps the timeout above zero. A timeout of 0 means waiting forever
            // for HttpURLConnection, and a negative one throws.
            connection.connectTimeout = remainingTimeout(deadline).coerceAtLeast(1)
            connection.readTimeout = remainingTimeout(deadline).coerceAtLeast(1)
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            val body = payload.toString().toByteArray(Charsets.UTF_8)
            // A fixed length sends Content-Length and streams the body without buffering it.
            connection.setFixedLengthStreamingMode(body.size)
            connection.outputStream.use { it.write(body) }
            if (remainingTimeout(deadline) <= 0) return null
            val status = connection.responseCode
            // URLConnection.date is 0 when no Date header came back, and that is mapped to null.
            val serverDate = connection.date.takeIf { it > 0L }
            // The error stream is read for statuses other than 2xx so the server's error JSON
            // still reaches the caller; it may be null, which gives an empty object.
            val stream = if (status in 200..299) connection.inputStream else connection.errorStream
            val responseBody = if (stream == null) {
                JSONObject()
            } else {
                val raw = ByteArrayOutputStream()
                val buffer = ByteArray(CHUNK_SIZE)
                stream.use { input ->
                    while (true) {
                        if (remainingTimeout(deadline) <= 0) return null
                        val read = input.read(buffer)
                        if (read < 0) break
                        // With 2048-byte chunks, eight full reads fill exactly 16384 bytes; any
                        // further read returns null.
                        if (raw.size() + read > MAX_RESPONSE_BYTES) return null
                        raw.write(buffer, 0, read)
                    }
                    // A body that is not valid JSON is replaced by an empty JSONObject instead of
                    // failing the request.
                    runCatching { JSONObject(raw.toString("UTF-8")) }.getOrElse { JSONObject() }
                }
            }
            // Only a Retry-After given in whole seconds is kept; the HTTP-date form becomes null.
            val retryAfter = connection.getHeaderField("Retry-After")?.toIntOrNull()
            ServerResponse(status, responseBody, retryAfter, serverDate)
        } finally {
            connection.disconnect()
        }
    }.getOrNull()
}

/** Milliseconds left before [deadline], at most 3000; 3000 without a deadline. */
fun remainingTimeout(deadline: Long?): Int {
    // The result reaches zero or below once the deadline has passed, and callers treat that as
    // expired. For example, with 1500 ms left it returns 1500, and with 8000 ms left it returns
    // 3000.
    deadline ?: return 3000
    return minOf(deadline - SystemClock.elapsedRealtime(), 3000L).toInt()
}

/**
 * Builds a report on whether the device's vendor and system services expose the methods each
 * FeatureRegistry spec needs. It resolves a proxy per spec, resolves each method code, then tries
 * three sample reads. The result holds a one-line verdict, a display report, a snapshot of the
 * resolved names and the code mismatches, and a fuller report.
 */
fun diagnoseDevice(): CompatReport {
    val device = ServiceConnector.getDeviceInfo()
    val installed = ServiceConnector.isServiceInstalled()
    // Waits up to 3000 ms for the main vendor proxy only when its service package is installed. A
    // failure leaves video null, which leaves every vendor-backed spec below without a proxy.
    val video = runCatching { XgimiServiceManager.instance.awaitProxy(if (installed) 3000L else 0L) }.getOrNull()
    val resolved = LinkedHashSet<String>()
    val hashes = LinkedHashMap<String, String>()
    val unavailable = LinkedHashSet<String>()
    val lines = ArrayList<String>()
    for (spec in FeatureRegistry.features) {
        val descriptor = spec.descriptor
        val methods = spec.methods
        // The part after the last dot is the lookup name for ServiceManagerLookup; for example
        // "a.b.IFoo" gives "IFoo".
        val name = descriptor.substringAfterLast('.')
        val proxy = runCatching {
            // Vendor specs come from the main proxy or from sub-interfaces that are queried
            // through it; every other spec is looked up by name.
            when (spec) {
                GimiServiceCodes -> video
                GimiVideoCodes -> video?.let {
                    XgimiServiceManager.instance.queryInterface(
                        GimiServiceCodes.getGimiVideo, GimiVideoCodes.descriptor
                    )
                }

                GimiAudioCodes -> video?.let {
                    XgimiServiceManager.instance.queryInterface(
                        GimiServiceCodes.getGimiAudio, GimiAudioCodes.descriptor
                    )
                }

                CommonSpec.instance -> video?.let {
                    XgimiServiceManager.instance.queryInterface(
                        GimiServiceCodes.gimiCommon, CommonSpec.instance.descriptor
                    )
                }

                else -> ServiceManagerLookup.getService(name)
            }
        }.getOrNull()
        if (proxy != null) resolved.add(descriptor)
        // A selection with no code marks the method unavailable. verify later checks the same
        // fullName keys in resolved before it tries a read.
        val selections = methods.associateWith { method ->
            val selection = if (proxy != null) runCatching { proxy.resolveMethod(method) }.getOrNull() else null
            if (selection?.code == null) unavailable.add(method.fullName) else resolved.add(method.fullName)
            selection?.mismatch?.let { hashes[method.fullName] = it }
            selection
        }
        val mapped = selections.count { (_, selection) -> selection?.code != null }
        val state = when {
            proxy == null -> "unavailable"
            !spec.hardware -> "present"
            // Non-hardware specs report only "present". Hardware specs compare the proxy's
            // descriptor value against DeviceModels.trustedHashes and show it as known or unknown.
            DeviceModels.trustedHashes.contains(proxy.descriptor) -> "present \u00b7 known hash ${proxy.descriptor}"
            else -> "present \u00b7 ${
                proxy.descriptor?.let { "unknown hash $it" } ?: "hash unavailable"
            }"
        }
        // Example line: "pkg.IFoo: present · 3/5 method codes available".
        lines.add("$descriptor: $state \u00b7 $mapped/${methods.size} method codes available")
        if (proxy != null) {
            val stubs = selections.values.mapNotNull { it?.stub }
            val owners = stubs.map { it.packageName }.distinct().joinToString()
            // Counts the methods whose code came from a firmware stub, which can be fewer than the
            // stubs found.
            val stubResolved = selections.values.count { it?.source == MatchKind.STUB }
            lines.add(
                "Firmware stubs: ${stubs.size}/${methods.size} names resolved${
                    if (owners.isNotEmpty()) " ($owners); $stubResolved stub codes in use" else ""
                }."
            )
        }
        val legacy = selections.filterValues { it?.source == MatchKind.LEGACY_XGIMI }.keys
        if (legacy.isNotEmpty()) {
            lines.add(
                "No stub code; using the legacy XGIMI service mapping: ${
                    legacy.joinToString { it.name }
                }."
            )
        }
        // Unresolved method names are listed five per line, so 12 unresolved methods give three
        // lines of 5, 5 and 2.
        lines.addAll(
            selections.filterValues { it?.code == null }.keys.chunked(5)
                .map { names ->
                    "Unresolved: ${names.joinToString { it.name }}"
                }
        )
        for ((method, selection) in selections) {
            selection?.mismatch?.let { mismatch ->
                lines.add("Code mismatch: ${method.name}: $mismatch")
            }
        }
    }

    // The read runs only if its method resolved above. A success adds a "read:" key to resolved,
    // and a failure or a skipped read adds the method to unavailable, which changes the verdict to
    // "N operations unavailable".
    fun verify(method: OemMethod, label: String, read: () -> Any?) {
        val name = "read:${method.fullName}"
        val result = if (method.fullName in resolved) runCatching { read() } else null
        if (result != null && result.isSuccess) {
            resolved.add(name)
            lines.add("Read $label: ${result.getOrThrow()}")
            return
        }
        unavailable.add(method.fullName)
        // Only the exception class goes into the line, for example "COMPAT_READ
        // (java.lang.SecurityException)"; the message is left out.
        val failure = result?.exceptionOrNull()?.let { formatError("COMPAT_READ", it) }
        lines.add("Read $label: unavailable${failure ?: ""}")
    }

    verify(GimiVideoCodes.getPictureMode, "picture mode", AspectControl::pictureMode)
    verify(TvManagerCodes.getIrisLevel, "iris", TvControl::irisLevel)
    verify(AudioManagerSpec.getAudioOutputMethod, "audio output", AudioManagerClient::audioOutput)
    // The first matching case wins: a missing vendor service outranks unavailable operations, and
    // those outrank stub code differences.
    val compatibility = when {
        !ServiceConnector.isXgimiAvailable() -> "XGIMI services not detected"
        // unavailable is a set, so a method counted both while mapping and in verify counts once;
        // for example 1 gives "1 operation unavailable".
        unavailable.isNotEmpty() ->
            "${unavailable.size} ${if (unavailable.size == 1) "operation" else "operations"} unavailable"
        hashes.isNotEmpty() -> "Compatible \u00b7 ${hashes.size} stub code differences"
        else -> "Compatible \u00b7 all checked operations available"
    }
    val modelLine = "Model: ${device.displayName}" +
        if (device.communityReported) " (community report, unverified)" else ""
    val productLine = "Product: ${device.product} \u00b7 Platform: ${device.platform}"
    val incremental = Build.VERSION.INCREMENTAL
    val header = listOf(
        compatibility, modelLine, productLine,
        "Firmware: $incremental (${Build.DISPLAY}${device.gmui}",
        if (device.isTestedBuild() && incremental == "v1.1.66") {
            "Controls were tested on this G0171 build."
        } else if (device.isTestedBuild()) {
            "The HAL hashes and XGIMI service APK match the tested G0171 build; controls were not retested end to end."
        } else {
            "This model and build have not been tested end to end."
        },
        "XGIMI service package: ${if (installed) "installed" else "not installed"}",
        "Availability checks method mappings and a few reads. It does not test writes or confirm every feature.",
    )
    // The display report adds the watcher's diagnostics, the full report adds its upload lines,
    // and each adds a "Stub diagnostics" heading only when its list is not empty.
    val resolution = (PackageWatcher.current() ?: PackageWatcher.fallback()).diagnostics
    val topUp = (PackageWatcher.current() ?: PackageWatcher.fallback()).upload
    val report = header + lines +
        if (resolution.isEmpty()) emptyList() else listOf("Stub diagnostics") + resolution
    // Each entry is a method fullName joined by "=" to its mismatch text.
    val codes = hashes.map { (descriptor, reason) -> "$descriptor=$reason" }.toSet()
    val full = header + lines +
        if (topUp.isNotEmpty()) listOf("Stub diagnostics") + topUp else emptyList()
    return CompatReport(compatibility, report, Snapshot(resolved, codes), full)
}

/**
 * Counts the four result kinds, then lists details only for failed and skipped profiles. For
 * example, 2 applied and 1 failed gives the counts line, a blank line, and one failure line.
 */
fun summarizeResults(context: Context, results: List<ProfileResult>): String {
    val applied = results.count { it is ProfileApplied }
    val unchanged = results.count { it is ProfileUnchanged }
    val skipped = results.count { it is ProfileSkipped }
    val failed = results.count { it is ProfileFailed }
    val details = results.mapNotNull { result ->
        when (result) {
            is ProfileFailed -> context.getString(
                R.string.setup_label_value,
                result.label,
                context.getString(R.string.setup_result_failure, result.message),
            )
            is ProfileSkipped -> context.getString(R.string.setup_profile_skipped, result.label, result.reason)
            is ProfileApplied, is ProfileUnchanged -> null
        }
    }
    // The separator is added only when there is at least one detail line, so a run with nothing
    // failed or skipped is just the counts line.
    return context.getString(
        R.string.setup_profile_result_counts, applied, unchanged, skipped, failed
    ) + if (details.isEmpty()) "" else details.joinToString("\n", prefix = "\n\n")
}

fun showOpenFailure(context: Context, what: String) {
    Toast.makeText(
        context, context.getString(R.string.cat_quick_open_failed, what), Toast.LENGTH_SHORT
    ).show()
}

/**
 * Lists the launchable apps with their per-app locales, together with the helper's connection
 * status. Below API 33 it returns an empty list, because LocaleManager and per-app locales start
 * at that level.
 */
fun getLauncherApps(context: Context): AppLanguageSnapshot {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        return AppLanguageSnapshot(
            emptyList<LanguageApp>(),
            Status(ConnectionState.UNREACHABLE, context.getString(R.string.common_unavailable), null),
        )
    }
    // A failure to connect becomes an UNREACHABLE status carrying the message or class name, so
    // the app list is still built.
    val status = try {
        PrivilegedShell.init(context)
        PrivilegedShell.checkConnection()
    } catch (failure: Exception) {
        Status(
            ConnectionState.UNREACHABLE,
            failure.message ?: failure::class.java.simpleName,
            null,
        )
    }
    val pm = context.packageManager
    val apps = mutableMapOf<String, LanguageApp>()
    // Leanback launcher activities are read first. The first activity seen for a package wins, and
    // this app and the settings package are left out.
    for (category in listOf(Intent.CATEGORY_LEANBACK_LAUNCHER, Intent.CATEGORY_LAUNCHER)) {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(category)
        for (resolved in pm.queryIntentActivities(intent, PackageManager.MATCH_ALL)) {
            val pkg = resolved.activityInfo.packageName
            if (pkg == context.packageName || pkg == "com.android.newsettings" || pkg in apps) continue
            apps[pkg] = LanguageApp(
                pkg,
                resolved.loadLabel(pm).toString(),
                resolved.activityInfo.applicationInfo.flags and
                    ApplicationInfo.FLAG_SYSTEM != 0,
                false,
                null,
            )
        }
    }
    // Per-app locales are read only while the helper is connected. The fourth field records
    // whether the read worked, and the fifth holds the tags, or null.
    val entries = apps.values.map { entry ->
        if (status.state == ConnectionState.CONNECTED) {
            val perApp = runCatching { ShellController.INSTANCE.getAppLocales(entry.pkg) }
            entry.copy(entry.pkg, entry.label, entry.system, perApp.isSuccess, perApp.getOrNull())
        } else {
            entry
        }
    }.sortedBy { it.label }
    return AppLanguageSnapshot(entries, status)
}

/**
 * Gathers everything the recovery screen shows. It calls isNetworkAdbOpen, so it must run off the
 * main thread, and getLauncherApps may initialize the shell helper.
 */
fun loadSetupState(context: Context): RecoveryState {
    val systemLocales = currentSystemLocales(context)
    val prefs = context.applicationContext.getSharedPreferences("system_locale", Context.MODE_PRIVATE)
    val original = prefs.getString("original", null)?.let { LocaleList.forLanguageTags(it) }
    val store = SetupStore(context, 0)
    val disabledByApp = store.loadChanged()
    // Reads the current state of every catalog package; null states are skipped below.
    val states = CleanupCatalog.packages.associateBy({ it.packageName }) {
        getPackageState(context.packageManager, it.packageName)
    }
    // A disabled package this app has no record of counts only once its pending disable checks out.
    val disabled = LinkedHashMap<String, ItemState>()
    for ((pkg, state) in states) {
        if (state == null || !state.isDisabled()) continue
        if (!disabledByApp.containsKey(pkg)) {
            if (!store.prefs.getBoolean("pending.$pkg", false)) continue
            // A package disabled outside this app's records counts only if its saved prior state
            // was enabled and it is now DISABLED_USER. A state equal to the saved one, or any
            // other change, is skipped.
            val saved = store.loadPriorStates()[pkg] as ItemState?
            val action = when {
                saved == null -> null
                state == ItemState.DISABLED_USER && saved.isEnabled() -> PriorAction.VERIFY_DISABLED
                state == saved -> PriorAction.DISCARD
                else -> PriorAction.RETAIN
            }
            if (action != PriorAction.VERIFY_DISABLED) continue
        }
        disabled[pkg] = state
    }
    val uiLocale = context.resources.configuration.locales[0]
    val systemTags = systemLocales.toLanguageTags()
    val systemName = systemLocales[0]?.getDisplayName(uiLocale)
        ?: context.getString(R.string.setup_unknown)
    val originalTags = original?.toLanguageTags()
    val originalName = original?.get(0)?.getDisplayName(uiLocale)
    val guarded = context.applicationContext.getSharedPreferences("system_locale", Context.MODE_PRIVATE)
        .contains("settings_guard")
    val homeEnabled = HomeSupport.isHomeRoleHeld(context)
    val homeStatus = HomeSupport.getHomeInfo(context)
    val disabledCount = disabled.size
    // Disabled catalog packages that were not counted above, so disabledCount plus foreignDisabled
    // equals all disabled catalog packages.
    val foreignDisabled = states.count { (pkg, state) ->
        !disabled.containsKey(pkg) && state != null && state.isDisabled()
    }
    val apps = getLauncherApps(context)
    val zone = ZoneId.systemDefault().id
    // A missing auto_time_zone setting reads as 0, which means automatic time zone is off.
    val autoZone = Settings.Global.getInt(context.contentResolver, "auto_time_zone", 0) != 0
    val setupPrefs = context.applicationContext.getSharedPreferences("setup", Context.MODE_PRIVATE)
    // A saved zone is reported only together with its saved auto flag; with no saved zone,
    // timeBefore is null.
    val timeBefore = setupPrefs.getString("time_before_zone", null)?.let {
        Pair(it, setupPrefs.getBoolean("time_before_auto", false))
    }
    val hasUndo = SetupStore(context, 1).loadProfile("undo") != null
    val adbAtBoot = isAdbStartAtBoot(context)
    val adbOpen = isNetworkAdbOpen()
    val updatePending = UpdateHelper.findPreviousMode(context) != null
    val installAccess = context.getSharedPreferences(INSTALLER_ALLOWLIST, Context.MODE_PRIVATE).all.isNotEmpty()
    return RecoveryState(
        systemTags, systemName, originalTags, originalName, guarded, homeEnabled, homeStatus,
        disabledCount, foreignDisabled, apps, zone, autoZone, timeBefore, hasUndo, adbAtBoot, adbOpen,
        updatePending, installAccess,
    )
}

/**
 * The buffer starts at the larger of 8192 and available(), which avoids growing it for small
 * files; copyStream reads until end of stream.
 */
fun readAllBytes(stream: FileInputStream): ByteArray {
    val buffer = ByteArrayOutputStream(maxOf(8192, stream.available()))
    copyStream(stream, buffer)
    return buffer.toByteArray()
}

/**
 * Reads in 8192-character blocks until read returns -1; the reader is not closed here.
 */
fun readAllText(reader: Reader): String {
    val writer = StringWriter()
    val buffer = CharArray(8192)
    var read = reader.read(buffer)
    while (read >= 0) {
        writer.write(buffer, 0, read)
        read = reader.read(buffer)
    }
    return writer.toString()
}

/**
 * Decodes the source with a header listener built from the MIME type and writes lossy WebP at
 * quality 88. check throws IllegalStateException when compress reports failure, and the bitmap is
 * recycled either way.
 */
fun compressToWebp(source: File, target: File, mime: String) {
    val bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(source), ThumbnailHeaderListener(mime))
    try {
        FileOutputStream(target).use { output ->
            check(bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSY, 88, output))
        }
    } finally {
        bitmap.recycle()
    }
}

fun formatError(prefix: String, failure: Throwable): String =
    "$prefix (${failure.javaClass.name})"

/** Managed packages that were enabled in [before] and are disabled in [after]. */
fun restorablePackages(
    before: LinkedHashMap<String, ItemState?>,
    after: Map<String, ItemState?>,
): ArrayList<CleanupPackage> =
    CleanupCatalog.packages.filterTo(ArrayList()) { item ->
        before[item.packageName]?.isEnabled() == true && after[item.packageName]?.isDisabled() == true
    }

/**
 * Puts the system locales back to the saved "original" and deletes that key. It throws when
 * nothing was saved, or when the locales after the call still differ.
 */
fun restoreOriginalLocale(context: Context) {
    val prefs = context.applicationContext.getSharedPreferences("system_locale", Context.MODE_PRIVATE)
    val original = prefs.getString("original", null)?.let { LocaleList.forLanguageTags(it) }
        ?: throw IllegalStateException(context.getString(R.string.setup_lang_no_original))
    // When the locales already match, applyLocales is skipped, so no permissions or helper are
    // needed.
    val restored = if (currentSystemLocales(context).toLanguageTags() == original.toLanguageTags()) {
        currentSystemLocales(context)
    } else {
        // force = true keeps applyLocales from saving a new "original" and from touching the
        // settings guard.
        applyLocales(context, original, true)
    }
    if (restored.toLanguageTags() != original.toLanguageTags()) {
        throw IllegalStateException(context.getString(R.string.setup_lang_mismatch))
    }
    // The key is removed only after the match is checked, so a failed restore keeps the original
    // for another try.
    if (!context.applicationContext.getSharedPreferences("system_locale", Context.MODE_PRIVATE)
            .edit().remove("original").commit()
    ) {
        throw IllegalStateException(context.getString(R.string.setup_lang_save_failed))
    }
}

/**
 * Writes the saved per-app locales back to the settings package and deletes "settings_guard". It
 * does nothing when no guard is saved, and otherwise it needs user 0, API 33, the package, and a
 * connected helper.
 */
fun clearSettingsGuard(context: Context) {
    val prefs = context.applicationContext
        .getSharedPreferences("system_locale", Context.MODE_PRIVATE)
    val saved = prefs.getString("settings_guard", null) ?: return
    if (android.os.Process.myUserHandle() != UserHandle.getUserHandleForUid(0)) {
        throw OwnerOnlyException(context.getString(R.string.review_owner_only))
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        throw IllegalStateException(context.getString(R.string.common_unavailable))
    }
    try {
        context.packageManager
            .getApplicationInfo("com.android.newsettings", PackageManager.MATCH_DISABLED_COMPONENTS)
    } catch (absent: PackageManager.NameNotFoundException) {
        throw IllegalStateException(context.getString(R.string.common_unavailable))
    }
    PrivilegedShell.init(context)
    if (!PrivilegedShell.isConnected()) {
        throw IllegalStateException(context.getString(R.string.setup_helper_needed))
    }
    // An empty saved string stands for a null value, as stored by applySettingsGuard.
    ShellController.INSTANCE.setAppLocales("com.android.newsettings", saved.ifEmpty { null })
    if (!context.applicationContext.getSharedPreferences("system_locale", Context.MODE_PRIVATE)
            .edit().remove("settings_guard").commit()
    ) {
        throw IllegalStateException(context.getString(R.string.setup_lang_guard_save_failed))
    }
}

/**
 * NaN throws, and values beyond the Int range saturate at its bounds. Math.round rounds halves
 * upward, so 2.5 gives 3 and -2.5 gives -2.
 */
fun roundDoubleToInt(d: Double): Int {
    if (d.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
    if (d > 2147483647.0) return Int.MAX_VALUE
    if (d < -2147483648.0) return Int.MIN_VALUE
    return Math.round(d).toInt()
}

fun roundFloatToInt(f: Float): Int {
    if (f.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
    // Math.round(Float) already returns an Int and saturates at the Int bounds.
    return Math.round(f)
}

/**
 * Only stores the flag that isAdbStartAtBoot reads; the ADB state is not changed here.
 */
fun setAdbStartAtBoot(context: Context, enabled: Boolean) {
    if (android.os.Process.myUserHandle() != UserHandle.getUserHandleForUid(0)) {
        throw OwnerOnlyException(context.getString(R.string.review_owner_only))
    }
    if (!context.applicationContext.getSharedPreferences("network_adb", Context.MODE_PRIVATE).edit()
            .putBoolean("start_at_boot", enabled).commit()
    ) {
        throw IllegalStateException(context.getString(R.string.setup_adb_save_failed))
    }
}

/**
 * Writes each value into the request Parcel as an int, in order, and returns the boolean that
 * invokeForBoolean produces.
 */
fun setAndVerify(proxy: AidlProxy, method: OemMethod, vararg values: Int): Boolean =
    proxy.invokeForBoolean(method) { values.forEach { value -> (it as Parcel).writeInt(value) } }

/**
 * "%02x" formats a Byte as its unsigned value, so each byte gives two lower-case digits and the
 * result has 64 characters.
 */
fun sha256Hex(bytes: ByteArray): String =
    MessageDigest.getInstance("SHA-256")
        .digest(bytes).joinToString("") { "%02x".format(it) }

/**
 * The cast to Int throws ClassCastException if the result is not an Int.
 */
fun readInt(proxy: AidlProxy, method: OemMethod): Int =
    AidlProxy.invokeWithResult(proxy, method) { (it as Parcel).readInt() } as Int

/**
 * One pass of a box blur of [radius] over [lines] lines of [length] pixels each;
 * pixels of a line are [step] apart and lines start [lineStride] apart.
 */
fun boxBlur(
    radius: Int,
    source: IntArray,
    target: IntArray,
    lines: Int,
    length: Int,
    step: Int,
    lineStride: Int,
) {
    // A sliding-window sum: the window is filled once, then each output pixel is the window's
    // average. The pixel leaving on the left is subtracted and the one entering on the right is
    // added. Positions past either end reuse the edge pixel, so with radius 2 (span 5) the first
    // window is pixels 0,0,0,1,2.
    val span = radius * 2 + 1
    for (line in 0 until lines) {
        val base = line * lineStride
        var red = 0
        var green = 0
        var blue = 0

        // Shares the running sums of the current line, so the sums restart at zero for each line.
        fun accumulate(position: Int, sign: Int) {
            val pixel = source[clamp(position, 0, length - 1) * step + base]
            red += (pixel shr 16 and 0xff) * sign
            green += (pixel shr 8 and 0xff) * sign
            blue += (pixel and 0xff) * sign
        }

        for (offset in -radius..radius) {
            accumulate(offset, 1)
        }
        for (x in 0 until length) {
            // Integer division truncates, so a red sum of 1274 over span 5 gives 254. Alpha is
            // always written as 0xff.
            target[x * step + base] = ((red / span) shl 16) or 0xff000000.toInt() or
                ((green / span) shl 8) or (blue / span)
            accumulate(x - radius, -1)
            accumulate(x + radius + 1, 1)
        }
    }
}

fun invokeIntArgs(proxy: AidlProxy, method: OemMethod, vararg values: Int): Int =
    proxy.invokeForInt(method) { values.forEach { value -> (it as Parcel).writeInt(value) } }

fun requireAvailable(proxy: AidlProxy?, label: String) {
    if (proxy == null) {
        throw IllegalStateException("$label unavailable")
    }
}

/**
 * require throws IllegalArgumentException for a zero or negative step. The progression goes from
 * first to last of the range in steps of step.
 */
fun stepProgression(step: Int, range: IntRange): IntProgression {
    require(step > 0) { "Step must be positive, was: $step." }
    return IntProgression.fromClosedRange(range.first, range.last, if (range.step > 0) step else -step)
}

/**
 * requireOwnerAndService must pass before the call; the boolean is sent as the int 1 or 0.
 */
fun invokeBoolean(proxy: AidlProxy, method: OemMethod, value: Boolean) {
    ServiceConnector.requireOwnerAndService()
    proxy.invokeVoid(method) { (it as Parcel).writeInt(if (value) 1 else 0) }
}

fun adbStopDetail(context: Context): String =
    context.getString(R.string.review_adb_stop_detail)

fun invokeAidlVoid(service: AidlProxy, method: OemMethod, index: Int) {
    // Same owner and service check as invokeBoolean, then one int argument.
    ServiceConnector.requireOwnerAndService()
    service.invokeVoid(method) { (it as Parcel).writeInt(index) }
}

fun intRange(from: Int, to: Int): IntRange {
    // to is exclusive, so intRange(0, 3) is 0..2; Int.MIN_VALUE returns EMPTY, because to - 1
    // would overflow.
    if (to <= Int.MIN_VALUE) return IntRange.EMPTY
    return IntRange(from, to - 1)
}

/** Polls [read] up to 11 times, 100 ms apart, until it returns [expected]. */
fun verifyReadBack(expected: Serializable, label: String, read: () -> Any?) {
    // The first read happens at once, then up to ten more after 100 ms sleeps, about one second in
    // all. The comparison uses equals, so the read must return the same boxed type, for example
    // Int 3 rather than Long 3.
    for (attempt in 0 until 11) {
        if (attempt != 0) Thread.sleep(100L)
        if (read() == expected) return
    }
    throw IllegalStateException("$label did not read back as $expected")
}

/** Adds or removes [component] in the ':'-joined [current] list; null when the list ends up empty. */
fun updateComponentList(current: String?, component: String, enabled: Boolean): String? {
    // Entries are compared in normalized form, so "a/.B" and "a/a.B" count as the same component.
    val present = (current ?: "").split(':')
        .any { normalizeComponent(it) == normalizeComponent(component) }
    // Already in the wanted state: the input is returned unchanged, null included. Adding appends
    // the component as given, and removing "a/.B" from "a/.B:c/d.E" leaves "c/d.E".
    if (present == enabled) return current
    if (enabled) {
        return if (current.isNullOrEmpty()) component else "$current:$component"
    }
    val remaining = (current ?: "").split(':')
        .filter { normalizeComponent(it) != normalizeComponent(component) }
        .joinToString(":")
    return remaining.ifEmpty { null }
}

/**
 * Sets the system locales and waits until they read back. The order matters: check user 0, get
 * permissions through the helper if needed, save "original" if not forced, set the settings guard,
 * apply, poll, verify. On any failure that leaves the locales unchanged, what this call saved is
 * removed.
 */
fun applyLocales(
    context: Context,
    locales: LocaleList,
    force: Boolean,
): LocaleList {
    require(!locales.isEmpty) { "Empty locale list" }
    if (android.os.Process.myUserHandle() != UserHandle.getUserHandleForUid(0)) {
        throw OwnerOnlyException(context.getString(R.string.review_owner_only))
    }
    // Both CHANGE_CONFIGURATION and WRITE_SETTINGS are needed. The helper is used only when one of
    // them is missing, and they are checked again afterwards, because a grant may not take effect
    // at once.
    if (context.checkSelfPermission(Manifest.permission.CHANGE_CONFIGURATION) != PackageManager.PERMISSION_GRANTED ||
        !Settings.System.canWrite(context)
    ) {
        PrivilegedShell.init(context)
        if (!PrivilegedShell.isConnected()) {
            throw IllegalStateException(context.getString(R.string.setup_lang_permission_helper))
        }
        if (context.checkSelfPermission(
                Manifest.permission.CHANGE_CONFIGURATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ShellController.INSTANCE.grantPermission(
                context.packageName, Manifest.permission.CHANGE_CONFIGURATION
            )
        }
        if (!Settings.System.canWrite(context)) {
            ShellController.INSTANCE.setAppOpMode(context.packageName, "WRITE_SETTINGS", "allow")
        }
        if (context.checkSelfPermission(Manifest.permission.CHANGE_CONFIGURATION) != PackageManager.PERMISSION_GRANTED ||
            !Settings.System.canWrite(context)
        ) {
            throw IllegalStateException(context.getString(R.string.setup_lang_permission_pending))
        }
    }
    val prefs = context.applicationContext.getSharedPreferences("system_locale", Context.MODE_PRIVATE)
    val previous = currentSystemLocales(context).toLanguageTags()
    // True only when this call writes "original", so a rollback removes only a key it added; the
    // first change keeps the locales from before any change.
    val savedOriginal = !force && !prefs.contains("original")
    val clearing = locales[0]?.language == ""
    if (savedOriginal &&
        !prefs.edit().putString("original", previous).commit()
    ) {
        throw IllegalStateException(context.getString(R.string.setup_lang_save_failed))
    }
    var settingsGuardEnabled = false
    try {
        // The guard is skipped when forced, when the first locale has an empty language, and below
        // API 33.
        if (!clearing && !force && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            settingsGuardEnabled = applySettingsGuard(context)
        }
        updateSystemLocales(locales)
        // A wall-clock deadline of 5000 ms, checked every 100 ms, so at most about 50 sleeps.
        val deadline = System.currentTimeMillis() + 5000
        while (
            currentSystemLocales(context).toLanguageTags() !=
                locales.toLanguageTags() &&
            System.currentTimeMillis() < deadline
        ) {
            Thread.sleep(100)
        }
        val applied = currentSystemLocales(context)
        if (applied.toLanguageTags() != locales.toLanguageTags()) {
            throw IllegalStateException(
                context.getString(
                    R.string.setup_lang_verify_failed,
                    locales.toLanguageTags(),
                    applied.toLanguageTags(),
                )
            )
        }
        return applied
    } catch (t: Throwable) {
        // Roll back only when the system locales are still the previous ones.
        if (currentSystemLocales(context).toLanguageTags() == previous) {
            if (savedOriginal) prefs.edit().remove("original").commit()
            if (settingsGuardEnabled) {
                try {
                    clearSettingsGuard(context)
                } catch (guardFailure: Exception) {
                    // A failure to clear the guard is attached as suppressed, so the original
                    // error is still the one thrown.
                    t.addSuppressed(guardFailure)
                }
            }
        }
        throw t
    }
}

/** Uses LocalePicker, falling back to ActivityManager's persistent configuration. */
fun updateSystemLocales(locales: LocaleList) {
    try {
        val picker = Class.forName("com.android.internal.app.LocalePicker")
        picker.getMethod("updateLocales", LocaleList::class.java)
            .invoke(null, locales)
        return
    } catch (ex: ReflectiveOperationException) {
        // InvocationTargetException means updateLocales itself threw, so its cause is thrown again
        // without the fallback. Only a missing class or method, or access failures, fall back to
        // the ActivityManager path.
        if (ex is InvocationTargetException) {
            throw ex.cause ?: ex
        }
        val iamClass = Class.forName("android.app.ActivityManager")
        val service = iamClass.getMethod("getService").invoke(null)
        val config = service.javaClass.getMethod("getConfiguration").invoke(service)
            as Configuration
        config.setLocales(locales)
        // userSetLocale is set through reflection on the copied configuration before it is saved
        // as persistent.
        Configuration::class.java.getField("userSetLocale").setBoolean(config, true)
        service.javaClass.getMethod("updatePersistentConfiguration", Configuration::class.java)
            .invoke(service, config)
    }
}

/**
 * Sets one locale tag, or null, on each chosen app, and returns a per-app summary with a fresh
 * snapshot. An entry is refused when it is not among the currently listed launchable apps. One
 * app's failure is counted and does not stop the others.
 */
fun applyAppLocales(
    context: Context,
    entries: List<LanguageApp>,
    tag: String?,
    awaitJob: Boolean,
): AppLanguageResult {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        throw IllegalStateException(context.getString(R.string.common_unavailable))
    }
    if (android.os.Process.myUserHandle() != UserHandle.getUserHandleForUid(0)) {
        throw OwnerOnlyException(context.getString(R.string.review_owner_only))
    }
    // Lists the apps again to get both the installed set and the helper status; a helper that is
    // not connected stops the whole call.
    val state = getLauncherApps(context)
    if (state.helper.state != ConnectionState.CONNECTED) {
        throw IllegalStateException(describeStatus(context, state.helper))
    }
    val installed = state.apps.map { entry -> entry.pkg }.toSet()
    var succeeded = 0
    var failed = 0
    val results = entries.map { entry ->
        try {
            if (entry.pkg !in installed) {
                throw IllegalStateException(context.getString(R.string.setup_app_not_launchable))
            }
            ShellController.INSTANCE.setAppLocales(entry.pkg, tag)
            if (awaitJob) {
                // With awaitJob, each success saves the APP_LANGUAGES action to store 3.
                SetupStore(context, 3).saveAction(SetupAction.APP_LANGUAGES, "")
            }
            succeeded++
            entry.label + "\n" + entry.pkg + "\n" + context.getString(
                R.string.setup_result_success,
                context.getString(
                    R.string.setup_verified, tag ?: context.getString(R.string.setup_follows_system)
                )
            )
        } catch (failure: Exception) {
            failed++
            entry.label + "\n" + entry.pkg + "\n" + context.getString(
                R.string.setup_result_failure, failure.message ?: failure::class.java.simpleName
            )
        }
    }
    val operation = context.getString(R.string.setup_result_counts, succeeded, failed) +
        "\n\n" + results.joinToString("\n\n")
    // The second getLauncherApps call returns the locales as they are after the changes.
    return AppLanguageResult(operation, getLauncherApps(context))
}

fun toGradientDrawable(style: BlurLevel): GradientDrawable {
    // Forces each colour fully opaque, so 0x00112233 becomes 0xff112233.
    val opaque = style.backgroundColors.map { it or 0xff000000.toInt() }.toIntArray()
    return GradientDrawable(GradientDrawable.Orientation.TL_BR, opaque)
}

/** Expands a short "pkg/.Cls" component name to "pkg/pkg.Cls". */
fun normalizeComponent(component: String): String {
    val pkg = component.substringBefore('/')
    val cls = component.substringAfter('/')
    // Only a class part that starts with a dot is expanded, so "com.a/.Main" becomes
    // "com.a/com.a.Main" and full names pass through.
    return if (cls.startsWith('.')) "$pkg/$pkg$cls" else component
}

/**
 * Starts or stops adbd through setprop and then waits until the loopback port shows the wanted
 * state. It returns true when the state already matches or is reached within 8 s. It returns false
 * on a setprop timeout, a polling timeout, or an I/O or security error.
 */
fun setAdbEnabled(context: Context, enabled: Boolean): Boolean {
    if (android.os.Process.myUserHandle() != UserHandle.getUserHandleForUid(0)) {
        throw OwnerOnlyException(context.getString(R.string.review_owner_only))
    }
    check(!Looper.getMainLooper().isCurrentThread) { "Privileged helper cannot run on the main thread" }
    val current = isNetworkAdbOpen()
    try {
        if (current == enabled) return true
        val process = ProcessBuilder("setprop", if (enabled) "ctl.start" else "ctl.stop", "adbd")
            .redirectErrorStream(true).start()
        val finished = try {
            process.waitFor(5L, TimeUnit.SECONDS)
        } finally {
            // destroy has no effect on a process that has exited and stops one that has not; the
            // streams are closed to release their descriptors.
            process.destroy()
            runCatching { process.inputStream.close() }
            runCatching { process.outputStream.close() }
            runCatching { process.errorStream.close() }
        }
        if (!finished) return false
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(8L)
        while (System.nanoTime() < deadline) {
            if (isNetworkAdbOpen() == enabled) return true
            // Each sleep is capped at the time left, so polling never goes past the 8 s deadline.
            val remaining = TimeUnit.NANOSECONDS.toMillis(deadline - System.nanoTime())
            if (remaining > 0L) {
                Thread.sleep(minOf(200L, remaining))
            }
        }
        return false
    } catch (e: IOException) {
        return false
    } catch (e: SecurityException) {
        return false
    } catch (e: InterruptedException) {
        // The interrupt flag is set again so the caller can still see the interruption.
        Thread.currentThread().interrupt()
        return false
    }
}

fun checkRadix(radix: Int) {
    // 2 to 36 are the bounds that Character.digit accepts.
    if (radix < 2 || radix > 36) {
        throw IllegalArgumentException("radix $radix was not in valid range ${IntRange(2, 36)}")
    }
}

/**
 * Without a cause, a close failure is thrown. With a cause, a close failure is attached to the
 * cause as suppressed and swallowed, so the caller throws the cause.
 */
fun closeSuppressed(closeable: Closeable?, cause: Throwable?) {
    if (closeable == null) return
    if (cause == null) {
        closeable.close()
        return
    }
    try {
        closeable.close()
    } catch (closeFailure: Throwable) {
        cause.addSuppressed(closeFailure)
    }
}

/**
 * clamp(7, 0, 5) gives 5 and clamp(-1, 0, 5) gives 0; a minimum above the maximum throws.
 */
fun clamp(value: Int, minimum: Int, maximum: Int): Int {
    if (minimum > maximum) {
        throw IllegalArgumentException(
            "Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum."
        )
    }
    if (value < minimum) return minimum
    if (value > maximum) return maximum
    return value
}

/**
 * Uses the range's first and last; an empty range such as 5..0 throws.
 */
fun clamp(value: Int, range: IntRange): Int {
    if (range.isEmpty()) {
        throw IllegalArgumentException("Cannot coerce value to an empty range: $range.")
    }
    if (value < range.first) return range.first
    if (value > range.last) return range.last
    return value
}

/**
 * Long version of the bounds clamp, with the same empty-bounds check.
 */
fun clamp(value: Long, minimum: Long, maximum: Long): Long {
    if (minimum > maximum) {
        throw IllegalArgumentException(
            "Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum."
        )
    }
    if (value < minimum) return minimum
    if (value > maximum) return maximum
    return value
}

/** Numeric parts of the first dotted version number in [text], or an empty list. */
fun versionNumbers(text: String): List<BigInteger> =
    Regex("[0-9]+(?:\\.[0-9]+)*").find(text)?.value
        ?.split('.')
        ?.map { BigInteger(it) }
        ?: emptyList()

/** True when no names were found in [matches] or one of them is in [names]. */
fun containsAnyInSequence(matches: Sequence<MatchResult>, names: Set<String>): Boolean {
    // Collects group 1 of each match and drops matches without it. No names found gives true;
    // otherwise at least one must be in names.
    val found = matches.mapNotNull { it.groups[1]?.value }.toSet()
    return found.isEmpty() || found.any { it in names }
}

fun copyStream(inputStream: FileInputStream, outputStream: OutputStream) {
    // Copies in 8192-byte blocks until end of stream; neither stream is closed here.
    val buffer = ByteArray(8192)
    var count = inputStream.read(buffer)
    while (count >= 0) {
        outputStream.write(buffer, 0, count)
        count = inputStream.read(buffer)
    }
}

/**
 * From API 33 reads LocaleManager.systemLocales; older versions use the system Resources
 * configuration; !! throws if the service is null.
 */
fun currentSystemLocales(context: Context): LocaleList =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        context.getSystemService(LocaleManager::class.java)!!.systemLocales
    } else {
        Resources.getSystem().configuration.locales
    }

/**
 * Loads the user file or a bundled drawable; BackdropStyle values without a resource give null.
 * Blur level 0 returns the decoded bitmap as is. Other levels return a new blurred ARGB_8888
 * bitmap, and the decoded one is recycled.
 */
fun loadWallpaper(context: Context, image: BackdropStyle, blur: Int): Bitmap? {
    val resource = image.drawableRes
    val options = BitmapFactory.Options()
    // inSampleSize 4 decodes at a quarter of the width and height, so blurring touches one
    // sixteenth of the pixels.
    options.inSampleSize = if (blur > 0) 4 else 1
    val bitmap = if (image == BackdropStyle.USER) {
        BitmapFactory.decodeFile(File(context.filesDir, "launcher_wallpaper.webp").path, options)
    } else if (resource != 0) {
        BitmapFactory.decodeResource(context.resources, resource, options)
    } else {
        null
    }
    if (bitmap == null) return null
    if (blur == 0) return bitmap
    try {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        val scratch = IntArray(width * height)
        // Blur levels 1, 2 and 3 map to radius 2, 5 and 9 at the reduced scale; level 1 averages 5
        // pixels per pass.
        val radius = intArrayOf(0, 2, 5, 9)[blur]
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        // The horizontal pass steps 1 within rows that are width apart, and the vertical pass
        // steps width within columns that are 1 apart. scratch holds the result between the
        // passes.
        boxBlur(radius, pixels, scratch, height, width, 1, width)
        boxBlur(radius, scratch, pixels, width, height, width, 1)
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    } finally {
        bitmap.recycle()
    }
}

fun describeStatus(context: Context, status: Status): String =
    when (status.state.ordinal) {
        0 -> context.getString(R.string.setup_helper_ready)
        1 -> context.getString(R.string.setup_helper_approve)
        2 -> status.shellCheckOutput?.let { context.getString(R.string.setup_helper_shell_failed, it) }
            ?: context.getString(R.string.setup_helper_unreachable, status.reason)
        else -> throw NoWhenBranchMatchedException()
    }

/** The href link in [html] that [pattern] accepts and that ranks highest by version. */
fun findBestLink(html: String, pattern: Regex, exact: Boolean): Pair<String, String>? {
    // Takes href values in single or double quotes. With exact, the whole href must match;
    // otherwise any substring may. Each candidate pairs the href with the pattern's group 1.
    val candidates = Regex("href\\s*=\\s*[\"']([^\"']+)[\"']", RegexOption.IGNORE_CASE).findAll(html)
        .mapNotNull { match ->
            val href = match.groupValues[1]
            val found = if (exact) pattern.matchEntire(href) else pattern.find(href)
            found?.let { href to it.groupValues[1] }
        }
    val order = VersionComparator()
    val iterator = candidates.iterator()
    if (!iterator.hasNext()) return null
    var best = iterator.next()
    while (iterator.hasNext()) {
        val next = iterator.next()
        // The best is replaced only when VersionComparator returns a negative value, so among
        // equal candidates the first one found wins.
        if ((order.invoke(best, next) as Int) < 0) {
            best = next
        }
    }
    return best
}

/** Managed packages up to [level] that are currently enabled. */
fun listAvailableApps(level: ItemDetail, states: Map<String, ItemState?>): ArrayList<CleanupPackage> {
    // Keeps catalog packages whose tier ordinal is at most the level's ordinal, then only those
    // whose state is enabled; missing or null states are dropped.
    val inScope = CleanupCatalog.packages.filterTo(ArrayList()) { it.tier.ordinal <= level.ordinal }
    return inScope.filterTo(ArrayList()) { states[it.packageName]?.isEnabled() == true }
}

/**
 * Reads the flag stored by setAdbStartAtBoot; it is false when the flag was never set.
 */
fun isAdbStartAtBoot(context: Context): Boolean =
    context.applicationContext.getSharedPreferences("network_adb", Context.MODE_PRIVATE)
        .getBoolean("start_at_boot", false)
