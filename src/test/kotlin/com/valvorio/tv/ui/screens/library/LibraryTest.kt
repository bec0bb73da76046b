/*
 * Tests the Library page and the detail page's library and watched actions, with the library kept
 * on the device and the cinema addon the only one installed. Before each test the library and
 * progress stores are cleared and the poster layout set to 120 dp wide with 8 dp corners, values a
 * later test changes. Detail ViewModels are built for a PageEntry with the arguments a detail page
 * gets, and their toggles show up in LibraryViewModel's visible items. Entries are also added
 * straight through the repository to exercise the type tabs and the sort orders.
 */
package com.valvorio.tv.ui.screens.library

import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelProvider
import com.valvorio.tv.MainActivity
import com.valvorio.tv.PageEntry
import com.valvorio.tv.StubServer
import com.valvorio.tv.data.local.AddonPreferences
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.data.local.TraktAuthDataStore
import com.valvorio.tv.data.local.libraryPreferencesDataStore
import com.valvorio.tv.data.local.watchProgressDataStore
import com.valvorio.tv.data.repository.LibraryRepositoryImpl
import com.valvorio.tv.domain.model.LibraryEntry
import com.valvorio.tv.press
import com.valvorio.tv.settleUntil
import com.valvorio.tv.ui.screens.detail.MetaDetailsViewModel
import com.valvorio.tv.ui.screens.detail.metaDetailsArgs
import com.valvorio.tv.ui.screens.detail.toggleLibrary
import com.valvorio.tv.ui.screens.detail.toggleMovieWatched
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class LibraryTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val cinema get() = "${StubServer.url}/addons/cinema"
    /**
     * Lazy, as compose.activity exists only once the rule has launched it.
     */
    private val layout by lazy { LayoutPreferenceDataStore(compose.activity.application) }

    /** The Library page's ViewModel, made by the app's own factory. */
    private val library by lazy { ViewModelProvider(compose.activity)[LibraryViewModel::class.java] }

    @Before
    fun anEmptyLibraryAndTheCinemaAddon() = runBlocking {
        val app = compose.activity.application
        app.libraryPreferencesDataStore.edit { it.clear() }
        app.watchProgressDataStore.edit { it.clear() }
        layout.setPosterCardWidthDp(120)
        layout.setPosterCardCornerRadiusDp(8)
        AddonPreferences(app).updateInstalledAddonUrls { listOf(cinema) }
    }

    /** A detail page's ViewModel, made by the app's factory with the page's arguments. */
    private fun detail(id: String, type: String): MetaDetailsViewModel =
        ViewModelProvider(PageEntry("detail", metaDetailsArgs(id, type, cinema), compose.activity))[MetaDetailsViewModel::class.java]

    /**
     * Ids in the order the page shows them, after the selected type tab and sort option are
     * applied.
     */
    private fun visibleIds() = library.uiState.value.visibleItems.map { it.id }

    /**
     * Writes through the repository directly, skipping any detail page; runBlocking waits for each
     * write to finish.
     */
    private fun add(vararg entries: LibraryEntry) = runBlocking { entries.forEach { library.libraryRepository.addToLibrary(it) } }

    @Test
    fun titlesAddedFromDetailAreListedNewestFirstKeptAndOpenedAndRemovedAgain() {
        val movie = detail("tt1000001", "movie")
        val series = detail("tt2000001", "series")
        // Waits for both metas from the cinema addon and for the library's sort option before any
        // toggle.
        compose.settleUntil { movie.uiState.value.meta != null && series.uiState.value.meta != null && library.uiState.value.selectedSortOption != null }
        movie.toggleLibrary()
        compose.settleUntil { movie.uiState.value.isInLibrary }
        series.toggleLibrary()
        // Added last, the series comes first. The message is the one the detail page shows after
        // adding.
        compose.settleUntil { visibleIds() == listOf("tt2000001", "tt1000001") && series.uiState.value.message == "Added to library" }
        // A new repository over the same store, as after a restart, holds both.
        val restarted = LibraryRepositoryImpl(
            TraktAuthDataStore(compose.activity.application),
            (library.libraryRepository as LibraryRepositoryImpl).traktLibraryService,
        )
        assertEquals(setOf("Harbor Lights", "Iron Harbor"), runBlocking { restarted.libraryItems.first() }.map { it.name }.toSet())
        // Sidebar to Library, down to the first poster: ENTER opens its detail page.
        compose.settleUntil { compose.onAllNodes(isFocused()).fetchSemanticsNodes().isNotEmpty() }
        // Down twice on the sidebar to Library, then Enter.
        compose.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        // The All tab takes focus once the page has loaded.
        compose.settleUntil { compose.onAllNodes(isFocused() and hasText("✓ All")).fetchSemanticsNodes().isNotEmpty() }
        // Down to the first poster, the series added last, then Enter. Its detail page shows its
        // season and the remove action.
        compose.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        compose.settleUntil { compose.onAllNodes(hasText("Remove from library")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("Season 1")).assertExists()
        movie.toggleLibrary()
        // Removed through its own ViewModel, the movie leaves the list while the series stays.
        compose.settleUntil { visibleIds() == listOf("tt2000001") && movie.uiState.value.message == "Removed from library" }
    }

    @Test
    fun markingAMovieWatchedAndUnwatched() {
        val movie = detail("tt1000001", "movie")
        compose.settleUntil { movie.uiState.value.meta != null }
        movie.toggleMovieWatched()
        compose.settleUntil { movie.uiState.value.isMovieWatched && movie.uiState.value.message == "Marked watched" }
        movie.toggleMovieWatched()
        compose.settleUntil { !movie.uiState.value.isMovieWatched }
    }

    @Test
    fun typeTabsFollowTheItemsAndPostersTheLayoutSettings() {
        compose.settleUntil { library.uiState.value.selectedSortOption != null }
        // An empty library gives the All tab alone.
        assertEquals(listOf(LibraryTypeTab.all), library.uiState.value.typeTabs)
        add(LibraryEntry("tt1000001", "movie", "Iron Harbor", null, 1), LibraryEntry("tt2000001", "series", "Harbor Lights", null, 2))
        compose.settleUntil { library.uiState.value.typeTabs.map { it.key } == listOf("all", "movie", "series") }
        library.selectTypeTab(LibraryTypeTab("series"))
        // The filter applies at once, with no wait.
        assertEquals(listOf("tt2000001"), visibleIds())
        // The last series leaving takes its tab along, and the page falls back to all.
        runBlocking { library.libraryRepository.removeFromLibrary("tt2000001", "series") }
        compose.settleUntil { library.uiState.value.typeTabs.map { it.key } == listOf("all", "movie") }
        assertEquals(LibraryTypeTab.all, library.uiState.value.selectedTypeTab)
        assertEquals(listOf("tt1000001"), visibleIds())
        runBlocking {
            layout.setPosterCardWidthDp(150)
            layout.setPosterCardCornerRadiusDp(12)
        }
        // The new sizes reach the page's state from the layout store.
        compose.settleUntil { library.uiState.value.let { it.posterCardWidthDp == 150 && it.posterCardCornerRadiusDp == 12 } }
    }

    @Test
    fun eachSortOrderWithABlankNameSortingByItsId() {
        // The fifth value is when each entry was added: zeta at 30, b and d both at 20, c at 10.
        add(
            LibraryEntry("c", "movie", "Cherry", null, 10),
            LibraryEntry("b", "movie", "banana", null, 20),
            LibraryEntry("d", "movie", "apple", null, 20, traktRank = 1),
            LibraryEntry("zeta", "movie", " ", null, 30, traktRank = 2),
        )
        compose.settleUntil { library.uiState.value.items.size == 4 }
        // The local default: newest added first, equal times by name.
        assertEquals(LibrarySortOption.ADDED_DESC, library.uiState.value.selectedSortOption)
        // zeta at 30 comes first, then d and b, tied at 20 and ordered by name (apple before
        // banana), then c at 10.
        assertEquals(listOf("zeta", "d", "b", "c"), visibleIds())
        // TITLE_ASC ignores case, so banana precedes Cherry, and the blank name sorts as its id,
        // zeta, which puts it last; TITLE_DESC reverses that order. ADDED_ASC still breaks the tie
        // by name.
        mapOf(
            LibrarySortOption.ADDED_ASC to listOf("c", "d", "b", "zeta"),
            LibrarySortOption.TITLE_ASC to listOf("d", "b", "c", "zeta"),
            LibrarySortOption.TITLE_DESC to listOf("zeta", "c", "b", "d"),
            // Ranked first, the unranked after them by name.
            LibrarySortOption.DEFAULT to listOf("d", "zeta", "b", "c"),
        ).forEach { (option, ids) ->
            library.selectSortOption(option)
            // The option's name heads the message of a failing assertion.
            assertEquals(option.name, ids, visibleIds())
        }
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startStubs() = StubServer.start()
    }
}
