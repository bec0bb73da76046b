/*
 * Drives the Search page of MainActivity under Robolectric against StubServer's addons and reads
 * SearchViewModel's uiState to check suggestions, search rows, row paging, the discover grid and
 * the empty state. StubServer starts once for the class. Before each test, the installed addon
 * list is replaced with the cinema and anime addons in that order, which fixes the row order the
 * assertions expect. Some tests reach the page by remote key presses through openSearch, and
 * others call the ViewModel's methods directly. Every wait goes through settleUntil on a state
 * condition rather than a fixed delay.
 */
package com.valvorio.tv.ui.screens.search

import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import com.valvorio.tv.MainActivity
import com.valvorio.tv.StubServer
import com.valvorio.tv.TvRemote
import com.valvorio.tv.data.local.AddonPreferences
import com.valvorio.tv.settleUntil
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Every test runs on a 960 by 540 dp landscape television screen at xhdpi, so the remote key paths
 * and the visible rows are the same on each run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class SearchTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Row keys join addonId, apiType and catalogId with underscores, as rowKeys builds them, so
     * these compare directly with its output.
     */
    private val movies = "org.stub.cinema_movie_top"
    private val series = "org.stub.cinema_series_top"
    private val animeSearch = "org.stub.anime_series_search"

    /** The Search page's ViewModel, made by the app's own factory. */
    private val search by lazy { ViewModelProvider(compose.activity)[SearchViewModel::class.java] }

    /**
     * Reads the current value on each call, so a condition polled by settleUntil sees every new
     * state rather than one captured snapshot.
     */
    private fun state() = search.uiState.value

    /**
     * For example, a row from addon org.stub.cinema with apiType movie and catalogId top becomes
     * org.stub.cinema_movie_top.
     */
    private fun rowKeys() = state().catalogRows.map { "${it.addonId}_${it.apiType}_${it.catalogId}" }

    /**
     * runBlocking makes the addon list written before the test body runs. The lambda ignores the
     * old list, so earlier tests' installs never carry over.
     */
    @Before
    fun installTheStandInAddons() = runBlocking {
        // The cinema addon comes first, and that order is the one the rows follow.
        AddonPreferences(compose.activity.application)
            .updateInstalledAddonUrls { listOf("${StubServer.url}/addons/cinema", "${StubServer.url}/addons/anime") }
    }

    /** As a remote would: the sidebar's Search entry, whose query field then takes focus. */
    private fun openSearch() {
        // Waiting for discover catalogs means the addons have loaded before any key is pressed, so
        // the Search entry leads to a page with data.
        compose.settleUntil { state().discoverCatalogs.isNotEmpty() }
        // DOWN moves from the sidebar's first entry to Search and CENTER opens it. waitForIdle
        // after each key lets focus settle before the next one.
        listOf(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER).forEach {
            // The key is sent to the activity on the UI thread.
            compose.runOnUiThread { TvRemote.press(compose.activity, it) }
            compose.waitForIdle()
        }
        // Only a node that is both focused and takes text input counts, so the test knows typing
        // will reach the query field.
        compose.settleUntil { compose.onAllNodes(isFocused() and hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun typingSuggestsAndDoneShowsRowsFromBothAddons() {
        openSearch()
        // Typing goes to whatever is focused, which openSearch left on the query field.
        compose.onNode(isFocused()).performTextInput("star")
        // Four titles match this query. The wait ends only when all of them are in.
        compose.settleUntil { state().suggestions.size == 4 }
        compose.onNodeWithText("Starlight Couriers").assertExists()
        // The IME action submits the query as a search.
        compose.onNode(isFocused()).performImeAction()
        // Every catalog with a search extra, the anime addon's search-only one too, in addon order.
        compose.settleUntil { !state().isSearching && rowKeys() == listOf(movies, series, animeSearch) }
        // A submitted search clears the suggestions.
        assertTrue(state().suggestions.isEmpty())
        // The row title shows the search rows are rendered as well as held in state.
        compose.onNodeWithText("Top Movies").assertExists()
    }

    @Test
    fun suggestionsAreRankedAndCappedAndAStaleAnswerIsDropped() {
        compose.settleUntil { state().discoverCatalogs.isNotEmpty() }
        // Sets the query on the ViewModel without the UI, so suggestions load without any focus
        // handling.
        search.onQueryChange("the")
        // Nine titles match this query and the list stops at eight.
        compose.settleUntil { state().suggestions.size == 8 }
        // Titles starting with the query first, shortest first; nine match, the worst is cut.
        val suggestions = state().suggestions
        assertEquals("The Long Watch", suggestions.first())
        assertEquals("Beyond the Star Sea", suggestions.last())
        assertFalse("Blade of the Morning Star" in suggestions)
        // An answer for text no longer in the field changes nothing.
        val cinema = state().discoverCatalogs.first().addon
        // The same suggestions list is compared by equality afterwards, so any change made by this
        // late answer would fail the test.
        runBlocking { loadSuggestionCatalog(search, cinema, cinema.catalogs.first(), "star", ConcurrentHashMap.newKeySet(), "star") }
        compose.waitForIdle()
        assertEquals(suggestions, state().suggestions)
    }

    @Test
    fun loadMoreAppendsToARowUntilAPageAddsNothing() {
        compose.settleUntil { state().discoverCatalogs.isNotEmpty() }
        // A one-letter query matches enough items to need several pages.
        search.submitSearch("e")
        // The first page holds 20 items.
        compose.settleUntil { state().catalogRows.firstOrNull()?.items?.size == 20 }
        search.loadMoreCatalogItems(movies)
        // The second page adds 19, for 39 in all.
        compose.settleUntil { state().catalogRows.first().items.size == 39 }
        search.loadMoreCatalogItems(movies)
        // The third request adds nothing new, which ends paging for the row.
        compose.settleUntil { search.catalogsMap[movies]?.hasMore == false }
        // The ids are counted as distinct, so a repeated page would show up as a mismatch in this
        // count.
        assertEquals(39, state().catalogRows.first().items.map { it.id }.distinct().size)
        // The loading flag must be cleared once paging ends, or the row would look busy for good.
        assertFalse(search.catalogsMap[movies]!!.isLoadingMore)
    }

    @Test
    fun discoverPagesAndFiltersByGenre() {
        // With no query, discover opens on the first addon's first catalog and shows 20 items per
        // page.
        compose.settleUntil { state().discoverResults.size == 20 }
        assertEquals(movies, state().selectedDiscoverCatalogKey)
        // LoadMore is the grid's action while more pages may follow.
        assertEquals(DiscoverGridAction.LoadMore, state().discoverGridAction)
        search.loadMoreDiscoverResults()
        compose.settleUntil { state().discoverResults.size == 40 }
        search.loadMoreDiscoverResults()
        // The third page holds only 5, for 45 in all.
        compose.settleUntil { state().discoverResults.size == 45 }
        // The page after the last brings nothing new: paging ends.
        search.loadMoreDiscoverResults()
        // The grid's action switches to None once a page adds nothing.
        compose.settleUntil { state().discoverGridAction == DiscoverGridAction.None }
        assertEquals(45, state().discoverResults.size)
        // The page that added nothing leaves discoverPage at 3.
        assertEquals(3, state().discoverPage)
        // Picking a genre reloads the grid from the start with only that genre.
        search.selectDiscoverGenre("Comedy")
        compose.settleUntil { !state().discoverLoading && state().discoverResults.isNotEmpty() }
        // Thirteen items carry this genre, and every one must list it.
        assertEquals(13, state().discoverResults.size)
        assertTrue(state().discoverResults.all { "Comedy" in it.genres })
    }

    @Test
    fun aQueryWithNoMatchShowsTheEmptyState() {
        openSearch()
        compose.onNode(isFocused()).performTextInput("zzzz")
        compose.onNode(isFocused()).performImeAction()
        // The check waits for the query to be recorded and the search to finish, so the empty
        // state is not confused with a search still running.
        compose.settleUntil { state().submittedQuery == "zzzz" && !state().isSearching }
        compose.onNodeWithText("No Results").assertExists()
    }

    /**
     * StubServer starts once for the class, before the activity rule launches MainActivity for
     * each test.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStubs() = StubServer.start()
    }
}
