/*
 * Runs `MainActivity` under Robolectric on a TV-sized landscape screen, with the stub server's
 * cinema addon installed before each test, and checks how MDBList settings shape home rows, the
 * catalog order page and detail-page ratings. MDBList is off until a test stores a key and enables
 * it. The test then waits for view-model state to settle rather than reading it at once. After
 * each test `resetIntegrationSettings` undoes the settings, so no test inherits another's lists or
 * ratings.
 */
package com.valvorio.tv.data.repository

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import com.valvorio.tv.MainActivity
import com.valvorio.tv.PageEntry
import com.valvorio.tv.StubServer
import com.valvorio.tv.data.local.AddonPreferences
import com.valvorio.tv.data.local.MDBListSettingsDataStore
import com.valvorio.tv.domain.model.MDBListRatingSource
import com.valvorio.tv.resetIntegrationSettings
import com.valvorio.tv.settleUntil
import com.valvorio.tv.ui.screens.addon.CatalogOrderViewModel
import com.valvorio.tv.ui.screens.detail.MetaDetailsViewModel
import com.valvorio.tv.ui.screens.detail.displayValue
import com.valvorio.tv.ui.screens.detail.metaDetailsArgs
import com.valvorio.tv.ui.screens.home.HomeViewModel
import com.valvorio.tv.ui.screens.settings.MDBListSettingsViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class MDBListTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Lazy, so the activity is only reached after the rule has launched it.
     */
    private val mdbList by lazy { MDBListSettingsDataStore(compose.activity.application) }
    /**
     * Home and catalog order report the cinema addon's two catalogs by these keys.
     */
    private val movies = "org.stub.cinema_movie_top"
    private val series = "org.stub.cinema_series_top"

    @Before
    fun cinemaInstalled() = runBlocking {
        // Cinema is the only installed addon, so before MDBList is on, home holds exactly these
        // two rows.
        AddonPreferences(compose.activity.application).updateInstalledAddonUrls { listOf("${StubServer.url}/addons/cinema") }
    }

    /**
     * Both the key and the switch are set. The first test shows that clearing the key alone is
     * enough to drop every MDBList row.
     */
    private fun mdbListOn() = runBlocking {
        mdbList.setApiKey("mdblist-stub-key")
        mdbList.setEnabled(true)
    }

    /**
     * Each call makes a fresh `PageEntry` owner, so a page opened after the settings change gets
     * its own `MetaDetailsViewModel` rather than the one opened before.
     */
    private fun detail(id: String, type: String) =
        ViewModelProvider(PageEntry("detail", metaDetailsArgs(id, type, null), compose.activity))[MetaDetailsViewModel::class.java]

    @Test
    fun homeShowsTheListsTheSettingsChooseAndClearsThemWithTheKey() {
        val home = ViewModelProvider(compose.activity)[HomeViewModel::class.java]
        val catalogOrder = ViewModelProvider(compose.activity)[CatalogOrderViewModel::class.java]
        fun rowKeys() = home.uiState.value.rows.map { it.key }
        // Waiting for the addon-only rows first means any later change in the rows comes from
        // MDBList.
        compose.settleUntil { rowKeys() == listOf(movies, series) }
        mdbListOn()
        // The personal lists come first, each row a list's items in its order.
        compose.settleUntil { rowKeys() == listOf("mdblist_personal:weekend-picks", "mdblist_personal:space-series", movies, series) }
        val weekendPicks = home.uiState.value.rows.first()
        assertEquals("Weekend Picks", weekendPicks.title)
        assertEquals(listOf("Amber Signal", "Silent Meridian", "Static Bloom", "Paper Kingdoms", "Winter Relay"), weekendPicks.items.map { it.title })

        // A hidden personal list goes; a chosen top list and a custom list added by its URL come.
        runBlocking {
            // Settings name lists as "personal:<user>/<slug>" or "top:<slug>", while home row keys
            // use "mdblist_personal:", "mdblist_custom:" or "mdblist_top:" before the slug.
            mdbList.setPersonalListShown("personal:stubviewer/space-series", false)
            mdbList.setTopListShown("top:action-classics", true)
        }
        val settings = ViewModelProvider(compose.activity)[MDBListSettingsViewModel::class.java]
        // `addCustomList` returns true when it accepts the list URL.
        assertEquals(true, settings.addCustomList("https://mdblist.com/lists/critic/hidden-gems/"))
        // Expected order: personal lists, then custom lists, then top lists, then the addons'
        // catalogs.
        val chosen = listOf("mdblist_personal:weekend-picks", "mdblist_custom:hidden-gems", "mdblist_top:action-classics", movies, series)
        compose.settleUntil { rowKeys() == chosen }
        // Index 2 is the action-classics top list, past the personal list and the custom list.
        assertEquals(listOf("Iron Harbor", "Afterburn", "Thunder Alley"), home.uiState.value.rows[2].items.take(3).map { it.title })
        // The catalog order page orders and hides them with the addons' catalogs.
        compose.settleUntil { catalogOrder.uiState.value.items.map { it.key } == chosen }
        catalogOrder.toggleCatalogOnHome("mdblist_custom:hidden-gems")
        compose.settleUntil { rowKeys() == chosen - "mdblist_custom:hidden-gems" }

        runBlocking { mdbList.setApiKey("") }
        // An empty key turns the integration off. Home falls back to the addon rows, and the
        // settings snapshot returns to an empty default `MDBListDiscoverySnapshot`.
        compose.settleUntil { rowKeys() == listOf(movies, series) && settings.uiState.value.snapshot == MDBListDiscoverySnapshot() }
    }

    @Test
    fun aDetailPageShowsTheShownSourcesRatings() {
        val off = detail("tt1000001", "movie")
        compose.settleUntil { off.uiState.value.meta != null }
        // With MDBList off, the page loads its meta but holds no ratings.
        assertEquals(emptyList<Any>(), off.uiState.value.mdbListRatings)

        mdbListOn()
        val movie = detail("tt1000001", "movie")
        compose.settleUntil { movie.uiState.value.mdbListRatings.isNotEmpty() }
        // Each rating prints as its source plus `displayValue()`, in the order the page lists
        // them.
        assertEquals(
            listOf("IMDB 8.9", "TMDB 86", "TOMATOES 96%", "METACRITIC 82", "TRAKT 88", "LETTERBOXD 4.2", "AUDIENCE 93%"),
            movie.uiState.value.mdbListRatings.map { "${it.source} ${it.displayValue()}" },
        )
        // A title opened by its TMDB id is asked by that id; a hidden source is not asked.
        runBlocking { mdbList.setRatingSourceShown(MDBListRatingSource.TOMATOES, false) }
        // Hiding TOMATOES before opening this page leaves six ratings where the movie had seven.
        val show = detail("tmdb:2000010", "series")
        compose.settleUntil { show.uiState.value.mdbListRatings.isNotEmpty() }
        assertEquals(listOf("8.6", "83", "79", "85", "4.0", "90%"), show.uiState.value.mdbListRatings.map { it.displayValue() })
    }

    @After
    fun integrationsOff() = resetIntegrationSettings(compose.activity.application)

    companion object {
        @JvmStatic
        @BeforeClass
        fun startStubs() = StubServer.start()
    }
}
