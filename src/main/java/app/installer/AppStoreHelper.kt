/*
 * Decides whether this app should offer its install-permission screen and keeps that activity's
 * enabled state in step, and downloads text over HTTP with manual redirect handling.
 * registerInstallReceiver registers a PackageChangeReceiver for package broadcasts and then calls
 * updateComponentState, which reads canInstall, which queries the activities that handle the
 * unknown-sources settings intents. fetchText goes through fetchTextWithOptions, which takes a 200
 * connection from openConnection and reads its body under a byte cap. A DownloadJob, when given,
 * is checked for cancellation between steps and is handed each live connection.
 */
@file:JvmName("AppStoreHelper")
package app.installer

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import app.control.ServiceConnector
import app.regex.UpdateHelper
import io.quavero.app.LocalizeApplication
import io.quavero.app.R
import io.quavero.app.store.InstallAccessRequestActivity
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** True if no app other than this one handles the unknown-app-sources settings for this app's package. */
@get:JvmName("canSelfInstall")
val Context.canInstall: Boolean
    get() = canInstallFrom(packageName)

/**
 * Returns true if every activity handling the unknown-app-sources settings, generic or for
 * [releasePkg], belongs to this app.
 */
fun Context.canInstallFrom(releasePkg: String): Boolean {
    // When the ServiceConnector check fails, no query is made and the result is false, so
    // updateComponentState disables the activity.
    if (!ServiceConnector.isXgimiAvailable()) return false
    // One entry is added per resolved activity, so a package may appear more than once; that is
    // harmless because only membership is tested.
    val thirdPartyPkgs =
        queryActivityPackages(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)) +
        queryActivityPackages(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.fromParts("package", releasePkg, null)))

    val localizePkg = packageName
    // all on an empty list is true, so if no activity handles either intent the result is true.
    return thirdPartyPkgs.all { it == localizePkg }
}

fun LocalizeApplication.registerInstallReceiver() {
    val requestInstallPermAct = ComponentName(this, InstallAccessRequestActivity::class.java)

    // Only the receiver registration depends on this check; the state update below runs either
    // way.
    if (ServiceConnector.isXgimiAvailable()) {
        PackageChangeReceiver(
            this,
            requestInstallPermAct,
        ).also {
            val intentFilter =
                IntentFilter().apply {
                    addAction(Intent.ACTION_PACKAGE_ADDED)
                    addAction(Intent.ACTION_PACKAGE_REPLACED)
                    addAction(Intent.ACTION_PACKAGE_REMOVED)
                    addAction(Intent.ACTION_PACKAGE_CHANGED)
                    // Package broadcasts carry a package: URI as data, and a filter without a data
                    // scheme would not match them.
                    addDataScheme("package")
                }

            // From API 33 an export flag is passed; system package broadcasts still arrive, while
            // other apps cannot send to this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(it, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                registerReceiver(it, intentFilter)
            }
        }
    }

    updateComponentState(this, requestInstallPermAct)
}

fun updateComponentState(
    app: LocalizeApplication,
    requestInstallPermAct: ComponentName,
) {
    val newState =
        if (app.canInstall) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED

    val pm = app.packageManager
    val oldState = pm.getComponentEnabledSetting(requestInstallPermAct)
    // The write is skipped when nothing changes, and also when the component is still in its
    // default state and the wanted state is disabled. For example, with oldState DEFAULT and
    // canInstall false, the default is left as it is.
    if (oldState != newState &&
        !(oldState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && newState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
    ) {
        pm.setComponentEnabledSetting(
            requestInstallPermAct,
            newState,
            PackageManager.DONT_KILL_APP,
        )
    }
}

fun openConnection(
    address: String,
    job: DownloadJob?,
    validateDownloadUri: Boolean,
    allowRedirect: Boolean,
): HttpURLConnection {
    var url = URL(address)
    // This allows the first request plus five redirects; if the sixth response is still a
    // redirect, the loop ends and the too-many-redirects error is thrown.
    repeat(6) {
        job?.throwIfCancelled()

        // The check runs on every hop, including redirect targets. Without UpdateHelper, only
        // https URLs with no user info pass.
        if (validateDownloadUri) {
            UpdateHelper.validateDownloadUri(url.toString())
        } else if (url.protocol != "https" || url.userInfo != null) {
            throw CodedException(R.string.apps_store_https_only)
        }

        (url.openConnection() as HttpURLConnection).apply {
            connectTimeout = 15000
            readTimeout = 20000
            // Redirects are followed by this loop instead, so each target goes through the check
            // above.
            instanceFollowRedirects = false
            setRequestProperty("User-Agent", "QuaveRo-GetApps/1.0")
            setRequestProperty("Accept-Encoding", "identity")
            setRequestProperty(
                "Accept",
                if (url.host == "api.github.com") "application/vnd.github+json" else "*/*",
            )
        }.also { connection ->
            val responseCode =
                try {
                    // The job receives the connection before the blocking responseCode call.
                    job?.connection = connection
                    job?.throwIfCancelled()
                    connection.responseCode
                } catch (ex: Exception) {
                    connection.disconnect()
                    throw ex
                }
            // The redirect codes are 301, 302, 303, 307 and 308.
            if (allowRedirect && responseCode in listOf(HttpURLConnection.HTTP_MOVED_PERM, HttpURLConnection.HTTP_MOVED_TEMP, HttpURLConnection.HTTP_SEE_OTHER, 307, 308)) {
                val location = connection.getHeaderField("Location")
                connection.disconnect()
                if (location == null) {
                    throw CodedException(R.string.apps_store_bad_redirect)
                }

                url = URL(url, location)
            } else {
                // Only 200 is returned; any other code, including other 2xx codes, disconnects and
                // then throws.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    return connection
                }
                connection.disconnect()
                when (responseCode) {
                    HttpURLConnection.HTTP_NOT_FOUND ->
                        throw CodedException(R.string.apps_store_release_missing)

                    HttpURLConnection.HTTP_FORBIDDEN, 429 ->
                        throw CodedException(R.string.apps_store_rate_limit)

                    else ->
                        throw CodedException(R.string.apps_store_http_error, responseCode)
                }
            }
        }
    }
    throw CodedException(R.string.apps_store_too_many_redirects)
}

fun Context.queryActivityPackages(intent: Intent): ArrayList<String> =
    packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        .let { activities -> activities.mapTo(ArrayList(activities.size)) { it.activityInfo.packageName } }

/**
 * No job, no UpdateHelper check (so https only), redirects allowed, and a cap of 4,194,304 bytes.
 */
@Throws(IOException::class)
fun fetchText(address: String): String =
    fetchTextWithOptions(address, null, false, true, 4 * 1024 * 1024)

@Throws(IOException::class)
fun fetchTextWithOptions(
    url: String,
    job: DownloadJob?,
    validateDownloadUri: Boolean,
    allowRedirect: Boolean,
    maxBytes: Int,
): String {
    val connection = openConnection(url, job, validateDownloadUri, allowRedirect)
    return try {
        connection.inputStream.use { input ->
            val buffer = java.io.ByteArrayOutputStream()
            val chunk = ByteArray(16 * 1024)
            while (true) {
                job?.throwIfCancelled()
                val read = input.read(chunk)
                if (read < 0) break
                // The check runs before the write, so a body of exactly maxBytes passes: with
                // 4,194,300 bytes buffered, a further read of 16 bytes throws.
                if (buffer.size() + read > maxBytes) {
                    throw CodedException(R.string.apps_store_listing_large)
                }
                buffer.write(chunk, 0, read)
            }
            // Decoding happens only after the whole body is read, so a multibyte character split
            // across two chunks decodes correctly.
            buffer.toString("UTF-8")
        }
    } finally {
        // This runs whether reading succeeds, throws or is cancelled.
        connection.disconnect()
    }
}
