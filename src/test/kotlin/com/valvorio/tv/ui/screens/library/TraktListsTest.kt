/*
 * Connects the app to the stub Trakt service by device code and checks three things: the account's
 * lists become Library tabs, detail page toggles change the lists the stub holds, and lists can be
 * created, renamed, moved and deleted. Before each test the discovery snapshot and Trakt auth
 * store are cleared and only the cinema addon is installed. After each test no addon is left, and
 * the test waits until the library is local again and discovery has no user. get() reads the
 * stub's state over HTTP with the stored token, so each change is checked where it landed.
 */
package com.valvorio.tv.ui.screens.library

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelProvider
import com.valvorio.tv.MainActivity
import com.valvorio.tv.PageEntry
import com.valvorio.tv.StubServer
import com.valvorio.tv.data.local.AddonPreferences
import com.valvorio.tv.data.local.TraktDiscoverySnapshotStore
import com.valvorio.tv.data.local.traktAuthDataStore
import com.valvorio.tv.data.repository.TraktDevicePollResult
import com.valvorio.tv.domain.model.LibrarySourceMode
import com.valvorio.tv.domain.model.TraktListPrivacy
import com.valvorio.tv.call
import com.valvorio.tv.settleUntil
import com.valvorio.tv.ui.screens.detail.MetaDetailsViewModel
import com.valvorio.tv.ui.screens.detail.metaDetailsArgs
import com.valvorio.tv.ui.screens.detail.toggleLibrary
import com.valvorio.tv.ui.screens.detail.togglePickerList
import com.valvorio.tv.ui.screens.detail.toggleWatchlist
import com.valvorio.tv.ui.screens.settings.TraktViewModel
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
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
 * Trakt's lists in the library and on detail pages, through the app's component and the stand-in
 * Trakt: "riley" has a watchlist and the lists Date Night and Space Marathon, "sam" an empty
 * watchlist and the empty list Later.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class TraktListsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The test connects, polls and reads the token through this ViewModel's auth and discovery
     * services and its auth store.
     */
    private val trakt by lazy { ViewModelProvider(compose.activity)[TraktViewModel::class.java] }
    private val library by lazy { ViewModelProvider(compose.activity)[LibraryViewModel::class.java] }
    /**
     * Read anew on each use, so checks after a settle see the latest state.
     */
    private val state get() = library.uiState.value

    /** Trakt disconnected, as other tests expect it, and only [addons] installed. */
    private fun reset(vararg addons: String) = compose.call {
        val app = compose.activity.application
        TraktDiscoverySnapshotStore(app).clear()
        app.traktAuthDataStore.edit { it.clear() }
        AddonPreferences(app).updateInstalledAddonUrls { addons.toList() }
    }

    @Before
    fun disconnected() = reset("${StubServer.url}/addons/cinema")

    @After
    fun disconnectedAgain() {
        reset()
        // The wait keeps the next test from starting while the account is still seen.
        compose.settleUntil { state.sourceMode == LibrarySourceMode.LOCAL && trakt.traktDiscoveryService.snapshotState.value.username == null }
    }

    /** Connects [username] by device code, and waits for the lists and Home's discovery that connecting fetches. */
    private fun connect(username: String) {
        // !! ends the test here if no code comes back.
        val code = compose.call { trakt.traktAuthService.startDeviceAuth() }!!
        // The stub's activate endpoint approves the user code for username, as a viewer entering
        // the code would.
        assertEquals(200, StubServer.post("/trakt/activate?user_code=${code.userCode}&username=$username"))
        // A single poll after approval returns APPROVED.
        assertEquals(TraktDevicePollResult.APPROVED, compose.call { trakt.traktAuthService.pollDeviceToken() })
        // Connecting fetches discovery and the lists, so the wait lasts until both have arrived
        // and syncing is over.
        compose.settleUntil { trakt.traktDiscoveryService.snapshotState.value.username == username && state.listTabs.isNotEmpty() && !state.isSyncing }
    }

    /** The stand-in's answer to a GET on the connected account. */
    private fun get(path: String): String = (URL("${StubServer.url}/trakt/$path").openConnection() as HttpURLConnection).run {
        // The stub checks the client key and the bearer token read from the auth store.
        setRequestProperty("trakt-api-key", "valvorio-stand-in-client")
        setRequestProperty("Authorization", "Bearer " + runBlocking { trakt.traktAuthDataStore.currentState().accessToken })
        // HttpURLConnection throws on an error status, so a failed GET fails the test. The body is
        // read whole before disconnecting.
        inputStream.bufferedReader().readText().also { disconnect() }
    }

    private fun titles() = state.listTabs.map { it.title }

    @Test
    fun theListsAreTabsOfTheirItemsByRankThenNewestUntilDisconnected() {
        connect("riley")
        assertEquals(listOf("Watchlist", "Date Night", "Space Marathon"), titles())
        // The watchlist first: rank 1, then the two ranked 2, the newer first; names from the addon.
        val watchlist = state.items.filter { "watchlist" in it.listKeys }
        assertEquals(listOf("Frontier Patrol", "Northbound Tide", "Midnight Ferry"), watchlist.map { it.name })
        // Once connected, the page offers Trakt's sort options in place of the local ones.
        assertEquals(LibrarySortOption.traktOptions, state.supportedSortOptions)
        library.selectListTab(state.listTabs[1])
        // Date Night holds a series and then a movie, and its items give the all, movie and series
        // type tabs.
        assertEquals(listOf("tt2000006", "tt1000014"), state.visibleItems.map { it.id })
        assertEquals(listOf("all", "movie", "series"), state.typeTabs.map { it.key })
        // Revoking returns to the local library, with no list tabs.
        compose.call { trakt.traktAuthService.revokeAndLogout() }
        compose.settleUntil { state.sourceMode == LibrarySourceMode.LOCAL && state.listTabs.isEmpty() }
    }

    @Test
    fun theDetailPagesWatchlistAndListToggleChangeTheListsOnTrakt() {
        connect("sam")
        // A detail page for Copper Sky, with no addon URL in its arguments.
        val detail = ViewModelProvider(PageEntry("detail", metaDetailsArgs("tt1000005", "movie", null), compose.activity))[MetaDetailsViewModel::class.java]
        // sam has two tabs, Watchlist and Later.
        compose.settleUntil { detail.uiState.value.meta != null && detail.uiState.value.libraryListTabs.size == 2 }
        val later = detail.uiState.value.libraryListTabs[1]
        detail.toggleWatchlist()
        compose.settleUntil { detail.uiState.value.isInWatchlist }
        // The stub's watchlist now holds the title.
        assertTrue(get("sync/watchlist/movies").contains("tt1000005"))
        detail.togglePickerList(later.key)
        // Adding the title to Later also puts it in the library, under that list's key.
        compose.settleUntil { state.items.any { it.name == "Copper Sky" && later.key in it.listKeys } }
        assertTrue(get("users/me/lists/later/items/movie").contains("tt1000005"))
        // Out of the library is out of every list.
        detail.toggleLibrary()
        compose.settleUntil { !detail.uiState.value.isInLibrary }
        // An empty JSON array: the stub's watchlist and Later are both empty again.
        assertEquals("[]", get("sync/watchlist/movies"))
        assertEquals("[]", get("users/me/lists/later/items/movie"))
    }

    @Test
    fun aListIsCreatedRenamedMovedAndDeleted() {
        connect("sam")
        library.createList("Road Trip", "Long drives", TraktListPrivacy.PUBLIC)
        compose.settleUntil { titles() == listOf("Watchlist", "Later", "Road Trip") }
        val trip = state.listTabs[2]
        // The description and privacy given at creation reach the new tab.
        assertEquals("Long drives" to TraktListPrivacy.PUBLIC, trip.description to trip.privacy)
        // The new name, a blank description and FRIENDS privacy replace the old values.
        library.updateList(trip.key, "Road Trips", "", TraktListPrivacy.FRIENDS)
        compose.settleUntil { titles() == listOf("Watchlist", "Later", "Road Trips") }
        // Moved up one, it goes before Later.
        library.moveList(trip.key, -1)
        compose.settleUntil { titles() == listOf("Watchlist", "Road Trips", "Later") }
        // indexOf gives -1 for a missing name, which the range from 0 excludes, so Road Trips must
        // be present on the stub and come before Later there too.
        assertTrue(get("users/me/lists").let { it.indexOf("Road Trips") in 0 until it.indexOf("Later") })
        library.deleteList(trip.key)
        compose.settleUntil { titles() == listOf("Watchlist", "Later") }
        // The list is deleted from the stub as well.
        assertFalse(get("users/me/lists").contains("Road Trips"))
    }

    @Test
    fun aFailingChangeLeavesTheTabsAsTheyWereWithAnError() {
        connect("sam")
        val tabs = state.listTabs
        // The stub answers 422 to a blank name.
        library.createList(" ", "", TraktListPrivacy.PRIVATE)
        compose.settleUntil { state.listError != null }
        assertEquals("Trakt answered HTTP 422", state.listError)
        // The tabs are the same list as before the failed create.
        assertEquals(tabs, state.listTabs)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startStubs() = StubServer.start()
    }
}
