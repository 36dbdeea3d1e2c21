/*
 * Builds a TV home screen entirely in code: a header with brand, clock and quick buttons, then a
 * vertical scroller whose content swaps between stacked rows of focusable tiles (update,
 * favourites, inputs, projector, apps) and an all-apps grid. Each row is a HomeRow; addTile wires
 * a tile's focus, click and key listeners, and refreshRow rebuilds a row from a filler lambda
 * while keeping focus on the same tile id. focusKey, allApps and gridReturn carry the focus
 * position and grid mode, and are saved and restored across recreation. loadingKeys and
 * pendingKeys keep background reads to one per key. onResume registers the clock receiver, network
 * callback and update listener that onPause removes, and onStart/onStop pair the license listener
 * with the repository subscription.
 */
package io.quavero.app.ui

import android.app.Dialog
import android.app.role.RoleManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import app.callbacks.AppActionTask
import app.callbacks.HomeRow
import app.callbacks.FavoriteItem
import app.callbacks.FavoritesStore
import app.callbacks.HomeAction
import app.callbacks.HomeInput
import app.callbacks.HomeRefreshReceiver
import app.callbacks.HomeRefreshRunnable
import app.callbacks.HomeSectionRunnable
import app.callbacks.HomeStateTask
import app.callbacks.HomeUpdateHandler
import app.callbacks.HorizontalKeyScroller
import app.callbacks.InputLabeler
import app.callbacks.ItemSpec
import app.callbacks.KnownApps
import app.callbacks.NetworkWatcher
import app.callbacks.QuickSettings
import app.callbacks.TaskDispatcher
import app.callbacks.UiHelper
import app.settings.DispatchCallback
import app.callbacks.ViewStyle

import app.common.BaseActivity

import app.installer.BackgroundRunner

import io.quavero.app.R

import app.license.FreeLicense
import app.license.LicenseManager
import app.license.ClickHandler

import app.melsavik.BlurLevel
import app.melsavik.LookStore
import app.melsavik.LookView

import app.profiles.UiCallback

import app.quicktile.AppIconLoader
import app.quicktile.DialogActionTask
import app.quicktile.ActionJob
import app.quicktile.KeyNavigationListener
import app.quicktile.HomeKind

import app.settings.ActionTask
import app.settings.HomeSupport
import app.callbacks.ListFiller
import app.settings.ActionTask2
import app.settings.NetworkLabels
import app.settings.SortComparator
import app.settings.DispatchTask2
import app.settings.TvInputRepository
import app.settings.SettingsLoader

import app.setup.ClickActionListener
import app.setup.FocusHighlightListener
import app.setup.KeyAwareScrollView

import app.settings2.SupportLevel

import app.update.UpdateChecker

import java.text.SimpleDateFormat
import java.util.Date

import kotlin.jvm.internal.Ref

class HomeActivity : BaseActivity() {
    /**
     * Id of the tile that should get focus next, such as "fav:<pkg>", "app:<pkg>" or
     * "quick:network"; restoreFocus reads it, and it survives recreation under KEY_FOCUS.
     */
    @JvmField
    var focusKey: String? = null
    /**
     * Last tile recorded as focused; focusedTile() only returns it while its view still holds
     * focus.
     */
    @JvmField
    var focusedTile: ItemSpec? = null
    /**
     * True while the all-apps grid is shown in place of the rows; it decides which rows
     * restoreFocus searches and what Back does.
     */
    @JvmField
    var allApps = false
    /**
     * Focus key to go back to when the grid closes; showAllApps records it only on entry from the
     * rows, so rebuilding while already in the grid keeps the first return point.
     */
    var gridReturn: String? = null
    @Volatile
    @JvmField
    var resumed = false
    /**
     * The currently open menu dialog, if any; showMenuDialog dismisses it before opening another,
     * so at most one is shown.
     */
    @JvmField
    var menuDialog: Dialog? = null
    /**
     * Header tile shown only while the license needs attention; refreshLicenseTile matches it
     * against the wanted label by title.
     */
    var licenseTile: ItemSpec? = null
    lateinit var prefs: FavoritesStore
    lateinit var backdrop: LookView
    lateinit var vscroll: KeyAwareScrollView
    lateinit var rowsBox: LinearLayout
    lateinit var footer: TextView
    lateinit var clock: TextView
    lateinit var date: TextView
    lateinit var network: TextView
    lateinit var headerRow: HomeRow
    lateinit var grid: LinearLayout
    lateinit var favRow: HomeRow
    lateinit var inputsRow: HomeRow
    lateinit var quickRow: HomeRow
    lateinit var appsRow: HomeRow
    lateinit var updateRow: HomeRow
    /**
     * Last rendered (release code, pending code, chooser hint) triple; refreshUpdateRow skips the
     * rebuild when the new triple is equal.
     */
    var updateState: Triple<Long?, Long?, String?>? = null
    @JvmField
    var loader: TvInputRepository? = null
    /**
     * Repository listener handle opened in onStart and closed in onStop.
     */
    var subscription: AutoCloseable? = null
    @JvmField
    var quickSettings: QuickSettings? = null
    @JvmField
    var leanback = false
    /**
     * Theme in effect when the views were built; onResume compares it by identity with the current
     * theme and recreates the activity when they differ.
     */
    var appliedTheme: BlurLevel = LookStore.current.theme
    /**
     * Every row of the rows view, header first and then each addRow result in creation order;
     * restoreFocus searches them in this order when the grid is closed.
     */
    @JvmField
    val headerRows = ArrayList<HomeRow>()
    /**
     * One HomeRow per grid line, filled by rebuildGrid and emptied whenever the grid is rebuilt or
     * closed.
     */
    @JvmField
    val gridRows = ArrayList<HomeRow>()
    val networkListener = HomeAction(this, 7)
    @JvmField
    var apps: List<FavoriteItem> = emptyList()
    /**
     * Starts out as the same list object as apps.
     */
    @JvmField
    var appsSnapshot: Any? = apps
    val licenseListener = HomeAction(this, 9)
    /**
     * While a read for a key is in flight the key stays here, and a second request for it is
     * recorded in pendingKeys instead of starting another read.
     */
    @JvmField
    val loadingKeys = LinkedHashSet<String>()
    @JvmField
    val pendingKeys = LinkedHashSet<String>()
    val timeReceiver = HomeRefreshReceiver(this)
    val networkCallback = NetworkWatcher(this)
    /**
     * Whether this app held the home role at the last refreshStatus; it starts true, and when
     * false, Back on the first favourite closes the activity.
     */
    @JvmField
    var homeRole = true

    /** Builds an icon tile with a title, a subtitle line and an optional detail line. */
    @JvmOverloads
    fun createInfoTile(
        key: String,
        icon: Int,
        title: String,
        subtitle: String,
        width: Int,
        height: Int = 72,
        dotColor: Int? = null,
        description: String,
        lines: Int = 1,
        detail: String? = null,
        verticalPadding: Int = 4,
        action: () -> Any?,
    ): ItemSpec {
        val tile = LinearLayout(this)
        tile.gravity = Gravity.CENTER_VERTICAL
        tile.setPadding(
            UiHelper.dpToPx(this, 14),
            UiHelper.dpToPx(this, verticalPadding),
            UiHelper.dpToPx(this, 12),
            UiHelper.dpToPx(this, verticalPadding),
        )
        tile.minimumHeight = UiHelper.dpToPx(this, height)
        tile.background = UiHelper.createCardBackground(this, 0, false, 16, 6)
        tile.layoutParams =
            LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                rightMargin = UiHelper.dpToPx(this@HomeActivity, 14)
            }
        val iconBox = FrameLayout(this)
        iconBox.background = UiHelper.createCardBackground(this, UiHelper.getIconBackgroundColor(), false, 10, 4)
        val iconView = ImageView(this)
        iconView.setImageResource(icon)
        iconView.setColorFilter(UiHelper.getStrokeColor())
        iconBox.addView(
            iconView,
            FrameLayout.LayoutParams(UiHelper.dpToPx(this, 22), UiHelper.dpToPx(this, 22), Gravity.CENTER),
        )
        tile.addView(
            iconBox,
            LinearLayout.LayoutParams(UiHelper.dpToPx(this, 38), UiHelper.dpToPx(this, 38)).apply {
                rightMargin = UiHelper.dpToPx(this@HomeActivity, 10)
            },
        )
        val texts = LinearLayout(this)
        texts.orientation = LinearLayout.VERTICAL
        // Text gets what is left of the tile after the left padding 14, right padding 12, icon box
        // 38, its margin 10 and 1 spare dp; at density 1 a 300 px tile leaves 300-14-12-38-10-1 =
        // 225 px.
        val textWidth =
            width - UiHelper.dpToPx(this, 14) - UiHelper.dpToPx(this, 12) - UiHelper.dpToPx(this, 38) -
                UiHelper.dpToPx(this, 10) - UiHelper.dpToPx(this, 1)
        val titleView = UiHelper.createTextView(this, title, 18f, TEXT_COLOR)
        titleView.maxLines = 1
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.typeface = UiHelper.mediumTypeface
        // The title shrinks toward 14sp before ellipsizing, and fitText may give it a second line.
        fitText(titleView, textWidth, 14f)
        texts.addView(
            titleView,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT),
        )
        val subtitleRow = LinearLayout(this)
        subtitleRow.gravity = Gravity.CENTER_VERTICAL
        // The optional status dot is a 6dp circle in the given colour, placed before the subtitle.
        if (dotColor != null) {
            val dot = View(this)
            dot.background =
                GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(dotColor)
                }
            subtitleRow.addView(
                dot,
                LinearLayout.LayoutParams(UiHelper.dpToPx(this, 6), UiHelper.dpToPx(this, 6)).apply {
                    rightMargin = UiHelper.dpToPx(this@HomeActivity, 6)
                },
            )
        }
        val subtitleView = UiHelper.createTextView(this, subtitle, 14f, MUTED_COLOR)
        subtitleView.maxLines = 1
        subtitleView.ellipsize = TextUtils.TruncateAt.END
        // A one-line subtitle is fitted to the text width minus the dot and its margin (6dp each)
        // when a dot is shown; with more lines no fitting is done and it just wraps up to that
        // count.
        if (lines == 1) {
            fitText(subtitleView, textWidth - (if (dotColor == null) 0 else UiHelper.dpToPx(this, 6) * 2), 12f)
        } else {
            subtitleView.maxLines = lines
        }
        subtitleRow.addView(
            subtitleView,
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT).apply { weight = 1f },
        )
        texts.addView(
            subtitleRow,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                topMargin = UiHelper.dpToPx(this@HomeActivity, 4)
            },
        )
        // The detail line is optional and wraps to at most three lines.
        if (detail != null) {
            val detailView = UiHelper.createTextView(this, detail, 14f, MUTED_COLOR)
            detailView.maxLines = 3
            detailView.ellipsize = TextUtils.TruncateAt.END
            texts.addView(
                detailView,
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = UiHelper.dpToPx(this@HomeActivity, 4)
                },
            )
        }
        tile.addView(
            texts,
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT).apply { weight = 1f },
        )
        // Screen readers hear the subtitle and, when present, the detail on its own line after it.
        val spoken = if (detail != null) subtitle + "\n" + detail else subtitle
        // The last ItemSpec argument is the options-menu builder that showTileMenu invokes; null
        // leaves this tile without a menu.
        val item = ItemSpec(key, tile, title, description, action, null)
        tile.contentDescription = getString(R.string.apps_pair_accessibility, title, spoken)
        return item
    }

    fun createSectionHeader(
        name: String,
        subtitle: String?,
    ): LinearLayout {
        val header = LinearLayout(this)
        header.gravity = Gravity.CENTER_VERTICAL
        // The 48dp side padding lines the header up with the 48dp padding of the row scrollers and
        // grid lines.
        header.setPadding(UiHelper.dpToPx(this, 48), 0, UiHelper.dpToPx(this, 48), 0)
        val bar = View(this)
        // A 3x15dp accent bar marks the start of each section title.
        bar.background = UiHelper.createCardBackground(this, UiHelper.getAccentColor(), false, 2, 4)
        header.addView(
            bar,
            LinearLayout.LayoutParams(UiHelper.dpToPx(this, 3), UiHelper.dpToPx(this, 15)).apply {
                rightMargin = UiHelper.dpToPx(this@HomeActivity, 9)
            },
        )
        val title = UiHelper.createTextView(this, name, 21f, TEXT_COLOR)
        title.typeface = UiHelper.mediumTypeface
        header.addView(title)
        if (subtitle != null) {
            header.addView(
                UiHelper.createTextView(this, subtitle, 13f, MUTED_COLOR),
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = UiHelper.dpToPx(this@HomeActivity, 12)
                },
            )
        }
        return header
    }

    fun setFavorite(
        packageName: String,
        favorite: Boolean,
    ) {
        // Favourites are rebuilt from loadFavorites, so stored ids for apps no longer installed
        // are dropped by this save.
        val ids = loadFavorites().map { it.packageName }
        // Adding appends to the end of the order; removing drops the first matching id.
        val updated = if (favorite) ids + packageName else ids - packageName
        prefs.saveFavorites(updated)
        refreshFavorites()
        // Adding returns to the rows focused on the new favourite; removing inside the grid
        // rebuilds it so the tile loses its favourite mark; removing from the rows opens the grid
        // on that app.
        if (favorite) {
            leaveAllApps("fav:$packageName")
        } else if (allApps) {
            focusKey = "app:$packageName"
            rebuildGrid()
            restoreFocus()
        } else {
            // gridReturn is set before allApps turns true, because showAllApps only records a
            // return key when allApps is still false.
            gridReturn = "apps:all"
            allApps = true
            focusKey = "app:$packageName"
            showAllApps()
        }
        val message = getString(if (favorite) R.string.apps_fav_added else R.string.apps_fav_removed)
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun showAllApps() {
        // Only the first entry records where to return; repeated calls while the grid is open keep
        // it.
        if (!allApps) gridReturn = focusKey
        allApps = true
        rowsBox.visibility = View.GONE
        grid.visibility = View.VISIBLE
        rebuildGrid()
        // The grid is scrolled to the top before focusing, so a restored tile further down is
        // brought into view by the focus change.
        vscroll.scrollTo(0, 0)
        restoreFocus()
    }

    fun showTileMenu(tile: ItemSpec) {
        val title = tile.title
        val subtitle = getString(R.string.apps_options)
        // The tile's menu builder returns label/action pairs; with no builder the list is empty
        // and showMenuDialog opens nothing.
        val actions = tile.dismiss?.invoke() as List<Pair<String, () -> Unit>>?
        showMenuDialog(title, subtitle, emptyList(), actions ?: emptyList())
    }

    fun showMenuDialog(
        heading: String,
        subtitle: String,
        details: List<String>,
        actions: List<Pair<String, () -> Unit>>,
    ) {
        // Returning on an empty list also keeps buttons.first() below from failing.
        if (actions.isEmpty()) return
        menuDialog?.dismiss()
        // A fullscreen dialog whose content is a dimmed overlay with a centred panel, so the panel
        // floats over the home screen.
        val dialog = Dialog(this, android.R.style.Theme_Material_NoActionBar_Fullscreen)
        menuDialog = dialog
        // menuDialog stands for an open menu (the footer refresh waits while it is set), so it is
        // cleared when this dialog closes.
        dialog.setOnDismissListener { if (menuDialog === dialog) menuDialog = null }
        val overlay = FrameLayout(this).apply { setBackgroundColor(0xaa000000.toInt()) }
        val panel =
            LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(UiHelper.dpToPx(this@HomeActivity, 28), UiHelper.dpToPx(this@HomeActivity, 24), UiHelper.dpToPx(this@HomeActivity, 28), UiHelper.dpToPx(this@HomeActivity, 22))
                background = UiHelper.createCardBackground(this@HomeActivity, 0, false, 22, 6)
            }
        panel.addView(
            UiHelper.createTextView(this, heading, 24f, TEXT_COLOR).apply {
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                typeface = UiHelper.mediumTypeface
            },
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(this, 40)),
        )
        panel.addView(
            UiHelper.createTextView(this, subtitle, 14f, MUTED_COLOR),
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(this, 28)).apply {
                bottomMargin = UiHelper.dpToPx(this@HomeActivity, 10)
            },
        )
        // Each detail line wraps to at most two lines; a 10dp spacer separates the details from
        // the buttons.
        details.forEach { detail ->
            panel.addView(
                UiHelper.createTextView(this, detail, 16f, TEXT_COLOR).apply {
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                },
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    bottomMargin = UiHelper.dpToPx(this@HomeActivity, 6)
                },
            )
        }
        if (details.isNotEmpty()) {
            panel.addView(
                View(this),
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(this, 10)),
            )
        }
        panel.clipChildren = false
        // The map both builds the buttons and adds them to the panel in action order; the list is
        // kept so the first button can take focus.
        val buttons =
            actions.map { (label, action) ->
                UiHelper
                    .createTextView(this, label, 19f, TEXT_COLOR)
                    .apply {
                        setPadding(UiHelper.dpToPx(this@HomeActivity, 20), 0, UiHelper.dpToPx(this@HomeActivity, 20), 0)
                        isFocusable = true
                        isClickable = true
                        UiHelper.setFocusScale(this, 0f, null, 30)
                        // The listener gets the dialog along with the action and this activity.
                        setOnClickListener(ClickActionListener(dialog, action, this@HomeActivity, 1))
                        panel.addView(
                            this,
                            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(this@HomeActivity, 56)).apply {
                                bottomMargin = UiHelper.dpToPx(this@HomeActivity, 4)
                            },
                        )
                    }
            }
        // The panel is 460dp wide for a plain action list and 620dp when detail lines are shown.
        overlay.addView(
            panel,
            FrameLayout.LayoutParams(
                UiHelper.dpToPx(this, if (details.isEmpty()) 460 else 620),
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER,
            ),
        )
        dialog.setContentView(overlay)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
        // Focus starts on the first action so the remote's D-pad moves through the buttons from
        // the top.
        buttons.first().requestFocus()
    }

    fun updateClock() {
        val now = Date()
        val locale = resources.configuration.locales[0]
        // The time follows the device's 12/24-hour setting through DateFormat.getTimeFormat.
        clock.text = DateFormat.getTimeFormat(this).format(now)
        // The date uses the locale's best pattern for the weekday, abbreviated month and day
        // skeleton, so field order and separators follow the first configured locale.
        date.text =
            SimpleDateFormat(
                DateFormat.getBestDateTimePattern(locale, "EEEMMMd"),
                locale,
            ).format(now)
    }

    fun addTile(
        row: HomeRow,
        tile: ItemSpec,
    ) {
        val view = tile.view
        // The tile goes into items and its view into the container in the same step, so indexes in
        // both stay aligned for focusIndex.
        row.items.add(tile)
        row.container.addView(view)
        view.isFocusableInTouchMode = true
        view.isClickable = true
        view.outlineSpotShadowColor = UiHelper.getAccentColor()
        view.outlineAmbientShadowColor = UiHelper.getStrokeColor()
        // A TextView already speaks its own text.
        if (view.contentDescription == null && view !is TextView) {
            view.contentDescription = tile.title
        }
        // Header buttons grow slightly less on focus than row tiles.
        val scale = if (row === headerRow) 1.06f else 1.07f
        val focusCallback = UiCallback(this, row, tile, 5)
        val style = ViewStyle(view, scale, 16, tile.dismiss == null)
        view.onFocusChangeListener = FocusHighlightListener(style, focusCallback, 2)
        view.setOnClickListener(ClickHandler(this, tile, 3))
        // Each tile gets its own mutable long and flag for its key listener, starting at -1 and
        // false, so one tile's key state never carries over to another.
        val lastKeyTime = Ref.LongRef()
        lastKeyTime.element = -1L
        val keyState = Ref.BooleanRef()
        view.setOnKeyListener(KeyNavigationListener(this, row, tile, lastKeyTime, keyState, 1))
    }

    fun addRow(
        name: String?,
        subtitle: String?,
    ): HomeRow {
        // A row is a vertical column holding an optional 25dp section header above a horizontal
        // scroller; clipping is off so focused tiles can scale past their bounds.
        val column =
            LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                clipChildren = false
                clipToPadding = false
            }
        if (name != null) {
            column.addView(
                createSectionHeader(name, subtitle),
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(this, 25)),
            )
        }
        val scroller =
            HorizontalKeyScroller(this).apply {
                isFocusable = false
                isHorizontalScrollBarEnabled = false
                overScrollMode = View.OVER_SCROLL_NEVER
                clipToPadding = false
                clipChildren = false
                setPadding(UiHelper.dpToPx(this@HomeActivity, 48), UiHelper.dpToPx(this@HomeActivity, 9), UiHelper.dpToPx(this@HomeActivity, 48), UiHelper.dpToPx(this@HomeActivity, 12))
            }
        val target =
            LinearLayout(this).apply {
                clipChildren = false
                clipToPadding = false
            }
        scroller.addView(target)
        column.addView(scroller, LinearLayout.LayoutParams(-1, -2))
        // Rows stack in rowsBox in the order addRow is called.
        rowsBox.addView(
            column,
            LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = UiHelper.dpToPx(this@HomeActivity, 5) },
        )
        // HomeRow takes the tile container, the scroller and the column root.
        val holder = HomeRow(target, scroller, column)
        // Registering the row here lets restoreFocus find its tiles.
        headerRows.add(holder)
        return holder
    }

    fun createAppTile(
        key: String,
        app: FavoriteItem,
        width: Int,
        favorite: Boolean,
        menu: () -> Any?,
    ): ItemSpec {
        val card = FrameLayout(this)
        card.background = UiHelper.createCardBackground(this, 0, false, 16, 6)
        // clipToOutline keeps the icon and label inside the card's rounded background.
        card.clipToOutline = true
        card.layoutParams =
            LinearLayout.LayoutParams(width, UiHelper.dpToPx(this, 130)).apply {
                rightMargin = UiHelper.dpToPx(this@HomeActivity, 14)
            }
        val iconView = ImageView(this)
        iconView.scaleType = ImageView.ScaleType.FIT_CENTER
        card.addView(
            iconView,
            FrameLayout.LayoutParams(UiHelper.dpToPx(this, 58), UiHelper.dpToPx(this, 58), Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply {
                topMargin = UiHelper.dpToPx(this@HomeActivity, 18)
            },
        )
        val label = app.label
        val labelView = UiHelper.createTextView(this, label, 18f, TEXT_COLOR)
        labelView.maxLines = 1
        labelView.ellipsize = TextUtils.TruncateAt.END
        labelView.gravity = Gravity.CENTER
        labelView.typeface = UiHelper.mediumTypeface
        labelView.setPadding(UiHelper.dpToPx(this, 10), 0, UiHelper.dpToPx(this, 10), 0)
        card.addView(
            labelView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(this, 34), Gravity.BOTTOM).apply {
                bottomMargin = UiHelper.dpToPx(this@HomeActivity, 9)
            },
        )
        // The icon is loaded on the IO executor, so the card appears with just its label and the
        // loader gets the views it fills in.
        TaskDispatcher.runOnIo(AppIconLoader(this, app, card, labelView, iconView, 1))
        val hint = getString(R.string.apps_pair_dot, getString(R.string.apps_nav_open), getString(R.string.home_options))
        // Favourite apps put the favourite marker ahead of the open/options hint in their
        // description.
        val description = if (favorite) getString(R.string.apps_pair_dot, getString(R.string.apps_fav_in), hint) else hint
        // Clicking runs AppActionTask for the app; the menu lambda becomes the tile's options
        // menu.
        return ItemSpec(key, card, label, description, AppActionTask(this, app, 0), menu)
    }

    fun describeTile(selected: ItemSpec): String =
        getString(R.string.apps_pair_footer, selected.title, selected.hint)

    fun leaveAllApps(restoreKey: String?) {
        allApps = false
        grid.visibility = View.GONE
        // Grid views and gridRows are cleared so restoreFocus, with allApps false, only searches
        // the rows.
        grid.removeAllViews()
        gridRows.clear()
        rowsBox.visibility = View.VISIBLE
        vscroll.scrollTo(0, 0)
        // A null restoreKey leaves restoreFocus to fall back to the first favourite or the last
        // header tile.
        focusKey = restoreKey
        restoreFocus()
    }

    /**
     * A stale entry whose view has lost focus counts as no focus, so refreshRow does not pull
     * focus back to it.
     */
    fun focusedTile(): ItemSpec? = focusedTile?.takeIf { it.view.hasFocus() }

    fun refreshFooter() {
        // Posting to the footer's queue runs the refresh after pending layout and focus changes on
        // the main thread.
        footer.post(HomeRefreshRunnable(this, 1))
    }

    fun loadFavorites(): ArrayList<FavoriteItem> {
        // Installed apps indexed by package name; stored ids are resolved through this map.
        val byPackage = apps.associateBy { it.packageName }
        val store = prefs
        // With no apps known yet, seeding waits so the initial favourites can be built from real
        // apps.
        val noApps = apps.isEmpty()
        // ActionJob(6, byPackage) produces the first favourites list from the installed apps.
        val seed = ActionJob(6, byPackage)
        val preferences = store.prefs
        // The favourites are seeded once, the first time any apps are known.
        if (!noApps && !preferences.getBoolean("seeded", false)) {
            store.saveFavorites(seed.invoke() as List<*>)
            preferences.edit().putBoolean("seeded", true).apply()
        }
        val saved = preferences.getString("favorites", "")
        // Favourites are stored as one comma-separated string; blank pieces are dropped, so "a,,b"
        // yields [a, b].
        val ids = (saved ?: "").split(',').filter { !it.isBlank() }
        // Ids with no installed app are skipped, so stored order is kept for the rest: "a,x,b"
        // with only a and b installed gives [a, b].
        return ids.mapNotNullTo(ArrayList()) { byPackage[it] }
    }

    fun refreshRow(
        row: HomeRow,
        filler: (ArrayList<ItemSpec>) -> Any?,
    ) {
        // The id of the focused tile is read before the views are removed, since removal takes
        // focus away.
        val selectedKey = focusedTile()?.id
        val tiles = ArrayList<ItemSpec>()
        filler(tiles)
        val container = row.container
        val items = row.items
        container.removeAllViews()
        items.clear()
        for (tile in tiles) addTile(row, tile)
        // In scrolling rows the last tile's right margin is zeroed so the row ends at the scroller
        // padding instead of a margin wider.
        if (row.scroller != null && container.childCount > 0) {
            (container.getChildAt(container.childCount - 1).layoutParams as LinearLayout.LayoutParams).rightMargin = 0
        }
        // focusIndex is clamped into the new item range: 5 with 3 items becomes 2, and an empty
        // row gives 0.
        row.focusIndex = row.focusIndex.coerceIn(0, (items.size - 1).coerceAtLeast(0))
        if (selectedKey != null) {
            // If the previously focused tile's id is still present, its new view takes focus.
            items.firstOrNull { it.id == selectedKey }?.view?.requestFocus()
        }
    }

    fun createQuickButton(
        label: String,
        icon: Int,
    ): TextView =
        UiHelper
            .createTextView(this, label, 16f, TEXT_COLOR)
            .apply {
                typeface = UiHelper.mediumTypeface
                gravity = Gravity.CENTER
                maxLines = 1
                maxWidth = UiHelper.dpToPx(this@HomeActivity, 207)
                ellipsize = TextUtils.TruncateAt.END
                compoundDrawablePadding = UiHelper.dpToPx(this@HomeActivity, 8)
                val iconDrawable =
                    getDrawable(icon)?.mutate()?.also {
                        it.setTint(UiHelper.getStrokeColor())
                        // setCompoundDrawables uses the drawable's bounds as set, so a 19dp square
                        // is given here.
                        it.setBounds(0, 0, UiHelper.dpToPx(this@HomeActivity, 19), UiHelper.dpToPx(this@HomeActivity, 19))
                    }
                setCompoundDrawables(iconDrawable, null, null, null)
                setPadding(UiHelper.dpToPx(this@HomeActivity, 13), 0, UiHelper.dpToPx(this@HomeActivity, 13), 0)
                background = UiHelper.createCardBackground(this@HomeActivity, 0, false, 0, 14)
                layoutParams =
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, UiHelper.dpToPx(this@HomeActivity, 40)).apply {
                        leftMargin = UiHelper.dpToPx(this@HomeActivity, 12)
                    }
            }

    fun queryLaunchers(): List<FavoriteItem> {
        val packageManager = packageManager
        val byPackage = LinkedHashMap<String, ResolveInfo>()
        // Leanback launcher entries are queried first, and putIfAbsent keeps the first activity
        // seen per package, so a package's TV entry wins over its phone launcher entry.
        for (category in listOf("android.intent.category.LEANBACK_LAUNCHER", "android.intent.category.LAUNCHER")) {
            val infos = packageManager.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(category), PackageManager.MATCH_ALL)
            for (info in infos) {
                val packageName = info.activityInfo.packageName
                // Packages in HIDDEN_PACKAGES, this app's own packages among them, never appear.
                if (!HIDDEN_PACKAGES.contains(packageName)) {
                    byPackage.putIfAbsent(packageName, info)
                }
            }
        }
        val found = ArrayList<FavoriteItem>()
        for ((packageName, info) in byPackage) {
            var app: FavoriteItem? = null
            try {
                // The launch intent targets the resolved activity explicitly and starts it as a
                // new task, resetting that task if needed.
                val launch =
                    Intent(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_LAUNCHER)
                        .setComponent(ComponentName(packageName, info.activityInfo.name))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                val flags = info.activityInfo.applicationInfo.flags
                val defaultLabel = info.loadLabel(packageManager).toString()
                // A label resource from KnownApps replaces the package's own label when one is
                // listed.
                val labelRes = (KnownApps.apps as Map<*, *>)[packageName] as Int?
                val label = labelRes?.let { getString(it) } ?: defaultLabel
                // Apps without FLAG_SYSTEM count as user apps.
                val userApp = flags and ApplicationInfo.FLAG_SYSTEM == 0
                // getPackageInfo throws when the package is gone by now; the catch below then
                // skips this app instead of failing the whole list.
                val lastUpdateTime = packageManager.getPackageInfo(packageName, 0).lastUpdateTime
                app = FavoriteItem(packageName, label, info, launch, userApp, lastUpdateTime)
            } catch (_: Throwable) {
            }
            if (app != null) found.add(app)
        }
        // The result is sorted with SortComparator(6), not left in query order.
        return found.sortedWith(SortComparator(6))
    }

    fun moveFavorite(
        packageName: String,
        offset: Int,
    ) {
        val ids = ArrayList(loadFavorites().map { it.packageName })
        val from = ids.indexOf(packageName)
        // The target index is clamped to the list: with [a, b, c], moving c by -1 gives index 1
        // and [a, c, b]; moving a by -1 clamps to 0, equal to from, so nothing changes.
        val to = (offset + from).coerceIn(0, ids.lastIndex)
        // An id not in the list (from = -1) or a move that stays in place leaves storage and views
        // untouched.
        if (from >= 0 && from != to) {
            ids.add(to, ids.removeAt(from))
            prefs.saveFavorites(ids)
            refreshFavorites()
            // Focus follows the moved favourite to its new place.
            focusKey = "fav:$packageName"
            restoreFocus()
        }
    }

    fun vendorHomeIntent(): Intent? {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage("com.xgimi.home")
        // Resolution tries default-category matches first and then any match; null when the
        // package has no home activity.
        val info =
            packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                ?: packageManager.resolveActivity(intent, 0)
                ?: return null
        val activityInfo = info.activityInfo
        return intent
            .setComponent(ComponentName(activityInfo.packageName, activityInfo.name))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    @JvmOverloads
    fun openSettings(
        category: String? = null,
        item: String? = null,
        fallbackItem: String? = null,
    ) {
        // CLEAR_TOP with SINGLE_TOP reuses a running SettingsActivity and closes what is above it
        // instead of stacking another copy; null arguments are put as null extras.
        startActivity(
            Intent(this, SettingsActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("category", category)
                .putExtra("item", item)
                .putExtra("fallbackItem", fallbackItem),
        )
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // The three saved values are written by onSaveInstanceState under the same keys.
        focusKey = savedState?.getString(KEY_FOCUS)
        allApps = savedState?.getBoolean(KEY_ALL_APPS) ?: false
        gridReturn = savedState?.getString(KEY_GRID_RETURN)
        prefs = FavoritesStore(this)
        UiHelper.setImmersiveStatusBar(this)
        appliedTheme = LookStore.current.theme
        val root =
            LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                isFocusableInTouchMode = true
                setPadding(0, UiHelper.dpToPx(this@HomeActivity, 27), 0, UiHelper.dpToPx(this@HomeActivity, 27))
                clipChildren = false
                clipToPadding = false
            }
        val header =
            LinearLayout(this).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(
                    UiHelper.dpToPx(this@HomeActivity, 48),
                    0,
                    UiHelper.dpToPx(this@HomeActivity, 48),
                    0,
                )
                clipChildren = false
                clipToPadding = false
                addView(
                    UiHelper.createBrandHeader(this@HomeActivity, 40f),
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT).apply { weight = 1f },
                )
                addView(
                    LinearLayout(this@HomeActivity).apply {
                        orientation = LinearLayout.VERTICAL
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        setPadding(UiHelper.dpToPx(this@HomeActivity, 14), 0, UiHelper.dpToPx(this@HomeActivity, 14), 0)
                        background =
                            UiHelper.createCardBackground(
                                this@HomeActivity,
                                (LookStore.current.theme.panelColor or 0xff000000.toInt()) and 0xffffff or 0xcc000000.toInt(),
                                false, 13, 4,
                            )
                        clock = UiHelper.createTextView(this@HomeActivity, "", 28f, TEXT_COLOR)
                        clock.typeface = UiHelper.mediumTypeface
                        clock.letterSpacing = -0.035f
                        date = UiHelper.createTextView(this@HomeActivity, "", 14f, MUTED_COLOR)
                        addView(
                            clock,
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                            ),
                        )
                        addView(
                            date,
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                            ).apply { topMargin = UiHelper.dpToPx(this@HomeActivity, 3) },
                        )
                    },
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, UiHelper.dpToPx(this@HomeActivity, 54)).apply {
                        rightMargin = UiHelper.dpToPx(this@HomeActivity, 12)
                    },
                )
            }
        // The header row has no scroller and uses the header itself as container and root, so
        // quick buttons follow the brand and clock and refreshRow never trims its margin.
        headerRow = HomeRow(header, null, header)
        headerRows.add(headerRow)
        val networkLabel = getString(R.string.home_network)
        network = createQuickButton(networkLabel, R.drawable.ic_network)
        // The three quick buttons go in at creation and nothing here removes them, so headerRow is
        // never empty afterwards.
        addTile(
            headerRow,
            ItemSpec(
                "quick:network",
                network,
                networkLabel,
                networkLabel,
                HomeAction(this, 1),
                null,
            ),
        )
        val panelLabel = getString(R.string.quick_panel_label)
        addTile(
            headerRow,
            ItemSpec(
                "quick:panel",
                createQuickButton(panelLabel, R.drawable.ic_settings),
                panelLabel,
                getString(R.string.home_open_quick_panel),
                HomeAction(this, 2),
                null,
            ),
        )
        val settingsLabel = getString(R.string.home_settings)
        addTile(
            headerRow,
            ItemSpec(
                "quick:settings",
                createQuickButton(settingsLabel, R.drawable.ic_system),
                settingsLabel,
                getString(R.string.home_open_settings),
                HomeAction(this, 3),
                null,
            ),
        )
        root.addView(
            header,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(this, 63)).apply { bottomMargin = UiHelper.dpToPx(this@HomeActivity, 12) },
        )
        vscroll =
            KeyAwareScrollView(this, 2).apply {
                isFocusable = false
                isVerticalScrollBarEnabled = false
                overScrollMode = View.OVER_SCROLL_NEVER
                setPadding(0, UiHelper.dpToPx(this@HomeActivity, 2), 0, UiHelper.dpToPx(this@HomeActivity, 2))
            }
        // rowsBox and grid overlap in one FrameLayout inside the scroller; showAllApps and
        // leaveAllApps toggle which one is visible.
        val content = FrameLayout(this)
        rowsBox =
            LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                clipChildren = false
                clipToPadding = false
            }
        grid =
            LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                clipChildren = false
                clipToPadding = false
                visibility = View.GONE
            }
        content.addView(rowsBox)
        content.addView(grid)
        vscroll.addView(content)
        root.addView(vscroll, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0).apply { weight = 1f })
        // The update row is created first so it sits at the top, and stays hidden until
        // refreshUpdateRow finds something to show.
        val hiddenRow = addRow(null, null)
        hiddenRow.root.visibility = View.GONE
        updateRow = hiddenRow
        favRow = addRow(getString(R.string.home_favorites), getString(R.string.home_sort_favorites))
        inputsRow =
            addRow(
                getString(R.string.home_inputs),
                if (HomeSupport.defaultSupport == SupportLevel.UNTESTED) getString(R.string.apps_beta) else null,
            )
        quickRow = addRow(getString(R.string.home_projector), null)
        appsRow = addRow(getString(R.string.home_apps), null)
        footer =
            UiHelper.createTextView(this, getString(R.string.home_loading), 14f, MUTED_COLOR).apply {
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }
        root.addView(
            View(this).apply { setBackgroundColor(UiHelper.getPanelColor()) },
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(this@HomeActivity, 1)).apply {
                leftMargin = UiHelper.dpToPx(this@HomeActivity, 48)
                rightMargin = UiHelper.dpToPx(this@HomeActivity, 48)
            },
        )
        root.addView(
            footer,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(this@HomeActivity, 32)).apply {
                leftMargin = UiHelper.dpToPx(this@HomeActivity, 48)
                rightMargin = UiHelper.dpToPx(this@HomeActivity, 48)
            },
        )
        // The backdrop sits under the root in a FrameLayout and fills the screen behind all
        // content.
        backdrop = LookView(this, true).apply { bind(LookStore.current, false) }
        setContentView(
            FrameLayout(this).apply {
                addView(backdrop, FrameLayout.LayoutParams(-1, -1))
                addView(root, FrameLayout.LayoutParams(-1, -1))
            },
        )
        // The root is focusable in touch mode, so focus has somewhere to stay before any tile
        // exists.
        root.requestFocus()
        updateClock()
        val repository = TvInputRepository(this)
        loader = repository
        TaskDispatcher.runOnIo(DispatchTask2(applicationContext, this, 26))
        // Both startup reads run on the IO executor; the repository is kept in loader for later
        // reloads and the onStart subscription.
        TaskDispatcher.runOnIo(HomeStateTask(this, repository, 1))
    }

    override fun onDestroy() {
        // Dismissing here avoids leaking the dialog's window when the activity is destroyed with a
        // menu open.
        menuDialog?.dismiss()
        menuDialog = null
        super.onDestroy()
    }

    // Back is swallowed on key-down and handled on key-up.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consuming the down event keeps the default handler from finishing the activity before
        // onKeyUp decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) return true
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In the grid, Back closes it and returns focus to where the grid was opened from.
            if (allApps) {
                leaveAllApps(gridReturn)
                return true
            }
            // On the first favourite, Back closes the activity only when it is not the home app;
            // as home it is just consumed.
            if (favRow.items.firstOrNull()?.view?.hasFocus() == true) {
                if (!homeRole) finish()
                return true
            }
            // Elsewhere in leanback mode, Back jumps to the first favourite and scrolls the row
            // and page to the start.
            if (leanback) {
                if (allApps) leaveAllApps("home:top")
                favRow.items.firstOrNull()?.view?.requestFocus()
                favRow.scroller?.scrollTo(0, 0)
                vscroll.scrollTo(0, 0)
            }
            // Back is always consumed here and never reaches the default handler.
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // An intent carrying the home category refreshes the footer.
        if (intent.hasCategory(Intent.CATEGORY_HOME)) refreshFooter()
    }

    override fun onPause() {
        resumed = false
        // Each registration made in onResume is undone here.
        UpdateChecker.listeners.remove(networkListener)
        UpdateChecker.releaseActivity(this)
        try {
            // Unregistering throws when the callback or receiver is not registered, so failures
            // are ignored.
            getSystemService(ConnectivityManager::class.java)!!.unregisterNetworkCallback(networkCallback)
        } catch (_: Throwable) {
        }
        try {
            unregisterReceiver(timeReceiver)
        } catch (_: Throwable) {
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // On a theme change the activity is rebuilt, returning before any listener or receiver is
        // registered for this instance.
        if (appliedTheme !== LookStore.current.theme) {
            recreate()
            return
        }
        backdrop.bind(LookStore.current, false)
        resumed = true
        UpdateChecker.listeners.add(networkListener)
        // The started flag lets SettingsLoader run only while the flag is unset, not on every
        // resume.
        if (!UpdateChecker.started) {
            UpdateChecker.started = true
            BackgroundRunner.execute(SettingsLoader(applicationContext, 21))
        }
        UpdateChecker.checkForUpdates(this, false)
        refreshUpdateRow()
        try {
            getSystemService(ConnectivityManager::class.java)!!.registerDefaultNetworkCallback(networkCallback)
        } catch (_: Throwable) {
        }
        LicenseManager.checkInBackground(this, HomeAction(this, 0), true)
        UiHelper.setImmersiveStatusBar(this)
        // The receiver gets minute ticks and time or zone changes.
        registerReceiver(
            timeReceiver,
            IntentFilter().apply {
                addAction(Intent.ACTION_TIME_TICK)
                addAction(Intent.ACTION_TIME_CHANGED)
                addAction(Intent.ACTION_TIMEZONE_CHANGED)
            },
        )
        updateClock()
        refreshFooter()
        // In leanback mode the inputs and apps sections are reloaded on each resume.
        if (leanback) {
            val repository = loader
            if (repository != null) {
                loadSection("inputs", HomeStateTask(this, repository, 0))
            }
            refreshStatus()
            loadSection("apps", HomeAction(this, 4))
        } else {
            refreshStatus()
        }
    }

    /**
     * Keys match the ones onCreate reads back.
     */
    override fun onSaveInstanceState(state: Bundle) {
        state.putString(KEY_FOCUS, focusKey)
        state.putBoolean(KEY_ALL_APPS, allApps)
        state.putString(KEY_GRID_RETURN, gridReturn)
        super.onSaveInstanceState(state)
    }

    override fun onStart() {
        super.onStart()
        LicenseManager.listeners.add(licenseListener)
        refreshLicenseTile()
        // A null loader leaves subscription null, and onStop handles that.
        subscription = loader?.registerListener(HomeAction(this, 12))
    }

    override fun onStop() {
        LicenseManager.listeners.remove(licenseListener)
        subscription?.close()
        subscription = null
        super.onStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Regaining window focus while resumed, for example after a dialog closes, refreshes the
        // footer and status.
        if (hasFocus && resumed) {
            refreshFooter()
            refreshStatus()
        }
    }

    fun resolveSources(repository: TvInputRepository?): ArrayList<HomeInput> {
        // Inputs are built against the current quick-settings input and labelled with their
        // parents.
        val snapshot = repository?.buildInputs(quickSettings?.input)
        if (snapshot != null) {
            return InputLabeler.labelInputs(snapshot.sources, snapshot.parents) as ArrayList<HomeInput>
        }
        // Without a snapshot, plain sources are labelled with no parents; a null repository yields
        // an empty labelled list.
        val inputs = repository?.buildInputs(null)?.sources
        return InputLabeler.labelInputs(inputs ?: emptyList<Any>(), emptyMap<Any, Any>()) as ArrayList<HomeInput>
    }

    fun loadSection(
        key: String,
        block: () -> Any?,
    ) {
        // Calls from other threads are reposted to the main looper, so loadingKeys and pendingKeys
        // are only touched there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TaskDispatcher.mainHandler.post(HomeSectionRunnable(this, key, block, 0))
            return
        }
        if (isDestroyed) return
        // One read per key at a time; a request made meanwhile is queued.
        if (!loadingKeys.add(key)) {
            pendingKeys.add(key)
            return
        }
        // The block runs on the IO executor with this key.
        TaskDispatcher.runOnIo(ActionTask2(this, block, key, 11))
    }

    fun refreshStatus() {
        // Like loadSection, this reposts itself to the main thread first.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TaskDispatcher.mainHandler.post(HomeRefreshRunnable(this, 0))
            return
        }
        if (isDestroyed) return
        // The network label updates on every call, before the dedupe below.
        network.text = NetworkLabels.currentNetworkLabel(this)
        var held: Boolean? = null
        // A failed or missing RoleManager leaves held null, which counts as not holding the home
        // role.
        try {
            val roleManager = getSystemService(RoleManager::class.java)
            held = roleManager != null && roleManager.isRoleHeld(RoleManager.ROLE_HOME)
        } catch (_: Throwable) {
        }
        homeRole = held == true
        // The quick-settings read uses the "quick" key, so at most one is in flight.
        if (!loadingKeys.add("quick")) {
            pendingKeys.add("quick")
            return
        }
        // TaskDispatcher.postDelayed gets a 4000 ms delay, a task referring to readQuick and a
        // HomeUpdateHandler.
        TaskDispatcher.postDelayed(
            4000L,
            ActionTask(0, this, HomeActivity::class.java, "readQuick", "readQuick()Lio/quavero/app/ui/HomeActivity\$Quick;", 0, 0, 22),
            HomeUpdateHandler(this, 4),
        )
    }

    fun rebuildGrid() {
        val favorites = loadFavorites().map { it.packageName }.toSet()
        // focusKey is read before the old tiles go away and written back at the end, so the
        // caller's restoreFocus sees the value held on entry.
        val restoreKey = focusKey
        gridRows.clear()
        grid.removeAllViews()
        grid.addView(
            createSectionHeader(getString(R.string.home_all_apps), getString(R.string.home_options)),
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(this, 30)),
        )
        // Usable width is the screen minus 48dp padding on each side.
        val available = resources.displayMetrics.widthPixels - UiHelper.dpToPx(this, 96)
        // Columns are about 223dp each, clamped to 2..6: at 1920 px and density 1, 1824/223 = 8,
        // clamped to 6.
        val columns = (available / UiHelper.dpToPx(this, 223)).coerceIn(2, 6)
        // The width left after 14dp gaps is split evenly: (1824 - 5*14)/6 = 292 px per tile at
        // density 1.
        val tileWidth = (available - (columns - 1) * UiHelper.dpToPx(this, 14)) / columns
        if (apps.isEmpty()) {
            val empty = UiHelper.createTextView(this, getString(R.string.home_no_apps), 18f, MUTED_COLOR)
            empty.setPadding(UiHelper.dpToPx(this, 48), 0, 0, 0)
            grid.addView(
                empty,
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(this, 60)),
            )
        } else {
            var row: HomeRow? = null
            apps.forEachIndexed { index, app ->
                if (index % columns == 0) {
                    val line =
                        LinearLayout(this).apply {
                            clipChildren = false
                            clipToPadding = false
                            setPadding(UiHelper.dpToPx(this@HomeActivity, 48), UiHelper.dpToPx(this@HomeActivity, 9), UiHelper.dpToPx(this@HomeActivity, 48), UiHelper.dpToPx(this@HomeActivity, 9))
                        }
                    // Lines are 148dp, which is the 130dp card plus 9dp top and bottom padding.
                    grid.addView(
                        line,
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(this, 148)),
                    )
                    val lineRow = HomeRow(line, null, line)
                    row = lineRow
                    gridRows.add(lineRow)
                }
                addTile(
                    checkNotNull(row),
                    createAppTile(
                        "app:" + app.packageName,
                        app,
                        tileWidth,
                        favorites.contains(app.packageName),
                        ActionTask2(favorites, app, this, 12),
                    ),
                )
            }
        }
        focusKey = restoreKey
    }

    fun refreshFavorites() {
        val favorites = loadFavorites()
        // The favourites row is rebuilt through refreshRow, so focus stays on the same favourite
        // if it is still there.
        refreshRow(favRow, DispatchCallback(favorites, this, 14))
    }

    fun refreshQuickRow() {
        val projector = quickSettings
        val widthPixels = resources.displayMetrics.widthPixels
        // Six tiles share the width minus 166dp, with a 151dp floor: 1920 px at density 1 gives
        // (1920-166)/6 = 292, while 960 px gives 132, raised to 151.
        val tileWidth = ((widthPixels - UiHelper.dpToPx(this, 166)) / 6).coerceAtLeast(UiHelper.dpToPx(this, 151))
        refreshRow(quickRow, HomeKind(this, projector, tileWidth))
    }

    fun refreshLicenseTile() {
        val licensing = LicenseManager.currentState()
        val free = licensing as? FreeLicense
        val label =
            when {
                // Renewal takes precedence over an ended trial; any other license state shows no
                // tile.
                free != null && free.needsRenewal -> getString(R.string.activation_finish_online)
                free != null && free.trialEnded -> getString(R.string.apps_trial_ended)
                else -> null
            }
        // A changed label, including a change to none, removes the old tile before a new one may
        // be added.
        if (licenseTile?.title != label) {
            val old = licenseTile
            if (old != null) {
                val view = old.view
                val wasFocused = view.hasFocus()
                headerRow.items.remove(old)
                headerRow.container.removeView(view)
                // focusIndex is clamped to the shorter header, and focus on the removed button
                // moves to the last header tile.
                headerRow.focusIndex = headerRow.focusIndex.coerceAtMost(headerRow.items.lastIndex)
                licenseTile = null
                if (wasFocused) headerRow.items.last().view.requestFocus()
            }
        }
        // With an unchanged label the existing tile is kept and nothing is rebuilt.
        if (label != null && licenseTile == null) {
            val button = createQuickButton(label, R.drawable.ic_add)
            val summary =
                getString(
                    if (free != null && free.needsRenewal) {
                        R.string.activation_title
                    } else {
                        R.string.apps_activate_hint
                    },
                )
            val tile =
                ItemSpec(
                    "license:activate",
                    button,
                    label,
                    summary,
                    HomeAction(this, 5),
                    null,
                )
            addTile(headerRow, tile)
            licenseTile = tile
        }
    }

    fun refreshUpdateRow() {
        val release = UpdateChecker.findUndismissedUpdate(this)
        val pending = UpdateChecker.getWhatsNew(this)
        // The chooser hint is fetched only when a what's-new entry is pending.
        val stored = if (pending != null) UpdateChecker.getHomeChooserHint(this) else null
        val displayed = Triple(release?.code, pending?.code, stored)
        if (updateState == displayed) return
        updateState = displayed
        // The row is visible when there is either an available release or a pending what's-new
        // entry.
        updateRow.root.visibility = if (release == null && pending == null) View.GONE else View.VISIBLE
        refreshRow(
            updateRow,
            ListFiller(this, release, pending, stored, 0),
        )
        // The footer is refreshed only when the displayed update state changed.
        refreshFooter()
    }

    fun restoreFocus() {
        // Tiles are looked up by id in the current mode's rows, then in the header, then the first
        // grid tile or first favourite, and finally the last header tile.
        val rows = if (allApps) gridRows else headerRows
        val target =
            rows.firstNotNullOfOrNull { row -> row.items.firstOrNull { it.id == focusKey } }
                ?: headerRow.items.firstOrNull { it.id == focusKey }
                ?: (if (allApps) gridRows.firstOrNull() else favRow)?.items?.firstOrNull()
                ?: headerRow.items.last()
        // On success the key is normalised to the focused tile and the footer describes it.
        if (target.view.requestFocus()) {
            focusKey = target.id
            footer.text = describeTile(target)
            return
        }
        // If the view refused focus, for example while not yet laid out, leanback mode asks the
        // user to pick a tile.
        if (leanback) {
            footer.setText(R.string.home_choose_tile)
        }
    }

    companion object {
        @JvmField
        val ACCENT_COLOR = Color.rgb(136, 207, 158)

        /**
         * Packages excluded from the launcher list, this app's own packages among them.
         */
        @JvmField
        val HIDDEN_PACKAGES = setOf("com.android.newsettings", "io.quavero.app", "io.quavero.app.preview")

        private const val TEXT_COLOR = -2577
        private const val MUTED_COLOR = -3228493
        /**
         * Bundle keys shared by onCreate and onSaveInstanceState.
         */
        private const val KEY_FOCUS = "focus"
        private const val KEY_ALL_APPS = "allApps"
        private const val KEY_GRID_RETURN = "gridReturn"

        /** Shrinks the text to fit [maxWidth], down to [minSp], and allows a second line if it still overflows. */
        @JvmStatic
        fun fitText(
            view: TextView,
            maxWidth: Int,
            minSp: Float,
        ) {
            val measured = view.paint.measureText(view.text.toString())
            // A non-positive width, or text that already fits, leaves the view untouched.
            if (maxWidth > 0) {
                val limit = maxWidth.toFloat()
                if (!(measured <= limit)) {
                    val minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minSp, view.resources.displayMetrics)
                    // The size scales by limit/measured: 36 px text measuring 300 px against a 225
                    // px limit becomes 27 px, unless that falls below minSp, in which case minSp
                    // is used.
                    val scaled = view.textSize * limit / measured
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (!(scaled < minSize)) scaled else minSize)
                    // If the text still overflows at the final size, a second line is allowed so
                    // it wraps instead of cutting off.
                    if (view.paint.measureText(view.text.toString()) > limit) {
                        view.maxLines = 2
                    }
                }
            }
        }

        @JvmStatic
        fun createQuickTile(
            activity: HomeActivity,
            width: Int,
            category: String?,
            item: String,
            icon: Int,
            title: String,
            subtitle: String,
            description: String,
            fallbackItem: String?,
        ): ItemSpec =
            activity.createInfoTile(
                "quick:$item",
                icon,
                title,
                subtitle,
                width,
                description = description,
                action = DialogActionTask(activity, category, item, fallbackItem, 7),
            )
    }
}
