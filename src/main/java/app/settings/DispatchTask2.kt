/*
 * Runs one of many small callback bodies behind a single `callbacks.Action`, picked by the integer
 * `kind`, with `firstArg` and `secondArg` cast inside each branch to the types that branch needs.
 * The bodies cover several areas: intent checks, TV input loading, cleanup labels, language
 * changes, loading or creating the ADB RSA identity, quick panel tile clicks, setup screens,
 * package installer sessions, and settings value maps. Some kinds cooperate through shared
 * objects. Kind 1 fills a `Ref.ObjectRef` holder that kind 2 later reads, and kind 10 builds kind
 * 11 tasks for input menu entries. Kinds 20 and 21 are meant to run in order on the same installer
 * session: open the write stream, then commit.
 */
package app.settings

import android.app.LocaleManager
import android.app.PendingIntent
import android.app.role.RoleManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.provider.Settings
import android.util.AtomicFile
import app.callbacks.TaskDispatcher
import app.callbacks.BaseDialogActivity
import app.common.LocaleHelper
import app.control.ServiceConnector
import app.diagnostics.ReportReceipt
import app.diagnostics.ReportType
import app.diagnostics.HomeInfo
import app.license.ActionResult
import app.license.LicenseManager
import app.profiles.SavedProfile
import app.quicktile.MenuEntry
import app.quicktile.QuickPanelView
import app.quicktile.Tile
import app.quicktile.TileState
import app.settings2.InputSource
import app.settings2.OptionGroup
import app.settings2.Setting
import app.setup.CleanupPackage
import app.setup.ItemDetail
import app.setup.ItemState
import app.setup.SetupStore
import app.setup.listAvailableApps
import app.setup.sendSettingsIntent
import app.setup.setAdbEnabled
import app.setup.showOpenFailure
import app.setup2.SetupAction
import app.setup2.SetupCallback
import app.setup2.SetupDetails
import app.setup2.SetupState
import app.setup2.SetupStep
import app.setup2.SetupStep2
import app.update.UpdateChecker
import app.update.UpdateRelease
import app.zones.TimeZoneChoices
import app.zones.ZoneChoice
import io.quavero.app.R
import io.quavero.app.cleanup.CleanupActivity
import io.quavero.app.licensing.ActivationActivity
import io.quavero.app.locale.CindersLanguageActivity
import io.quavero.app.profiles.ProfilesActivity
import io.quavero.app.quick.QuickPanelSettings
import io.quavero.app.reporting.ReportActivity
import io.quavero.app.setup.SetupActivity
import io.quavero.app.ui.DiagActivity
import io.quavero.app.ui.HomeActivity
import io.quavero.app.ui.SettingsActivity
import privileged.AdbIdentity
import privileged.ConnectionState
import privileged.PrivilegedShell
import privileged.Status
import java.io.File
import java.io.FileNotFoundException
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPrivateCrtKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.RSAKeyGenParameterSpec
import java.time.ZoneId
import java.util.Locale
import kotlin.jvm.internal.Ref

/** Several callback bodies behind one class; [kind] selects the body that [invoke] runs. */
class DispatchTask2(
    val firstArg: Any,
    val secondArg: Any,
    val kind: Int,
) : callbacks.Action<Any?> {

    // The context is stored as the second argument.
    constructor(context: Context, value: Any, kind: Int) : this(value, context, kind)

    /**
     * Every cast is unchecked, so pairing a `kind` with the wrong argument types fails with
     * `ClassCastException` at that branch's first cast. Side-effect branches return `Unit`; the
     * others return a `Boolean`, `String`, map or domain object.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (kind) {
            // `resolveActivity` returns null when no installed activity matches, so the result is
            // true only when the intent can actually be started.
            0 -> return (firstArg as Intent).resolveActivity((secondArg as Context).packageManager) != null
            1 -> {
                val holder = firstArg as Ref.ObjectRef<List<InputSource>>
                val source = secondArg as TvInputRepository
                // Any exception from `buildInputs` or the cast stores an empty list. The holder is
                // therefore always overwritten, and kind 2 then sees no sources instead of a stale
                // list.
                holder.element = runCatching {
                    source.buildInputs(null).sources as List<InputSource>
                }.getOrDefault(emptyList())
                return Unit
            }
            2 -> {
                val options = firstArg as Ref.ObjectRef<List<InputSource>>
                val input = secondArg as InputSource
                // Inputs are matched by `id`, not by object equality, so a rebuilt `InputSource`
                // with the same id still counts as present. An empty holder always gives false.
                return options.element.any { it.id == input.id }
            }
            3 -> {
                val pkg = firstArg as CleanupPackage
                val activity = secondArg as CleanupActivity
                // A null `helperState`, or a package missing from its `states` map, leaves `state`
                // null and selects the "unknown" label below.
                val state = activity.helperState?.let { helper -> helper.states[pkg.packageName] as ItemState? }
                val label = activity.getString(
                    when (state) {
                        ItemState.ENABLED,
                        ItemState.DEFAULT_ENABLED -> R.string.setup_enabled
                        ItemState.DISABLED_USER,
                        ItemState.DEFAULT_DISABLED,
                        ItemState.DISABLED_UNTIL_USED,
                        ItemState.DISABLED -> R.string.setup_disabled
                        ItemState.MISSING -> R.string.setup_not_installed
                        null -> R.string.setup_unknown
                    },
                )
                // The result has three lines, or four when `sideEffectRes` is set. For example:
                // "com.example.app", then "<state> · <tier>", then the purpose text, then the
                // side-effect sentence.
                val builder = StringBuilder()
                builder.append(pkg.packageName).append('\n')
                builder.append(label).append(" · ").append(activity.getString(pkg.tier.labelRes)).append('\n')
                builder.append(activity.getString(pkg.purposeRes))
                pkg.sideEffectRes?.let { sideEffect ->
                    builder.append('\n').append(activity.getString(R.string.setup_cleanup_side_effect, activity.getString(sideEffect)))
                }
                return builder.toString()
            }
            4 -> {
                val activity = firstArg as CleanupActivity
                val item = secondArg as ItemDetail
                // `count` stays null until the helper state is loaded, and that null is passed on
                // to `formatCount` unchanged.
                val count = activity.helperState?.let { state ->
                    listAvailableApps(item, state.states as Map<String, ItemState?>).size
                }
                return activity.getString(item.labelRes) + " · " + activity.formatCount(count)
            }
            5 -> {
                val step = firstArg as () -> Any?
                val activity = secondArg as ActivationActivity
                // `step` runs on whatever thread invokes this task. Only the `ActionResult` is
                // handed to the main handler, wrapped in a kind 5 `TaskRunnable` for the activity.
                val result = step() as ActionResult
                TaskDispatcher.mainHandler.post(TaskRunnable(activity, result, 5))
                return Unit
            }
            6 -> {
                val activity = firstArg as CindersLanguageActivity
                val tag = secondArg as String
                // An empty tag passes this requirement. Any other tag not listed in
                // `LocaleHelper.tags` throws `IllegalArgumentException` before any locale state
                // changes.
                val applied = if (tag.isEmpty() || tag in LocaleHelper.tags) {
                    // A tag equal to the stored language counts as applied without writing
                    // anything, so picking the current language simply closes the screen.
                    if (tag == LocaleHelper.storedLanguage(activity)) {
                        true
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // On API 33 and later the per-app locale goes through `LocaleManager`. Any
                        // exception, including a null service hitting `!!`, turns into `false`
                        // instead of propagating.
                        runCatching {
                            activity.getSystemService(LocaleManager::class.java)!!
                                .setApplicationLocales(LocaleList.forLanguageTags(tag))
                        }.isSuccess
                    } else if (activity.getSharedPreferences("cinders_language", android.content.Context.MODE_PRIVATE)
                            .edit()
                            .putString("tag", tag)
                            .commit()
                    ) {
                        // Before API 33 the tag is persisted with a synchronous `commit`. Only
                        // when that succeeds is each tracked activity that is still alive
                        // recreated, so it reloads resources in the new language. A failed commit
                        // yields `false` and restarts nothing.
                        LocaleHelper.activities.filterIsInstance<android.app.Activity>().forEach { restart ->
                            if (!restart.isFinishing && !restart.isDestroyed) {
                                restart.recreate()
                            }
                        }
                        true
                    } else {
                        false
                    }
                } else {
                    throw IllegalArgumentException("Failed requirement.")
                }
                // Success closes the picker; failure keeps it open and shows the failure text
                // together with the retry hint.
                if (applied) {
                    activity.finish()
                } else {
                    activity.showMessageOrDefer(
                        activity.getString(R.string.language_change_failed),
                        activity.getString(R.string.language_change_retry),
                    )
                }
                return Unit
            }
            7 -> {
                val filesDir = firstArg as File
                val codeCacheDir = secondArg as File
                // Holding `AdbIdentity.lock` keeps concurrent callers from each generating and
                // writing a different key pair for the same files.
                return synchronized(AdbIdentity.lock) {
                    // This `filesDir` path is the legacy copy. It is read only when the primary
                    // copy under `codeCacheDir` is missing.
                    val device = File(filesDir, "privileged/adbkey.pk8")
                    val legacy = AtomicFile(device)
                    // `check` throws `IllegalStateException` when the directory neither exists nor
                    // can be created, and that stops the whole load before any key is read.
                    val protectedDir = File(codeCacheDir, "privileged").also { dir ->
                        check(dir.isDirectory || dir.mkdirs()) { "Cannot create ADB key directory" }
                    }
                    val protected = AtomicFile(File(protectedDir, "adbkey.pk8"))
                    // Only `FileNotFoundException` counts as "no stored key"; every other I/O
                    // error propagates out of the synchronized block.
                    val protectedEncoded = try {
                        protected.openRead().use { input -> input.readBytes() }
                    } catch (err: FileNotFoundException) {
                        null
                    }
                    // Prefer the stored key, then the legacy location, else create a new one.
                    val encoded = protectedEncoded ?: run {
                        try {
                            legacy.openRead().use { input -> input.readBytes() }
                        } catch (err: FileNotFoundException) {
                            null
                        }
                    } ?: KeyPairGenerator.getInstance("RSA").run {
                        initialize(RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4))
                        generateKeyPair().private.encoded
                    }
                    // Decoding throws when the bytes are not valid PKCS#8 RSA. The following check
                    // rejects any stored key of a different size or exponent instead of using it.
                    val private = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(encoded)) as RSAPrivateCrtKey
                    check(private.modulus.bitLength() == 2048 && private.publicExponent == RSAKeyGenParameterSpec.F4) {
                        "Stored ADB identity is not RSA-2048/F4"
                    }
                    // The primary file is written only when its bytes came from the legacy file or
                    // were freshly generated. `failWrite` discards the partial file, so a
                    // half-written key is not left in place.
                    if (protectedEncoded == null) {
                        val output = protected.startWrite()
                        try {
                            output.write(encoded)
                            protected.finishWrite(output)
                        } catch (err: Exception) {
                            protected.failWrite(output)
                            throw err
                        }
                        // The key is read back and compared before the filesDir copy is checked.
                        // If the bytes differ, check throws and the old copy is kept.
                        val check = protected.openRead().use { input -> input.readBytes() }
                        check(check.contentEquals(encoded)) { "Could not persist ADB identity" }
                    }
                    // The filesDir copy is kept, and written when missing, because the system
                    // may clear codeCacheDir when the app or the platform is updated.
                    if (!device.exists()) {
                        val output = legacy.startWrite()
                        try {
                            output.write(encoded)
                            legacy.finishWrite(output)
                        } catch (err: Exception) {
                            legacy.failWrite(output)
                            throw err
                        }
                    }
                    // The returned identity wraps the validated private key, and it is produced
                    // only after both copies are in place.
                    AdbIdentity(private)
                }
            }
            8 -> {
                val context = secondArg as Context
                // The `PendingResult` keeps the broadcast open. `finish` runs in `finally`, so the
                // broadcast completes even when `setAdbEnabled` throws; that exception still
                // propagates.
                val pending = firstArg as BroadcastReceiver.PendingResult
                try {
                    setAdbEnabled(context, true)
                } finally {
                    pending.finish()
                }
                return Unit
            }
            9 -> {
                val activity = firstArg as ProfilesActivity
                val profile = secondArg as SavedProfile
                ProfilesActivity.restoreOrApplyProfile(activity, 2, profile)
                return Unit
            }
            10 -> {
                val panel = firstArg as QuickPanelView
                val listener = panel.listener as () -> Any?
                val tile = secondArg as Tile
                // Clicks on a tile no longer present in the panel's items, or on a busy panel, are
                // ignored.
                val item = (panel.items as List<Tile>).find { it.id == tile.id } ?: return Unit
                if (panel.busy) return Unit
                // When `isLocked()` returns false, only the panel listener runs and no
                // tile-specific action takes place. The per-id dispatch below happens only in the
                // locked case.
                if (!LicenseManager.isLocked()) {
                    listener()
                } else {
                    val id = item.id
                    val bindings = item.states as List<TileState>
                    val sources = item.inputs as List<InputSource>
                    val title = item.title
                    when (id) {
                        "app.original" -> {
                            // When the panel is not ready, the click is dropped without calling
                            // the listener or showing an error.
                            if (!panel.isReady()) return Unit
                            try {
                                val intent = Intent("com.android.newsettings.MISCKEY")
                                    .setPackage("com.android.newsettings")
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                // `startService` returns null when no service matches.
                                // `checkNotNull` turns that into an exception, so the failure
                                // message appears and the listener runs only after a successful
                                // start.
                                checkNotNull(panel.context.startService(intent)) { "Original XGIMI panel unavailable" }
                                listener()
                            } catch (error: Exception) {
                                showOpenFailure(panel.context, title)
                            }
                        }
                        "app.settings" -> panel.openActivity(SettingsActivity::class.java)
                        "app.remote" -> panel.openActivity(QuickPanelSettings::class.java)
                        "input" -> {
                            // With no known sources the tile falls back to opening the
                            // signal-source settings screen instead of showing a list.
                            if (sources.isEmpty()) {
                                if (!panel.isReady()) return Unit
                                try {
                                    sendSettingsIntent(panel.context, "Settings://com.xgimi.settings.signalSource/")
                                    listener()
                                } catch (error: Exception) {
                                    showOpenFailure(panel.context, title)
                                }
                            } else {
                                // Each source becomes a menu entry whose selection runs kind 11
                                // with this panel and that source. The subtitle prefers "current"
                                // over connection state, and a null `connected` gives an empty
                                // subtitle. For example, sources [A connected, B active] get
                                // "connected" and "current".
                                val entries = sources.map { source ->
                                    MenuEntry(
                                        source.label,
                                        when {
                                            source.active -> panel.context.getString(R.string.common_current)
                                            source.connected == true -> panel.context.getString(R.string.cat_connected)
                                            source.connected == false -> panel.context.getString(R.string.cat_no_signal)
                                            else -> ""
                                        },
                                        DispatchTask2(panel, source, 11),
                                    )
                                }
                                // The initial selection is the first active source. `indexOfFirst`
                                // returns -1 when none is active, and `coerceAtLeast(0)` clamps
                                // that to the first entry.
                                panel.showList(
                                    id,
                                    title,
                                    entries,
                                    sources.indexOfFirst { it.active }.coerceAtLeast(0),
                                )
                            }
                        }
                        "focus" -> {
                            // Focus entries list each tile state with its display text, and
                            // selection runs `ActionTask2` kind 3 with that binding, the panel and
                            // the tile.
                            val entries = bindings.map { binding ->
                                MenuEntry(binding.item.title, binding.display, ActionTask2(binding, panel, item, 3))
                            }
                            panel.showList(id, title, entries, 0)
                        }
                        else -> bindings.singleOrNull()?.let { binding -> panel.bindItem(item, binding) }
                    }
                }
                return Unit
            }
            11 -> {
                val panel = firstArg as QuickPanelView
                val source = secondArg as InputSource
                val title = source.label
                // A panel that is not ready drops the selection silently. The listener runs only
                // after `selectInput` returns without throwing.
                if (panel.isReady()) {
                    try {
                        QuickPanelView.selectInput(panel, source)
                        (panel.listener as () -> Any?)()
                    } catch (error: Exception) {
                        showOpenFailure(panel.context, title)
                    }
                }
                return Unit
            }
            12 -> {
                val panel = firstArg as QuickPanelView
                val entry = secondArg as MenuEntry
                if (panel.isReady()) {
                    // This uses the same readiness guard as kind 11, so a menu entry does nothing
                    // while the panel is not ready.
                    entry.select()
                }
                return Unit
            }
            // The panel resolves the tile state itself; this branch only adapts the two arguments.
            13 -> return QuickPanelView.resolveState(firstArg as QuickPanelView, secondArg as TileState)
            14 -> {
                val activity = firstArg as ReportActivity
                // The report type must be set before `showPreview`, because the preview is built
                // from the activity's current type.
                activity.reportType = secondArg as ReportType
                activity.showPreview()
                return Unit
            }
            15 -> {
                val activity = firstArg as ReportActivity
                val receipt = secondArg as ReportReceipt
                activity.showReceipt(receipt)
                return Unit
            }
            16 -> {
                val step = firstArg as SetupStep2
                val activity = secondArg as SetupActivity
                // The DONE step is saved under a progress dialog. `copy` keeps `step` and
                // `dismissed` and sets the middle field to true, matching the (step, finished,
                // dismissed) order that kind 26 reads. Every other step advances with `next()`.
                if (step == SetupStep2.DONE) {
                    BaseDialogActivity.runWithProgress(activity,
                        activity.getString(R.string.setup_saving),
                        SetupStep(activity, activity.state.state.run { copy(step, true, dismissed) }, 1),
                        false, SetupCallback(activity, 0), 12,
                    )
                } else {
                    activity.saveAndReturn(activity.state.state.next())
                }
                return Unit
            }
            17 -> {
                val activity = firstArg as SetupActivity
                val zone = secondArg as ZoneChoice
                // Applying the chosen zone runs as `ActionTask2` kind 7 under a progress dialog,
                // with `SetupCallback` kind 3 receiving the outcome.
                BaseDialogActivity.runWithProgress(activity,
                    activity.getString(R.string.setup_time_setting),
                    ActionTask2(activity, activity.state.state, zone.id, 7),
                    false, SetupCallback(activity, 3), 12,
                )
                return Unit
            }
            18 -> {
                val activity = firstArg as SetupActivity
                val action = secondArg as SetupAction
                // This records the action with an empty message in the setup store.
                SetupStore(activity, 3).saveAction(action, "")
                return Unit
            }
            19 -> {
                val activity = firstArg as SetupActivity
                val display = secondArg as Locale
                val store = SetupStore(activity, 3)
                val state = store.loadProgress()
                val preferences = store.prefs
                // A pending home change is settled here. If the previous home was not this app's
                // and this app now holds the HOME role, a HOME action is recorded. In every case
                // the alias is synced and both flags are removed, and a failed commit throws with
                // the localized save-failed message.
                if (preferences.getBoolean("home_pending", false)) {
                    if (!preferences.getBoolean("home_was_ours", false)) {
                        val role = activity.getSystemService(RoleManager::class.java)
                            ?.takeIf { it.isRoleHeld(RoleManager.ROLE_HOME) }
                        if (role != null) {
                            store.saveAction(SetupAction.HOME, "")
                        }
                    }
                    HomeSupport.syncHomeAlias(activity)
                    check(
                        preferences.edit()
                            .remove("home_pending")
                            .remove("home_was_ours")
                            .commit(),
                    ) { activity.getString(R.string.setup_home_save_failed) }
                }
                // The helper connection is probed only on the HELPER step. Any exception becomes
                // an UNREACHABLE status carrying the exception's message, or its class name when
                // the message is null.
                val status = if (state.step == SetupStep2.HELPER) {
                    try {
                        PrivilegedShell.init(activity)
                        val value = PrivilegedShell.checkConnection()
                        value
                    } catch (error: Exception) {
                        Status(
                            ConnectionState.UNREACHABLE,
                            error.message ?: error.javaClass.simpleName,
                            null,
                        )
                    }
                } else {
                    null
                }
                // `systemZone` is non-null only on the TIME step, and it also gates `auto` and
                // `zones` below.
                val systemZone = if (state.step == SetupStep2.TIME) ZoneId.systemDefault().id else null
                // Only actions with a stored "action.<key>" string appear, in the order set by
                // `SortComparator(4)`. A TIME entry is dropped unless undo data exists and its
                // message yields a parsable zone. For example, "Time zone set to Europe/Paris;
                // ..." becomes "Europe/Paris".
                val actionValues = SetupAction.entries.sortedWith(SortComparator(4)).mapNotNull { action ->
                    preferences.getString("action." + action.key, null)?.let { message ->
                        when (action) {
                            SetupAction.TIME -> {
                                // The pair holds the zone and auto flag from before the change;
                                // without "time_before_zone" the TIME entry is skipped.
                                val undo = preferences.getString("time_before_zone", null)?.let { zone ->
                                    zone to preferences.getBoolean("time_before_auto", false)
                                }
                                undo?.let { rollback ->
                                    val selected = rollback.first
                                    val automatic = rollback.second
                                    message
                                        .removePrefix("Time zone set to ")
                                        .substringBefore(';')
                                        .substringBefore(". Undo:")
                                        .takeIf { runCatching { ZoneId.of(it) }.isSuccess }
                                        ?.let {
                                            if (automatic) store.context.getString(R.string.setup_history_time_auto, it, selected)
                                            else store.context.getString(action.labelRes, it, selected)
                                        }
                                }
                            }
                            else -> store.context.getString(action.labelRes)
                        }
                    }
                }
                // On the LANGUAGE step this is the first system locale's name, rendered in the
                // `display` locale. On other steps it is null.
                val language = state.takeIf { it.step == SetupStep2.LANGUAGE }?.let {
                    val current = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        activity.getSystemService(LocaleManager::class.java)!!.systemLocales
                    } else {
                        @Suppress("DEPRECATION") Resources.getSystem().configuration.locales
                    }
                    current[0]?.getDisplayName(display)
                }
                // This is the saved original locale list's first name, given only when that list
                // differs from the current system locales. For example, original "en-US" while the
                // system is "fr-FR" gives the name of en-US.
                val localeName = state.takeIf { it.step == SetupStep2.LANGUAGE }?.let {
                    val encoded = activity.applicationContext
                        .getSharedPreferences("system_locale", android.content.Context.MODE_PRIVATE)
                        .getString("original", null)
                    val previous = encoded?.let(LocaleList::forLanguageTags)
                    previous?.takeIf {
                        it.toLanguageTags() != if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            activity.getSystemService(LocaleManager::class.java)!!.systemLocales.toLanguageTags()
                        } else {
                            @Suppress("DEPRECATION") Resources.getSystem().configuration.locales.toLanguageTags()
                        }
                    }?.get(0)?.getDisplayName(display)
                }
                // `auto` is true when the global AUTO_TIME_ZONE setting is non-zero, and null
                // outside the TIME step.
                val auto = systemZone?.let { Settings.Global.getInt(activity.contentResolver, Settings.Global.AUTO_TIME_ZONE, 0) != 0 }
                val zones = systemZone?.let { TimeZoneChoices.zoneChoices(activity, it) }.orEmpty()
                // Home and device information are fetched only on their own steps, so other steps
                // avoid those lookups.
                val homeInfo = state.takeIf { it.step == SetupStep2.HOME }?.let { HomeSupport.getHomeInfo(activity) }
                val deviceInfo = state.takeIf { it.step == SetupStep2.WELCOME }?.let { ServiceConnector.getDeviceInfo() }
                // Fields gated to other steps arrive as null, or as an empty zone list.
                return SetupDetails(state, actionValues, status, language, localeName, systemZone, auto, zones, homeInfo, deviceInfo)
            }
            20 -> {
                val session = firstArg as PackageInstaller.Session
                val release = secondArg as UpdateRelease
                // The stream writes "base.apk" from offset 0, with `release.size` as the expected
                // length. It must be fully written and closed before kind 21 commits the session.
                return session.openWrite("base.apk", 0, release.size)
            }
            21 -> {
                val session = firstArg as PackageInstaller.Session
                val intent = secondArg as PendingIntent
                // The installer reports the commit outcome through the sender of the given
                // `PendingIntent`.
                session.commit(intent.intentSender)
                return Unit
            }
            22 -> {
                val pattern = firstArg as Regex
                val next = secondArg as CharSequence
                // This returns the first match starting at index 0, or null when the text does not
                // match.
                return pattern.find(next, 0)
            }
            23 -> {
                val screen = firstArg as DiagActivity
                val key = secondArg as String
                // The result is null when the system settings key has no value.
                return Settings.System.getString(screen.contentResolver, key)
            }
            24 -> {
                val activity = firstArg as HomeActivity
                val release = secondArg as UpdateRelease
                // The release is dismissed by its version code, so a later release with another
                // code is still offered.
                UpdateChecker.dismissVersion(activity, release.code)
                return Unit
            }
            25 -> {
                val activity = firstArg as HomeActivity
                val source = secondArg as InputSource
                // Nothing happens while the activity's loader is null.
                activity.loader?.launchInput(activity, source)
                return Unit
            }
            26 -> {
                val next = secondArg as Context
                val activity = firstArg as HomeActivity
                val preferences = next.applicationContext.getSharedPreferences("setup", Context.MODE_PRIVATE)
                // A missing or unrecognized step name falls back to WELCOME, and both flags
                // default to false.
                val state = SetupState(
                    preferences.getString("step", null)
                        ?.let { value -> SetupStep2.entries.find { it.name == value } as SetupStep2? }
                        ?: SetupStep2.WELCOME,
                    preferences.getBoolean("finished", false),
                    preferences.getBoolean("dismissed", false),
                )
                // The state is read here, and the UI work is posted to TaskDispatcher.mainHandler.
                TaskDispatcher.mainHandler.post(HomeInfo(activity, state, next))
                return Unit
            }
            27 -> {
                val definition = firstArg as OptionGroup
                val activity = secondArg as SettingsActivity
                // The group's action runs first, so the values read below reflect its effect.
                definition.action()
                val items = definition.items as List<Setting>
                // `associateBy` keeps the last setting for a duplicated id.
                val values = items.associateBy({ item -> item.id }, { item -> activity.resolveValue(item) })
                return values
            }
            28 -> {
                val action = firstArg as app.settings2.Action
                val activity = secondArg as SettingsActivity
                // The action receives the settings activity as its only argument.
                action.run.invoke(activity)
                return Unit
            }
            else -> {
                // This fallback handles every kind not listed above, such as 29 or -1, and maps
                // each setting's id to its resolved value.
                val definitions = firstArg as ArrayList<Setting>
                val activity = secondArg as SettingsActivity
                val values = definitions.associateBy({ item -> item.id }, { item -> activity.resolveValue(item) })
                return values
            }
        }
    }
}
