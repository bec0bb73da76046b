/*
 * Exercises the streams page on a TV-sized landscape screen, against two addons (cinema and anime)
 * served by the local StubServer. Before each test the setup clears saved links and watch
 * progress, resets Home's catalog layout, turns every stream option off and installs the addons in
 * cinema-then-anime order, so each test changes only the settings it checks. Some tests drive the
 * UI with remote key presses from Home. Others build a StreamScreenViewModel through streams(),
 * wait with loaded() until every addon chip has left LOADING, and assert on its UiState.
 * StubServer is started once per class in BeforeClass, which runs before the rule or any test.
 */
package com.valvorio.tv.ui.screens.stream

import android.content.Intent
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performSemanticsAction
import androidx.core.os.bundleOf
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelProvider
import com.valvorio.tv.MainActivity
import com.valvorio.tv.PageEntry
import com.valvorio.tv.R
import com.valvorio.tv.StubServer
import com.valvorio.tv.core.player.StreamAutoPlaySelector
import com.valvorio.tv.data.local.AddonPreferences
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.data.local.PlayerPreference
import com.valvorio.tv.data.local.PlayerSettingsDataStore
import com.valvorio.tv.data.local.StreamAutoPlayMode
import com.valvorio.tv.data.local.StreamAutoPlaySource
import com.valvorio.tv.data.local.StreamLinkCacheDataStore
import com.valvorio.tv.data.local.streamLinkCacheDataStore
import com.valvorio.tv.data.local.watchProgressDataStore
import com.valvorio.tv.press
import com.valvorio.tv.settleUntil
import com.valvorio.tv.ui.components.SourceChip
import com.valvorio.tv.ui.components.SourceChipStatus.ERROR
import com.valvorio.tv.ui.components.SourceChipStatus.LOADING
import com.valvorio.tv.ui.components.SourceChipStatus.SUCCESS
import com.valvorio.tv.ui.screens.home.HomeViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class StreamsTest {
    /**
     * Launches MainActivity for each test; its application backs the data stores and its window
     * receives the key presses.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Getters, not vals, so each use reads StubServer.url as it is at that moment.
     */
    private val cinema get() = "${StubServer.url}/addons/cinema"
    private val anime get() = "${StubServer.url}/addons/anime"
    private val settings by lazy { PlayerSettingsDataStore(compose.activity.application) }

    @Before
    fun installTheStandInAddonsWithDefaultSettings() = runBlocking {
        val app = compose.activity.application
        // Clearing saved links keeps a link played by an earlier test from being replayed when a
        // test turns link reuse on.
        app.streamLinkCacheDataStore.edit { it.clear() }
        app.watchProgressDataStore.edit { it.clear() }
        LayoutPreferenceDataStore(app).run {
            setHomeCatalogOrderKeys(emptyList())
            setDisabledHomeCatalogKeys(emptyList())
        }
        settings.run {
            setPlayerPreference(PlayerPreference.INTERNAL)
            setStreamAutoPlayMode(StreamAutoPlayMode.MANUAL)
            setStreamAutoPlayRegex("")
            setStreamAutoPlaySource(StreamAutoPlaySource.ALL_SOURCES)
            setStreamAutoPlaySelectedAddons(emptySet())
            // Reuse, formatting, grouping and all filters stay off, so lists keep each addon's raw
            // order unless a test turns one on.
            setStreamReuseLastLinkEnabled(false)
            setUniformStreamFormattingEnabled(false)
            setGroupStreamsAcrossAddonsEnabled(false)
            setDeduplicateGroupedStreamsEnabled(false)
            setFilterWebDolbyVisionStreamsEnabled(false)
            setFilterEpisodeMismatchStreamsEnabled(false)
            setFilterMovieYearMismatchStreamsEnabled(false)
        }
        // Install order is cinema, then anime; the install-order test reverses it.
        AddonPreferences(app).updateInstalledAddonUrls { listOf(cinema, anime) }
    }

    /** A streams page's ViewModel, made by the app's factory with the page's arguments. */
    private fun streams(videoId: String, type: String = "movie", season: Int? = null, episode: Int? = null): StreamScreenViewModel {
        // The meta id is the part before the first colon: "tt2000001:1:2" gives meta id
        // "tt2000001", while the video id keeps season and episode.
        val args = bundleOf(ARG_TYPE to type, ARG_META_ID to videoId.substringBefore(':'), ARG_VIDEO_ID to videoId, ARG_SEASON to season, ARG_EPISODE to episode)
        return ViewModelProvider(PageEntry("streams", args, compose.activity))[StreamScreenViewModel::class.java]
    }

    /** Waits until every addon asked has answered. */
    private fun StreamScreenViewModel.loaded(): StreamScreenUiState {
        // The non-empty check matters: an empty chip list also has none LOADING, so without it the
        // wait could end before any addon was asked.
        compose.settleUntil { uiState.value.chips.isNotEmpty() && uiState.value.chips.none { it.status == LOADING } }
        return uiState.value
    }

    /**
     * Renders each organized item as "addon: filename" so whole lists can be compared with one
     * assertEquals.
     */
    private fun StreamScreenUiState.listed() = organizedStreams.items.map { "${it.stream.addonName}: ${it.stream.filename}" }

    /**
     * True when at least one node's text equals the given text exactly, since hasText is not asked
     * for a substring.
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /**
     * Robolectric's shadow of the application records the activities the app starts.
     */
    private val app get() = shadowOf(compose.activity.application)

    private fun startedActivity(): Intent {
        // peekNextStartedActivity waits without consuming; nextStartedActivity then removes the
        // intent, so each call returns the next started activity once.
        compose.settleUntil { app.peekNextStartedActivity() != null }
        return app.nextStartedActivity
    }

    /** From Home, Iron Harbor's Play button: its streams page, with focus on the first addon's chip. */
    private fun openIronHarborsStreams() {
        // Home's ViewModel from the activity's store, read only to know when Home's rows have
        // loaded.
        val home = ViewModelProvider(compose.activity)[HomeViewModel::class.java]
        // Into Home, which keeps the row that loaded first in view: back to the top, onto Top Movies'
        // first card.
        compose.settleUntil { home.uiState.value.rows.size == 3 }
        // Only after the press does a node hold focus; the wait below checks that before
        // scrolling.
        compose.press(KEYCODE_DPAD_RIGHT)
        compose.settleUntil { compose.onAllNodes(isFocused()).fetchSemanticsNodes().isNotEmpty() }
        // Scrolls the first scrollable list back to index 0, so the top row is in view whichever
        // row loaded first.
        compose.onAllNodes(hasScrollToIndexAction())[0].performScrollToIndex(0)
        // Matches a card by its text or its content description, and requires a click action so
        // plain labels are skipped.
        val ironHarbor = (hasText("Iron Harbor") or hasContentDescription("Iron Harbor")) and hasClickAction()
        compose.settleUntil { compose.onAllNodes(ironHarbor).fetchSemanticsNodes().isNotEmpty() }
        // Moves focus straight onto the card, so the CENTER press that follows opens it.
        compose.onNode(ironHarbor).performSemanticsAction(SemanticsActions.RequestFocus)
        compose.press(KEYCODE_DPAD_CENTER)
        // The details page is ready once Play has focus and the title shows; CENTER then opens the
        // streams.
        compose.settleUntil { compose.onAllNodes(isFocused() and hasText("Play")).fetchSemanticsNodes().isNotEmpty() && shown("Iron Harbor") }
        compose.press(KEYCODE_DPAD_CENTER)
        // Focus enters the page on the first addon's chip; both addons' streams are listed.
        compose.settleUntil {
            compose.onAllNodes(isFocused() and hasText("Stub Cinema")).fetchSemanticsNodes().isNotEmpty() && shown("Stub Cinema 2160p") && shown("Stub Anime 1080p")
        }
    }

    @Test
    fun aMoviesPlayButtonOpensBothAddonsStreamsAndAChipFiltersThem() {
        openIronHarborsStreams()
        compose.press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER)
        compose.settleUntil { !shown("Stub Cinema 2160p") && shown("Stub Anime 720p") }
        // ENTER on the selected chip lists every addon again.
        compose.press(KEYCODE_DPAD_CENTER)
        compose.settleUntil { shown("Stub Cinema 2160p") }
    }

    @Test
    fun withExternalAppChosenAStreamOpensInAnotherAppAsAVideoOrTheMessageShows() {
        // Set before the page opens, so the choice is already in place when a stream is picked.
        runBlocking { settings.setPlayerPreference(PlayerPreference.EXTERNAL) }
        openIronHarborsStreams()
        // DOWN leaves the chips for the first stream, cinema's 2160p file.
        compose.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        val view = startedActivity()
        assertEquals(listOf(Intent.ACTION_VIEW, "video/*", "Iron Harbor"), listOf(view.action, view.type, view.getStringExtra("title")))
        assertTrue(view.dataString!!.endsWith("/Iron.Harbor.1996.2160p.WEB-DL.DV.HEVC.mp4"))
        // Where no app takes it, the message shows and the page stays.
        app.checkActivities(true)
        // Focus is still on the same stream, so CENTER asks to play it again.
        compose.press(KEYCODE_DPAD_CENTER)
        compose.settleUntil { ShadowToast.getTextOfLatestToast() == compose.activity.getString(R.string.player_no_external_player) }
        assertTrue(shown("Stub Cinema 2160p"))
    }

    @Test
    fun withAskEveryTimeTheDialogTakesFocusAndEachEntryOpensWhatItNames() {
        runBlocking { settings.setPlayerPreference(PlayerPreference.ASK_EVERY_TIME) }
        openIronHarborsStreams()
        val builtIn = isFocused() and hasText("Built-in player")
        // Picking a stream opens the "Play with" dialog with Built-in player focused.
        compose.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        compose.settleUntil { compose.onAllNodes(builtIn).fetchSemanticsNodes().isNotEmpty() && shown("Play with") }
        // BACK closes the dialog without playing, and the list stays.
        compose.press(KEYCODE_BACK)
        compose.settleUntil { !shown("Play with") && shown("Stub Cinema 2160p") }
        compose.press(KEYCODE_DPAD_CENTER)
        compose.settleUntil { compose.onAllNodes(builtIn).fetchSemanticsNodes().isNotEmpty() }
        // Two DOWNs go from Built-in player to the third entry, which starts an outside activity
        // on the same file.
        compose.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        assertTrue(startedActivity().dataString!!.endsWith("/Iron.Harbor.1996.2160p.WEB-DL.DV.HEVC.mp4"))
        compose.press(KEYCODE_DPAD_CENTER)
        compose.settleUntil { compose.onAllNodes(builtIn).fetchSemanticsNodes().isNotEmpty() }
        // CENTER on Built-in player plays in the app: "via Stub Cinema" shows and the stream list
        // is gone.
        compose.press(KEYCODE_DPAD_CENTER)
        compose.settleUntil { shown("via Stub Cinema") && !shown("Stub Cinema 2160p") }
        compose.press(KEYCODE_BACK)
    }

    @Test
    fun streamsFollowTheInstallOrderAndAFailingAddonLeavesTheOthersWithAnErrorChip() {
        // Anime first, so the expected order below flips.
        runBlocking { AddonPreferences(compose.activity.application).updateInstalledAddonUrls { listOf(anime, cinema) } }
        val ordered = streams("tt1000001").loaded()
        // Three streams per addon, grouped by addon in install order; availableAddons follows the
        // same order.
        assertEquals(listOf("Stub Anime", "Stub Anime", "Stub Anime", "Stub Cinema", "Stub Cinema", "Stub Cinema"), ordered.allStreams.map { it.addonName })
        assertEquals(listOf("Stub Anime", "Stub Cinema"), ordered.availableAddons)
        // The anime addon fails on Glass Orchard.
        val failing = streams("tt1000003").loaded()
        // The failing addon's chip turns ERROR while Stub Cinema's shows SUCCESS, and the
        // page-level error stays null because one addon answered.
        assertEquals(listOf(SourceChip("Stub Anime", ERROR), SourceChip("Stub Cinema", SUCCESS)), failing.chips)
        // The three items left are all Stub Cinema's.
        assertEquals(3, failing.organizedStreams.items.size)
        assertNull(failing.error)
    }

    @Test
    fun groupingAcrossAddonsOrdersByQualityAndMergesTheSameFile() {
        runBlocking {
            // Grouping orders the whole list by quality; deduplication merges items with the same
            // file.
            settings.setGroupStreamsAcrossAddonsEnabled(true)
            settings.setDeduplicateGroupedStreamsEnabled(true)
        }
        val items = streams("tt1000001").loaded().organizedStreams.items
        // Six streams become five items: the 1080p BluRay file both addons return is merged into
        // one.
        assertEquals(listOf("2160p", "1080p", "1080p", "720p", "720p"), items.map { it.group })
        // The merged item names both addons in install order and keeps Stub Cinema's stream.
        assertEquals(listOf("Stub Cinema", "Stub Anime"), items[1].addonNames)
        assertEquals("Iron.Harbor.1996.1080p.BluRay.x264.mkv", items[1].stream.filename)
        // Within each quality, cinema comes before anime, following install order.
        assertEquals(listOf("Stub Cinema", "Stub Anime", "Stub Cinema", "Stub Anime"), items.drop(1).map { it.stream.addonName })
    }

    @Test
    fun theMismatchFiltersDropWebDolbyVisionAnotherYearAndAnotherEpisode() {
        runBlocking {
            settings.setFilterWebDolbyVisionStreamsEnabled(true)
            settings.setFilterMovieYearMismatchStreamsEnabled(true)
            settings.setFilterEpisodeMismatchStreamsEnabled(true)
        }
        val movie = streams("tt1000001").loaded()
        // The filters never shrink allStreams; they act only on organizedStreams.
        assertEquals(6, movie.allStreams.size)
        assertEquals(
            listOf(
                "Stub Cinema: Iron.Harbor.1996.1080p.BluRay.x264.mkv",
                "Stub Cinema: Iron.Harbor.1996.720p.WEB-DL.x264.mkv",
                "Stub Anime: Iron.Harbor.1996.1080p.BluRay.x264.mkv",
                "Stub Anime: Iron.Harbor.1996.720p.WEBRip.x265.mkv",
            ),
            movie.listed(),
        )
        // Episode 2 of season 1: season and episode go into the page arguments alongside the video
        // id.
        val episode = streams("tt2000001:1:2", "series", 1, 2).loaded()
        assertEquals(6, episode.allStreams.size)
        // No S01E03 stream remains, and two of the six are dropped.
        assertTrue(episode.listed().none { "S01E03" in it })
        assertEquals(4, episode.listed().size)
    }

    @Test
    fun autoPlayPicksByModeRegexSourceAndBingeGroup() {
        runBlocking { settings.setStreamAutoPlayMode(StreamAutoPlayMode.FIRST_STREAM) }
        val first = streams("tt1000001")
        // FIRST_STREAM needs no user action: the direct auto-play overlay appears, then a play
        // request is set.
        compose.settleUntil { first.uiState.value.showDirectAutoPlayOverlay }
        compose.settleUntil { first.uiState.value.playRequest != null }
        // The first stream is cinema's 2160p file.
        assertEquals("Iron.Harbor.1996.2160p.WEB-DL.DV.HEVC.mkv", first.uiState.value.playRequest?.filename)

        // The streams just loaded feed direct selector calls, so each rule is checked without
        // reopening the page.
        val streams = first.uiState.value.allStreams
        val installed = setOf("Stub Cinema", "Stub Anime")
        // An empty selection means ALL_SOURCES; any selection switches to INSTALLED_ADDONS_ONLY
        // limited to that set.
        fun pick(mode: StreamAutoPlayMode, regex: String? = null, selected: Set<String> = emptySet(), bingeGroup: String? = null) =
            StreamAutoPlaySelector.selectAutoPlayStream(
                streams, mode, regex,
                if (selected.isEmpty()) StreamAutoPlaySource.ALL_SOURCES else StreamAutoPlaySource.INSTALLED_ADDONS_ONLY,
                installed, selected, bingeGroup,
            )?.filename
        // MANUAL never picks a stream.
        assertNull(pick(StreamAutoPlayMode.MANUAL))
        // The regex "720p.*x265" matches only anime's 720p WEBRip stream.
        assertEquals("Iron.Harbor.1996.720p.WEBRip.x265.mkv", pick(StreamAutoPlayMode.REGEX_MATCH, "720p.*x265"))
        // An unclosed group is not a valid regex: the selector returns null instead of throwing.
        assertNull(pick(StreamAutoPlayMode.REGEX_MATCH, "(unclosed"))
        // With only Stub Anime selected, its first stream, the 1080p BluRay file, is picked.
        assertEquals("Iron.Harbor.1996.1080p.BluRay.x264.mkv", pick(StreamAutoPlayMode.FIRST_STREAM, selected = setOf("Stub Anime")))
        // A binge group picks the stream in that group, here cinema's 720p WEB-DL file.
        assertEquals("Iron.Harbor.1996.720p.WEB-DL.x264.mkv", pick(StreamAutoPlayMode.FIRST_STREAM, bingeGroup = "org.stub.cinema-720p"))
    }

    @Test
    fun theLastLinkPlaysAgainWithinItsCacheHours() {
        runBlocking {
            settings.setStreamReuseLastLinkEnabled(true)
            settings.setStreamReuseLastLinkCacheHours(24)
        }
        // The last stream of all, so a reused link cannot simply be the first stream.
        val chosen = streams("tt1000001").loaded().allStreams.last()
        val cache = StreamLinkCacheDataStore(compose.activity.application)
        // Played from another ViewModel, which saves the link under the key "movie:tt1000001".
        streams("tt1000001").playStream(chosen)
        compose.settleUntil { runBlocking { cache.getValidLink("movie:tt1000001", 24) } != null }
        // Autoplay is still MANUAL, so a play request here can only come from the saved link.
        val again = streams("tt1000001")
        compose.settleUntil { again.uiState.value.playRequest != null }
        assertEquals(chosen.url, again.uiState.value.playRequest?.url)
        // Saved 25 hours ago, the link is too old: the list shows.
        runBlocking { cache.saveLink("movie:tt1000002", chosen, System.currentTimeMillis() - 25 * 3_600_000L) }
        val stale = streams("tt1000002")
        // The streams load with no play request: the old link is not reused.
        stale.loaded()
        assertNull(stale.uiState.value.playRequest)
    }

    companion object {
        /**
         * JvmStatic gives JUnit the static method BeforeClass requires.
         */
        @JvmStatic
        @BeforeClass
        fun startStubs() = StubServer.start()
    }
}
