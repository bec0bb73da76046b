/*
 * Checks Home's rows, built from the catalogs of two stub addons, cinema and anime, and the
 * catalog order screen that reorders and hides them. Before each test the saved row order and
 * hidden rows are emptied and both addons installed, so every catalog that loads shows in the
 * addons' order. Tests read HomeViewModel's state, call its focus and paging methods directly,
 * switch TMDB on and off, and work the order screen both by keys and through
 * CatalogOrderViewModel. Loads are asynchronous, so each check waits with settleUntil.
 */
package com.valvorio.tv.ui.screens.home

import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import androidx.compose.ui.test.assertContentDescriptionEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import com.valvorio.tv.MainActivity
import com.valvorio.tv.StubServer
import com.valvorio.tv.call
import com.valvorio.tv.data.local.AddonPreferences
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.data.local.TmdbSettingsDataStore
import com.valvorio.tv.press
import com.valvorio.tv.settleUntil
import com.valvorio.tv.ui.screens.addon.CatalogOrderViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class HomeTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Row keys as HomeViewModel reports them; broken is the anime catalog whose loads always fail.
     */
    private val movies = "org.stub.cinema_movie_top"
    private val series = "org.stub.cinema_series_top"
    private val anime = "org.stub.anime_series_popular"
    private val broken = "org.stub.anime_series_broken"

    /** Home's and the catalog order screen's ViewModels, made by the app's own factory. */
    private val home by lazy { ViewModelProvider(compose.activity)[HomeViewModel::class.java] }
    private val catalogOrder by lazy { ViewModelProvider(compose.activity)[CatalogOrderViewModel::class.java] }

    private fun rowKeys() = home.uiState.value.rows.map { it.key }

    /**
     * first throws if no row has this key, so call it only once that row is known to be present.
     */
    private fun row(key: String) = home.uiState.value.rows.first { it.key == key }

    /**
     * Waits for Home's rows to be [keys] and for the catalog order screen to list the same shown, in
     * the same order: its moves and toggles start from the list it holds.
     */
    private fun settleOnRows(vararg keys: String) = compose.settleUntil {
        // The order screen also lists broken, which never has a row, so it is taken out before
        // comparing; List minus drops its one occurrence.
        rowKeys() == keys.toList() && catalogOrder.uiState.value.items.filter { it.enabledOnHome }.map { it.key } - broken == keys.toList()
    }

    @Before
    fun installTheStandInAddons() = runBlocking {
        val app = compose.activity.application
        // Empty lists mean no saved order and no hidden row. runBlocking completes these
        // suspending writes before the test body runs.
        LayoutPreferenceDataStore(app).setHomeCatalogOrderKeys(emptyList())
        LayoutPreferenceDataStore(app).setDisabledHomeCatalogKeys(emptyList())
        AddonPreferences(app).updateInstalledAddonUrls { listOf("${StubServer.url}/addons/cinema", "${StubServer.url}/addons/anime") }
    }

    @Test
    fun rowsComeFromEveryCatalogThatLoads() {
        // The anime addon's second catalog always fails: its row is absent, the others stay.
        compose.settleUntil { rowKeys() == listOf(movies, series, anime) }
        assertEquals("Top Movies", row(movies).title)
        // The first page holds 20 items; more are added only by paging, as the next test shows.
        assertEquals(20, row(movies).items.size)
        assertEquals("Iron Harbor", row(movies).items.first().heroPreview.title)
    }

    @Test
    fun rowsPageUntilAPageAddsNothing() {
        compose.settleUntil { movies in rowKeys() }
        // Focus far from the row's end loads nothing more.
        home.onCatalogItemFocused(FocusedCatalogSelection(movies, 3))
        compose.waitForIdle()
        assertEquals(20, row(movies).items.size)
        // Index 17 of 0 to 19 is near enough to the end to load the next page: 20 items grow to
        // 40.
        home.onCatalogItemFocused(FocusedCatalogSelection(movies, 17))
        compose.settleUntil { row(movies).items.size == 40 }
        home.loadMoreCatalogItems(movies)
        // A short page of five takes 40 to 45, but paging does not stop there; only the empty page
        // after it ends paging.
        compose.settleUntil { row(movies).items.size == 45 }
        // The page after the last is empty: paging ends and the items stay.
        home.loadMoreCatalogItems(movies)
        compose.settleUntil { home.catalogsMap[movies]?.hasMore == false }
        // A call after paging has ended changes nothing and leaves no load pending.
        home.loadMoreCatalogItems(movies)
        compose.waitForIdle()
        assertEquals(45, row(movies).items.size)
        // Keys stay distinct, so no page was added twice.
        assertEquals(45, row(movies).items.map { it.key }.distinct().size)
        assertFalse(home.catalogsMap[movies]!!.isLoadingMore)
    }

    @Test
    fun theHeroTakesTmdbsDescriptionWhileTmdbIsActive() {
        compose.settleUntil { movies in rowKeys() }
        val tmdb = TmdbSettingsDataStore(compose.activity.application)
        val tmdbText = hasText("Iron Harbor, as TMDB describes it: action.")
        // Both a key and the enabled flag are set, inside compose.call since the setters suspend.
        compose.call { tmdb.setApiKey("tmdb-stub-key"); tmdb.setEnabled(true) }
        // The hero shows the first card, Iron Harbor, as it takes focus from the sidebar.
        compose.press(KEYCODE_DPAD_CENTER)
        compose.settleUntil { compose.onAllNodes(tmdbText).fetchSemanticsNodes().isNotEmpty() }
        // Without TMDB, the addon's description again.
        compose.call { tmdb.setEnabled(false); tmdb.setApiKey("") }
        compose.settleUntil { compose.onAllNodes(tmdbText).fetchSemanticsNodes().isEmpty() }
        compose.onNode(hasText("Iron Harbor: action film from 1996.")).assertExists()
    }

    @Test
    fun catalogOrderScreenReordersAndHidesHomeRows() {
        settleOnRows(movies, series, anime)
        // As a remote would: the sidebar's Settings, its Catalogs, whose second row takes focus
        // once the list has loaded, then Top Movies' hide button.
        compose.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER)
        // The Catalogs list must load before any row takes focus, so the keys after this wait for
        // it.
        compose.settleUntil { compose.onAllNodes(isFocused()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(isFocused()).assertContentDescriptionEquals("Move up")
        // Up to Top Movies, right to its hide button, then press.
        compose.press(KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER)
        // Four entries: the three rows that load, plus broken.
        compose.settleUntil { catalogOrder.uiState.value.items.size == 4 }
        settleOnRows(series, anime)
        catalogOrder.toggleCatalogOnHome(movies)
        settleOnRows(movies, series, anime)
        // The failing catalog is listed for ordering, after the ones that load.
        assertEquals(listOf(movies, series, anime, broken), catalogOrder.uiState.value.items.map { it.key })
        // Item 2, anime, moves up one: movies, anime, series.
        catalogOrder.moveCatalog(2, -1)
        settleOnRows(movies, anime, series)
        // Item 0, movies, moves down one: anime, movies, series.
        catalogOrder.moveCatalog(0, 1)
        settleOnRows(anime, movies, series)
        catalogOrder.toggleCatalogOnHome(movies)
        settleOnRows(anime, series)
        assertFalse(catalogOrder.uiState.value.items.first { it.key == movies }.enabledOnHome)
        // Shown again, it returns to its place in the order.
        catalogOrder.toggleCatalogOnHome(movies)
        settleOnRows(anime, movies, series)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startStubs() = StubServer.start()
    }
}
