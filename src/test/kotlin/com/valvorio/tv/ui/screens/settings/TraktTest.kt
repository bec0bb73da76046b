/*
 * Runs Trakt end to end through the app's services and StubServer: connecting by device code,
 * disconnecting, refreshing tokens, history on detail pages, Continue Watching, scrobbling from
 * the player, check-ins, Home's discovery rows and refresh back-off. StubServer approves codes
 * through its activate endpoint, and the GET helper reads account state back to confirm what the
 * app sent. Before and after each test, clearTrakt empties the discovery snapshot, the Trakt
 * settings, local watch progress and the auth store, and only the cinema addon is installed. The
 * After step also waits until the disconnect and the empty snapshot show in state, because the
 * stores outlive the test.
 */
package com.valvorio.tv.ui.screens.settings

import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performSemanticsAction
import android.view.SurfaceView
import androidx.core.os.bundleOf
import com.valvorio.tv.DeviceCodecs
import com.valvorio.tv.DeviceSurfaceView
import com.valvorio.tv.domain.model.Stream
import com.valvorio.tv.ui.screens.player.PlayerViewModel
import com.valvorio.tv.ui.screens.player.playerArgs
import com.valvorio.tv.ui.screens.player.startInitialPlaybackIfNeeded
import com.valvorio.tv.ui.screens.stream.ARG_META_ID
import com.valvorio.tv.ui.screens.stream.ARG_TYPE
import com.valvorio.tv.ui.screens.stream.ARG_VIDEO_ID
import androidx.lifecycle.ViewModelProvider
import com.valvorio.tv.MainActivity
import com.valvorio.tv.PageEntry
import com.valvorio.tv.StubServer
import com.valvorio.tv.TvRemote
import com.valvorio.tv.data.local.AddonPreferences
import com.valvorio.tv.data.local.TraktCatalogPreferences
import com.valvorio.tv.data.local.TraktDiscoverySnapshotStore
import com.valvorio.tv.data.local.TraktSettingsDataStore
import com.valvorio.tv.data.local.traktAuthDataStore
import com.valvorio.tv.data.local.traktSettingsDataStore
import com.valvorio.tv.data.local.watchProgressDataStore
import com.valvorio.tv.data.repository.TraktDevicePollResult
import com.valvorio.tv.data.repository.TraktDiscoverySnapshot
import com.valvorio.tv.domain.model.WatchProgress
import com.valvorio.tv.call
import com.valvorio.tv.longPress
import com.valvorio.tv.playUntil
import com.valvorio.tv.press
import com.valvorio.tv.settleUntil
import com.valvorio.tv.ui.screens.addon.CatalogOrderViewModel
import com.valvorio.tv.ui.screens.detail.MetaDetailsViewModel
import com.valvorio.tv.ui.screens.detail.markSeasonWatched
import com.valvorio.tv.ui.screens.detail.metaDetailsArgs
import com.valvorio.tv.ui.screens.home.HomeViewModel
import com.valvorio.tv.ui.screens.home.TRAKT_RECOMMENDED_MOVIES_KEY
import com.valvorio.tv.ui.screens.home.TRAKT_RECOMMENDED_SHOWS_KEY
import com.valvorio.tv.ui.screens.home.dismissTraktRecommendation
import java.net.HttpURLConnection
import java.net.URL
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Trakt through the app's component and the stand-in Trakt: its user "riley" has watched Harbor
 * Lights S1E1 and S1E2 and paused Iron Harbor at 42.5%; "sam" starts with no history.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = [DeviceSurfaceView::class])
class TraktTest {
    /**
     * Detail and player pages are built as PageEntry objects on this activity, while page-level
     * ViewModels come from the activity itself.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val trakt by lazy { ViewModelProvider(compose.activity)[TraktViewModel::class.java] }
    /**
     * A getter, so each read returns the ViewModel's latest state.
     */
    private val state get() = trakt.uiState.value

    /**
     * Connects [username] as the page does, the phone approving the code in between, and waits for
     * the discovery snapshot that connecting fetches (its store is written on the main thread, which
     * ends with the test).
     */
    private fun connect(username: String) {
        // startDeviceAuth returns the device code, and its userCode is what the activate call
        // approves.
        val code = compose.call { trakt.traktAuthService.startDeviceAuth() }!!
        // StubServer.post returns the HTTP status, and 200 means the code was approved for that
        // user.
        assertEquals(200, StubServer.post("/trakt/activate?user_code=${code.userCode}&username=$username"))
        // Once approved, a single poll exchanges the code for a token.
        assertEquals(TraktDevicePollResult.APPROVED, compose.call { trakt.traktAuthService.pollDeviceToken() })
        compose.settleUntil { trakt.traktDiscoveryService.snapshotState.value.username == username }
    }

    /** Whether the focused node shows [text]. */
    private fun focused(text: String) = compose.onAllNodes(isFocused() and hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /**
     * Throws if no token is stored, so it is called only while connected.
     */
    private fun token() = runBlocking { trakt.traktAuthDataStore.currentState().accessToken!! }

    /** The stand-in's answer to a GET on the account with [token], and its HTTP status. */
    private fun get(path: String, token: String = token()): Pair<Int, String> =
        (URL("${StubServer.url}/trakt/$path").openConnection() as HttpURLConnection).run {
            // Every request carries the client key header and the bearer token.
            setRequestProperty("trakt-api-key", "valvorio-stand-in-client")
            setRequestProperty("Authorization", "Bearer $token")
            (responseCode to if (responseCode < 400) inputStream.bufferedReader().readText() else "").also { disconnect() }
        }

    /**
     * Each id gets its own PageEntry with detail arguments, so its MetaDetailsViewModel loads that
     * series.
     */
    private fun detail(id: String) =
        ViewModelProvider(PageEntry("detail", metaDetailsArgs(id, "series", null), compose.activity))[MetaDetailsViewModel::class.java]

    /** Trakt disconnected with its settings at their defaults, no local progress, the cinema addon installed. */
    @Before
    fun startDisconnected() {
        // Starting from cleared stores means a token or snapshot left by an earlier test cannot
        // connect this one.
        clearTrakt()
        // One addon installed gives detail pages and Home's rows their metadata.
        compose.call { AddonPreferences(compose.activity.application).updateInstalledAddonUrls { listOf("${StubServer.url}/addons/cinema") } }
    }

    /** The stores outlive the test: other tests find Trakt disconnected and no addon. */
    @After
    fun endDisconnected() {
        clearTrakt()
        compose.call { AddonPreferences(compose.activity.application).updateInstalledAddonUrls { emptyList() } }
        // The test waits for both the disconnected state and the empty default snapshot, so no
        // store write is still pending when the test ends.
        compose.settleUntil { !state.isConnected && trakt.traktDiscoveryService.snapshotState.value == TraktDiscoverySnapshot() }
    }

    /**
     * Clears four stores: the discovery snapshot, the Trakt settings, local watch progress and the
     * auth token.
     */
    private fun clearTrakt() = compose.call {
        val app = compose.activity.application
        TraktDiscoverySnapshotStore(app).clear()
        app.traktSettingsDataStore.edit { it.clear() }
        app.watchProgressDataStore.edit { it.clear() }
        app.traktAuthDataStore.edit { it.clear() }
    }

    @Test
    fun connectByDeviceCodeShowsTheUserThenDisconnectRevokes() {
        // Connecting needs client credentials, so the test waits until they are configured.
        compose.settleUntil { state.credentialsConfigured }
        trakt.connect()
        // connect starts the device flow, and the page shows the user code once it arrives.
        compose.settleUntil { state.userCode != null }
        // The verification URL is the server's activate endpoint.
        assertTrue(state.verificationUrl!!.endsWith("/trakt/activate"))
        // Still pending: the page keeps polling.
        compose.waitForIdle()
        // Before approval, polling leaves the page disconnected.
        assertFalse(state.isConnected)
        assertEquals(200, StubServer.post("/trakt/activate?user_code=${state.userCode}&username=riley"))
        // The token and the cleared code are two store edits: the stats can load between them.
        compose.settleUntil(20_000) { state.isConnected && state.stats != null && state.userCode == null }
        assertEquals("riley", state.username)
        // The account has 2 movies, 2 shows and 3 episodes. Watched minutes are 2 × 110 + 3 × 45 =
        // 355.
        assertEquals(TraktStats(movies = 2, shows = 2, episodes = 3, watchedMinutes = 2 * 110 + 3 * 45), state.stats)
        // The token is kept before disconnecting, so the test can check afterwards that the server
        // no longer accepts it.
        val token = token()
        compose.settleUntil { trakt.traktDiscoveryService.snapshotState.value.username == "riley" }
        trakt.disconnect()
        compose.settleUntil { !state.isConnected && trakt.traktDiscoveryService.snapshotState.value.username == null }
        // A 401 for the old token shows that disconnecting revoked it on the server.
        assertEquals(401, get("users/settings", token).first)
    }

    @Test
    fun thePageKeepsTheFocusOnCancelWhileWaitingThenOnDisconnect() {
        // The sidebar's Settings, the rail's Integrations, the hub's Trakt, its Connect row.
        listOf(4, 4, 5, 0).forEach { downs ->
            repeat(downs) { compose.runOnUiThread { TvRemote.press(compose.activity, KEYCODE_DPAD_DOWN) } }
            // CENTER after each group of DOWN presses opens the next level: Settings,
            // Integrations, the Trakt page, and the Connect row.
            compose.runOnUiThread { TvRemote.press(compose.activity, KEYCODE_DPAD_CENTER) }
            // The wait after each CENTER lets the next page take focus before more keys are sent.
            compose.settleUntil { compose.onAllNodes(isFocused()).fetchSemanticsNodes().isNotEmpty() }
        }
        // While the code is shown, focus sits on Cancel.
        compose.settleUntil { state.userCode != null && focused("Cancel") }
        assertEquals(200, StubServer.post("/trakt/activate?user_code=${state.userCode}&username=riley"))
        // After approval, focus moves to Disconnect. The longer limit allows for the polling
        // interval.
        compose.settleUntil(20_000) { state.isConnected && focused("Disconnect") }
        // As connect() above: the discovery snapshot that connecting fetches is stored within the test,
        // and so is its clearing on disconnect, as in the test above: no store edit outlives the test.
        compose.settleUntil { trakt.traktDiscoveryService.snapshotState.value.username == "riley" }
        // Focus is on Disconnect, so CENTER disconnects.
        compose.press(KEYCODE_DPAD_CENTER)
        compose.settleUntil { !state.isConnected && trakt.traktDiscoveryService.snapshotState.value.username == null }
    }

    @Test
    fun anExpiringTokenIsRefreshedBeforeTheCall() {
        connect("riley")
        // The current token, saved so the refreshed one can be compared with it.
        val old = runBlocking { trakt.traktAuthDataStore.currentState() }
        // The same token is saved with createdAt set back by expiresIn, so its lifetime has
        // already run out.
        compose.call { trakt.traktAuthDataStore.saveToken(old.accessToken!!, old.refreshToken!!, "bearer", old.createdAt!! - old.expiresIn!!, old.expiresIn!!) }
        // Fetching the user settings refreshes the expired token before the call goes out.
        assertEquals("riley", compose.call { trakt.traktAuthService.fetchUserSettings() }?.user?.username)
        val new = runBlocking { trakt.traktAuthDataStore.currentState() }
        assertNotEquals(old.accessToken, new.accessToken)
        // The new token's createdAt is no earlier than the old one's.
        assertTrue(new.createdAt!! >= old.createdAt!!)
        // The stand-in has dropped the old token.
        assertEquals(401, get("users/settings", old.accessToken!!).first)
    }

    @Test
    fun remoteHistoryShowsOnDetailAndInContinueWatching() {
        connect("riley")
        // This series has episodes 1 and 2 of season 1 in the account's history.
        val detail = detail("tt2000001")
        // Remote history marks those two episodes watched, and episode 3 comes next.
        compose.settleUntil { detail.uiState.value.watchedEpisodes == setOf(1 to 1, 1 to 2) && detail.uiState.value.nextToWatch?.episode == 3 }
        val repository = detail.watchProgressRepository
        // The paused movie is in Continue Watching, its poster from the addon.
        var ironHarbor: WatchProgress? = null
        compose.settleUntil {
            // An entry counts only once its poster is set, so the wait covers the poster fill from
            // the addon as well as the progress sync.
            ironHarbor = runBlocking { repository.getContinueWatching().first() }.firstOrNull { it.contentId == "tt1000001" && it.poster != null }
            ironHarbor != null
        }
        // The paused progress reads as 0.425.
        assertEquals(0.425f, ironHarbor!!.progressPercentage, 0.001f)
        assertEquals("Iron Harbor", ironHarbor!!.name)
        // A movie in the remote history reads as watched.
        compose.settleUntil { runBlocking { repository.isWatched("tt1000003").first() } }
        // A movie not in that history reads as unwatched.
        assertFalse(runBlocking { repository.isWatched("tt1000005").first() })
    }

    @Test
    fun markingASeasonWatchedReachesTheHistory() {
        // This account starts with no history, so every history entry below comes from the app.
        connect("sam")
        val detail = detail("tt2000003")
        // Marking a season needs the loaded meta.
        compose.settleUntil { detail.uiState.value.meta != null }
        detail.markSeasonWatched(detail.uiState.value.meta!!, 1)
        // The message counts the episodes marked, 3 here.
        compose.settleUntil { detail.uiState.value.message == "Marked 3 episodes watched" }
        val history = JSONArray(get("users/me/history/shows/tt2000003?limit=50").second)
        // The server's history holds episode numbers 1, 2 and 3.
        assertEquals(setOf(1, 2, 3), (0 until history.length()).map { history.getJSONObject(it).getJSONObject("episode").getInt("number") }.toSet())
        // Unwatching one takes it out of Trakt's history, and off the page.
        compose.call { detail.watchProgressRepository.removeFromHistory("tt2000003", 1, 2) }
        // Removing episode 2 leaves two entries on the server.
        assertEquals(2, JSONArray(get("users/me/history/shows/tt2000003?limit=50").second).length())
        // The detail page drops episode 2 from its watched set.
        compose.settleUntil { detail.uiState.value.watchedEpisodes == setOf(1 to 1, 1 to 3) }
    }

    @Test
    fun thePlayerScrobblesAndCheckInReachesTrakt() {
        connect("sam")
        val scrobble = trakt.traktScrobbleService
        // The player page tells Trakt of a movie playing, paused, and left near its end.
        DeviceCodecs.install()
        val stream = Stream("Stub Cinema", "Stub Cinema", null, null, "${StubServer.url}/media/copper-sky.mp4", null)
        val streamArgs = bundleOf(ARG_TYPE to "movie", ARG_META_ID to "tt1000005", ARG_VIDEO_ID to "tt1000005")
        val page = PageEntry("player", playerArgs(streamArgs, stream), compose.activity)
        val player = ViewModelProvider(page)[PlayerViewModel::class.java].controller
        // A surface is attached before playback starts.
        player.attachSurface(SurfaceView(compose.activity))
        player.startInitialPlaybackIfNeeded()
        // Watching means the Trakt page shows Copper Sky as playing now.
        val watching = { state.watchingNowActive && state.watchingNowTitle == "Copper Sky" }
        // playUntil keeps the player running for up to 30 seconds until the condition holds.
        compose.playUntil(30_000, watching)
        player.pauseAndSave()
        // Pausing clears the watching-now state, and the server's playback list gains the movie.
        compose.settleUntil { !state.watchingNowActive && get("sync/playback").second.contains("\"imdb\": \"tt1000005\"") }
        // Seeks 9 minutes forward, or 540,000 ms, to near the movie's end, then resumes.
        player.seekBy(9 * 60_000L)
        player.togglePlayPause()
        compose.playUntil(30_000, watching)
        // Clearing the page's ViewModelStore ends the player. Leaving near the end adds the movie
        // to the history.
        page.viewModelStore.clear()
        compose.settleUntil { get("sync/history/movies?limit=10").second.contains("\"imdb\": \"tt1000005\"") }
        // 30,000 of 100,000 ms watched, or 30%.
        val movie = WatchProgress("tt1000005", "Copper Sky", null, null, "tt1000005", null, null, null, 30_000, 100_000, 0)
        // Finishing an episode adds it to the history.
        val episode = WatchProgress("tt2000004", "Frontier Patrol", null, null, "tt2000004:1:1", 1, 1, null, 95_000, 100_000, 0)
        assertTrue(compose.call { scrobble.scrobbleStop(episode) })
        assertTrue(get("sync/history/episodes?limit=10").second.contains("\"imdb\": \"tt2000004\""))
        // A check-in, then another while it runs: Trakt refuses the second.
        assertTrue(compose.call { scrobble.checkIn(movie) })
        // A second check-in while the first still runs is refused.
        assertFalse(compose.call { scrobble.checkIn(episode) })
        // A title Trakt cannot know sends nothing.
        assertFalse(compose.call { scrobble.scrobbleStart(movie.copy(contentId = "kitsu:101")) })
    }

    @Test
    fun homeShowsTheDiscoveryRowsAndHidesADismissedRecommendation() {
        compose.call {
            // One popular list is chosen before connecting, so the first discovery snapshot
            // includes it.
            TraktSettingsDataStore(compose.activity.application).setCatalogPreferences(TraktCatalogPreferences(popularListKeys = listOf("cinephile/star-sea-voyages")))
        }
        // The ViewModel is fetched before connecting, so its rows are built from the first
        // snapshot.
        val home = ViewModelProvider(compose.activity)[HomeViewModel::class.java]
        connect("riley")
        val list = "trakt_list_cinephile_star-sea-voyages"
        val movies = "org.stub.cinema_movie_top"
        // Before the addon's rows.
        compose.settleUntil(20_000) { home.uiState.value.rows.map { it.key }.take(4) == listOf(TRAKT_RECOMMENDED_MOVIES_KEY, TRAKT_RECOMMENDED_SHOWS_KEY, list, movies) }
        val rows = home.uiState.value.rows
        // Highest rated first, watched titles left out.
        assertEquals(listOf("Iron Harbor", "Static Bloom"), rows[0].items.take(2).map { it.title })
        // A watched title is left out of the recommendations.
        assertFalse(rows[0].items.any { it.title == "Glass Orchard" })
        // The list row takes its title from the list.
        assertEquals("Star Sea Voyages", rows[2].title)
        assertEquals(listOf("Star Sea Drifters", "Beyond the Star Sea", "Deep Orbit"), rows[2].items.take(3).map { it.title })
        val catalogOrder = ViewModelProvider(compose.activity)[CatalogOrderViewModel::class.java]
        // The catalog order page lists the same four keys in the same order.
        compose.settleUntil { catalogOrder.uiState.value.items.map { it.key }.take(4) == listOf(TRAKT_RECOMMENDED_MOVIES_KEY, TRAKT_RECOMMENDED_SHOWS_KEY, list, movies) }
        home.dismissTraktRecommendation(rows[0].items.first().metaPreview!!)
        // Dismissing the top recommendation moves the next one up.
        compose.settleUntil { home.uiState.value.rows[0].items.first().title == "Static Bloom" }
        // A long press on a recommendation offers to hide it; closed with Back, the card's next press
        // opens its details.
        compose.onAllNodes(hasText("Static Bloom") and hasClickAction()).onFirst().performSemanticsAction(SemanticsActions.RequestFocus)
        compose.settleUntil { focused("Static Bloom") }
        // A long press on the card opens the hide option.
        compose.longPress(KEYCODE_DPAD_CENTER)
        compose.settleUntil { focused("Hide recommendation") }
        // Back closes the option and returns focus to the card.
        compose.press(KEYCODE_BACK)
        compose.settleUntil { focused("Static Bloom") }
        compose.press(KEYCODE_DPAD_CENTER)
        // A plain press opens the details, which offer Add to library.
        compose.settleUntil { compose.onAllNodes(hasText("Add to library")).fetchSemanticsNodes().isNotEmpty() }
        // Trakt no longer recommends it either.
        compose.settleUntil { !get("recommendations/movies?limit=50").second.contains("Iron Harbor") }
    }

    @Test
    fun aFailedRefreshBacksOffUntilItsTimeIsUp() {
        connect("sam")
        val progress = trakt.traktProgressService
        // A wrong client id makes the refresh requests fail.
        System.setProperty("valvorio.trakt.client_id", "wrong")
        // StubServer.start runs in finally, before the recovery checks, whether or not the
        // assertions inside pass.
        try {
            // force makes the refresh run even though one was just done on connect. The return
            // value says whether it was started.
            assertTrue(progress.requestRefresh(force = true))
            compose.settleUntil { progress.refreshFailures == 1 }
            val firstWait = progress.nextRefreshAllowedAt - System.currentTimeMillis()
            // The first failure sets a wait between 1 ms and 30 seconds.
            assertTrue(firstWait in 1..30_000)
            // Within the wait, a refresh is not asked for; a forced one fails again and waits twice as long.
            assertFalse(progress.requestRefresh())
            assertTrue(progress.requestRefresh(force = true))
            compose.settleUntil { progress.refreshFailures == 2 }
            // The second failure waits more than 30 seconds.
            assertTrue(progress.nextRefreshAllowedAt - System.currentTimeMillis() > 30_000)
        } finally {
            StubServer.start()
        }
        assertTrue(progress.requestRefresh(force = true))
        // A successful forced refresh resets the failure count to 0.
        compose.settleUntil { progress.refreshFailures == 0 }
        // With no failures left, an unforced request is started again.
        assertTrue(progress.requestRefresh())
    }

    /**
     * StubServer starts once for the class, before MainActivity launches for each test.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStubs() = StubServer.start()
    }
}
