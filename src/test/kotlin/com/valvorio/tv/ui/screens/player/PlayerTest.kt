/*
 * Drives the player page end to end under Robolectric against the StubServer addons and media.
 * Each test gets a PlayerRuntimeController through player(), which wraps the page's arguments in a
 * PageEntry so that ViewModelProvider returns the app's own PlayerViewModel, then attaches a
 * surface and starts playback. The @Before clears watch progress, the link cache and the skip
 * settings, and pins the player settings to one baseline, so each test changes only what it
 * checks. Every page built is kept in pages so that @After can clear its view model store. Tests
 * wait on uiState, the media item or mpv properties through playUntil and settleUntil rather than
 * fixed sleeps.
 */
package com.valvorio.tv.ui.screens.player

import android.view.Display
import android.view.SurfaceView
import android.view.ViewGroup
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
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
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.valvorio.tv.DeviceCodecs
import com.valvorio.tv.DeviceSurfaceView
import com.valvorio.tv.MainActivity
import com.valvorio.tv.PageEntry
import com.valvorio.tv.StubServer
import com.valvorio.tv.call
import com.valvorio.tv.core.di.NetworkModule
import com.valvorio.tv.data.local.AddonPreferences
import com.valvorio.tv.data.local.AnimeSkipSettingsDataStore
import com.valvorio.tv.data.local.FrameRateMatchingMode
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.data.local.NextEpisodeThresholdMode
import com.valvorio.tv.data.local.PlayerPreference
import com.valvorio.tv.data.local.PlayerSettingsDataStore
import com.valvorio.tv.data.local.StreamAutoPlayMode
import com.valvorio.tv.data.local.animeSkipSettingsDataStore
import com.valvorio.tv.data.local.playerSettingsDataStore
import com.valvorio.tv.data.local.streamLinkCacheDataStore
import com.valvorio.tv.data.local.watchProgressDataStore
import com.valvorio.tv.data.repository.SkipInterval
import com.valvorio.tv.data.repository.SkipIntroRepository
import com.valvorio.tv.domain.model.Stream
import com.valvorio.tv.playUntil
import com.valvorio.tv.press
import com.valvorio.tv.settleUntil
import com.valvorio.tv.ui.components.SourceChipStatus
import com.valvorio.tv.ui.screens.home.HomeViewModel
import com.valvorio.tv.ui.screens.stream.ARG_EPISODE
import com.valvorio.tv.ui.screens.stream.ARG_META_ID
import com.valvorio.tv.ui.screens.stream.ARG_SEASON
import com.valvorio.tv.ui.screens.stream.ARG_TYPE
import com.valvorio.tv.ui.screens.stream.ARG_VIDEO_ID
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDisplayManager

/**
 * Runs as a 960x540dp landscape television screen, with DeviceSurfaceView shadowing the
 * SurfaceView that every player here attaches.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = [DeviceSurfaceView::class])
class PlayerTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter rather than a stored value, because compose.activity exists only once the rule has
     * launched the activity.
     */
    private val app get() = compose.activity.application
    private val cinema get() = "${StubServer.url}/addons/cinema"
    private val anime get() = "${StubServer.url}/addons/anime"
    /**
     * Lazy, so the data store is built on first use inside a test, after the activity and its
     * application exist.
     */
    private val settings by lazy { PlayerSettingsDataStore(app) }
    private val pages = mutableListOf<PageEntry>()

    /**
     * Runs before every test, so the codecs are installed and the stores are reset before any
     * player is built.
     */
    @Before
    fun installTheStandInAddonsWithNoProgress() = runBlocking {
        DeviceCodecs.install()
        app.watchProgressDataStore.edit { it.clear() }
        app.streamLinkCacheDataStore.edit { it.clear() }
        app.animeSkipSettingsDataStore.edit { it.clear() }
        // The baseline is the internal player, manual stream choice, no automatic next episode, no
        // reuse of the last link and no grouping across addons. The 99% threshold puts the next
        // episode at 594_000 ms of the 600_000 ms files, unless a test lowers it.
        settings.run {
            setPlayerPreference(PlayerPreference.INTERNAL)
            setStreamAutoPlayMode(StreamAutoPlayMode.MANUAL)
            setStreamAutoPlayNextEpisodeEnabled(false)
            setStreamReuseLastLinkEnabled(false)
            setGroupStreamsAcrossAddonsEnabled(false)
            setSkipIntroEnabled(true)
            setPauseOverlayEnabled(true)
            setOsdClockEnabled(true)
            setNextEpisodeThresholdMode(NextEpisodeThresholdMode.PERCENTAGE)
            setNextEpisodeThresholdPercent(99f)
        }
        // Empty order and disabled lists, so the home rows are neither reordered nor hidden by
        // earlier writes.
        LayoutPreferenceDataStore(app).run {
            setHomeCatalogOrderKeys(emptyList())
            setDisabledHomeCatalogKeys(emptyList())
        }
        // Both addons, cinema first, so the cinema addon's chips and streams come before the anime
        // addon's.
        AddonPreferences(app).updateInstalledAddonUrls { listOf(cinema, anime) }
    }

    /**
     * Clearing each store ends that page's PlayerViewModel, as leaving the page would.
     */
    @After
    fun leaveThePlayers() = pages.forEach { it.viewModelStore.clear() }

    /**
     * The addon name fills both of the first two Stream fields, and the file becomes a media URL:
     * "shared/Iron.Harbor.1996.1080p.BluRay.x264" gives
     * "<server>/media/shared/Iron.Harbor.1996.1080p.BluRay.x264.mp4".
     */
    private fun stream(addon: String, file: String, bingeGroup: String? = null) =
        Stream(addon, addon, null, null, "${StubServer.url}/media/$file.mp4", bingeGroup)

    /** A player page's controller, made by the app's factory with the page's arguments, playing [stream]. */
    private fun player(videoId: String, stream: Stream, type: String = "series"): PlayerRuntimeController {
        // For a series the last two parts are the season and episode: "tt2000001:1:1" gives meta
        // "tt2000001", season 1, episode 1, and "kitsu:101:1:1" gives meta "kitsu:101". For any
        // other type the whole id is the meta id and both are null. Non-numeric trailing parts
        // throw NumberFormatException.
        val parts = videoId.split(':')
        val episode = if (type == "series") parts.takeLast(2).map(String::toInt) else listOf(null, null)
        val streamArgs = bundleOf(
            ARG_TYPE to type, ARG_META_ID to parts.dropLast(if (type == "series") 2 else 0).joinToString(":"),
            ARG_VIDEO_ID to videoId, ARG_SEASON to episode[0], ARG_EPISODE to episode[1],
        )
        // The page is added to pages before the view model is made, so cleanup reaches it even if
        // a later step throws.
        val page = PageEntry("player", playerArgs(streamArgs, stream), compose.activity).also(pages::add)
        // The surface is attached before playback is asked to start.
        return ViewModelProvider(page)[PlayerViewModel::class.java].controller.also {
            it.attachSurface(SurfaceView(compose.activity))
            it.startInitialPlaybackIfNeeded()
        }
    }

    /**
     * Null until an ExoPlayer exists and holds a media item.
     */
    private fun PlayerRuntimeController.playingUri() = player?.currentMediaItem?.localConfiguration?.uri?.toString()

    /**
     * hasText matches whole texts here, so "Stub Cinema" does not match "Stub Cinema 2160p".
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /** The position the player page shows, in seconds ("0:03 / 10:00"). */
    private fun shownPosition(): Int? = compose.onAllNodes(hasText(" / 10:00", substring = true)).fetchSemanticsNodes()
        .firstNotNullOfOrNull { node -> node.config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text }
        ?.substringBefore(" /")?.split(':')?.let { (minutes, seconds) -> minutes.toInt() * 60 + seconds.toInt() }

    /**
     * Walks the real navigation from home: a right press focuses the content, the first row is
     * scrolled back to its start so the Iron Harbor tile is composed, and then detail, the stream
     * list and the player follow.
     */
    @Test
    fun aStreamPlaysAndBackLeavesWithTheProgressSavedSoDetailOffersResume() {
        val home = ViewModelProvider(compose.activity)[HomeViewModel::class.java]
        // Waits on the activity's own HomeViewModel until all three catalog rows are loaded,
        // before any key is pressed.
        compose.settleUntil { home.uiState.value.rows.size == 3 }
        compose.press(KEYCODE_DPAD_RIGHT)
        compose.settleUntil { compose.onAllNodes(isFocused()).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasScrollToIndexAction())[0].performScrollToIndex(0)
        // The tile may carry the title as text or as a content description, so either one matches.
        val ironHarbor = (hasText("Iron Harbor") or hasContentDescription("Iron Harbor")) and hasClickAction()
        compose.settleUntil { compose.onAllNodes(ironHarbor).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(ironHarbor).performSemanticsAction(SemanticsActions.RequestFocus)
        // Center opens the detail page, whose Play button takes the focus. The next center opens
        // the stream list, focused on the cinema addon's chip.
        compose.press(KEYCODE_DPAD_CENTER)
        compose.settleUntil { compose.onAllNodes(isFocused() and hasText("Play")).fetchSemanticsNodes().isNotEmpty() }
        compose.press(KEYCODE_DPAD_CENTER)
        compose.settleUntil { compose.onAllNodes(isFocused() and hasText("Stub Cinema")).fetchSemanticsNodes().isNotEmpty() && shown("Stub Cinema 2160p") }
        // Down moves from the chip to its first stream, and center plays it.
        compose.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        // The player page: the movie plays on.
        compose.playUntil { (shownPosition() ?: 0) >= 3 }
        assertTrue(shown("Iron Harbor"))
        // The first back returns to the stream list, and the second to detail, which offers Resume
        // only because leaving saved the progress.
        compose.press(KEYCODE_BACK)
        compose.settleUntil { shown("Stub Cinema 2160p") }
        compose.press(KEYCODE_BACK)
        compose.settleUntil { shown("Resume") }
    }

    /**
     * Settings written to the store while a player runs must reach that player without a restart.
     */
    @Test
    fun aSettingsChangeReachesTheRunningPlayer() {
        val controller = player("tt1000001", stream("Stub Cinema", "shared/Iron.Harbor.1996.1080p.BluRay.x264"), "movie")
        // Playback must be under way, with the position past zero and a frame rendered, before the
        // user's pause.
        compose.playUntil { controller.uiState.value.positionMs > 0 && controller.hasRenderedFirstFrame }
        // Paused by the user, the pause overlay follows a few seconds later.
        controller.togglePlayPause()
        compose.playUntil { controller.uiState.value.showPauseOverlay }
        runBlocking {
            settings.setPauseOverlayEnabled(false)
            settings.setOsdClockEnabled(false)
            settings.setNextEpisodeThresholdMode(NextEpisodeThresholdMode.MINUTES_BEFORE_END)
            settings.setNextEpisodeThresholdMinutesBeforeEnd(3.5f)
        }
        // The clock flag shows that the new settings have arrived, and by then turning the overlay
        // off must also have hidden the overlay that was already showing.
        compose.playUntil { !controller.uiState.value.osdClockEnabled }
        assertFalse(controller.uiState.value.showPauseOverlay)
        // In minutes-before-end mode the threshold is the duration less the minutes: 600_000 - 3.5
        // × 60_000 = 390_000.
        assertEquals(390_000L, controller.nextEpisodeThresholdMs(600_000))
    }

    /** A field of one of the player's own objects, which offer no getter for it. */
    private fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    /**
     * Checks that the playback settings are turned into the ExoPlayer's track selection,
     * skip-silence and load-control values, and that resolution matching picks a display mode and
     * drops it when the page goes.
     */
    @Test
    fun thePlayerIsBuiltFromThePlaybackSettingsAndMatchResolutionSwitchesTheDisplayUntilItIsLeft() {
        // The deprecated accessor still gives the Display whose modes the shadow replaces below.
        @Suppress("DEPRECATION")
        val display = compose.activity.windowManager.defaultDisplay
        val rate = display.mode.refreshRate
        // Four modes, and only mode 3 has both the smallest size and the display's current rate.
        // Frame rate matching is OFF, so the 24 Hz mode 2 at the same size is not picked.
        ShadowDisplayManager.setSupportedModes(
            display.displayId, Display.Mode(1, 1920, 1080, rate), Display.Mode(2, 1280, 720, 24f),
            Display.Mode(3, 1280, 720, rate), Display.Mode(4, 3840, 2160, rate),
        )
        // Every value differs from its default, so each assertion shows that the setting reached
        // the player.
        runBlocking {
            settings.run {
                setPreferredAudioLanguage("de")
                // "device" resolves to the default locale's language, as the list asserted below
                // shows.
                setSecondaryPreferredAudioLanguage("device")
                setDecoderPriority(2)
                setTunnelingEnabled(true)
                setSkipSilence(true)
                setMinBufferMs(10_000)
                setMaxBufferMs(30_000)
                setBufferForPlaybackMs(1_500)
                setBufferForPlaybackAfterRebufferMs(2_500)
                setTargetBufferSizeMb(50)
                setBackBufferDurationMs(5_000)
                setRetainBackBufferFromKeyframe(true)
                setFrameRateMatchingMode(FrameRateMatchingMode.OFF)
                setResolutionMatchingEnabled(true)
            }
        }
        try {
            val controller = player("tt1000001", stream("Stub Cinema", "shared/Iron.Harbor.1996.1080p.BluRay.x264"), "movie")
            // The host activity's window is where preferredDisplayModeId is set.
            controller.attachHostActivity(compose.activity)
            // The stand-in's 16x16 video is nearest the smallest mode, at the display's own rate.
            compose.playUntil { compose.activity.window.attributes.preferredDisplayModeId == 3 }
            val exo = controller.player!!
            val parameters = exo.trackSelectionParameters as DefaultTrackSelector.Parameters
            assertEquals(listOf("de", Locale.getDefault().language), parameters.preferredAudioLanguages)
            assertTrue(parameters.tunnelingEnabled)
            assertTrue(exo.skipSilenceEnabled)
            // The load control holds the settings in microseconds and bytes, read here through
            // reflection: 10_000 ms becomes 10_000_000 µs, 1_500 ms becomes 1_500_000 µs, and 50
            // MB becomes 50 × 1024 × 1024 bytes.
            val load = exo.field("internalPlayer")!!.field("loadControl")!!
            assertEquals(
                listOf(10_000_000L, 30_000_000L, 1_500_000L, 2_500_000L, 50 * 1024 * 1024, 5_000_000L, true),
                listOf("minBufferUs", "maxBufferUs", "bufferForPlaybackUs", "bufferForPlaybackAfterRebufferUs", "targetBufferBytesOverwrite", "backBufferDurationUs", "retainBackBufferFromKeyframe").map { load.field(it) },
            )
            // The page is removed before its store is cleared, so @After does not clear it again.
            // Leaving the player resets the preferred mode to 0, which means no preference.
            pages.removeAt(0).viewModelStore.clear()
            assertEquals(0, compose.activity.window.attributes.preferredDisplayModeId)
        } finally {
            // Runs whether or not the assertions pass, wiping every player setting this test
            // wrote.
            runBlocking { app.playerSettingsDataStore.edit { it.clear() } }
        }
    }

    /**
     * The media item changes first through the sources panel, to the other addon's stream for the
     * same episode, and then through the episode panel, to episode 2.
     */
    @Test
    fun theSourceSwitchAndTheEpisodeSwitchChangeTheMediaItem() {
        val first = stream("Stub Cinema", "org.stub.cinema/Harbor.Lights.S01E01.1080p.BluRay.x264")
        val controller = player("tt2000001:1:1", first)
        compose.playUntil { controller.player?.isPlaying == true && controller.uiState.value.episodes.isNotEmpty() }
        assertEquals(first.url, controller.playingUri())

        controller.showSourcesPanel(true)
        // Both addons' chips must have finished loading before a source is picked from the display
        // items.
        compose.playUntil { controller.uiState.value.sourceChips.size == 2 && controller.uiState.value.sourceChips.none { it.status == SourceChipStatus.LOADING } }
        val other = controller.uiState.value.sourceDisplayItems.map { it.stream }.first { it.addonName == "Stub Anime" }
        controller.playSource(other)
        compose.playUntil { controller.playingUri() == other.url }

        val second = controller.uiState.value.episodes.first { it.season == 1 && it.episode == 2 }
        // Episode 2's streams from both addons number six. The addon filter then leaves only the
        // anime addon's streams, and the first of those is played.
        controller.openEpisodeStreams(second)
        compose.playUntil { controller.uiState.value.episodeStreamItems.size == 6 }
        controller.selectEpisodeAddonFilter("Stub Anime")
        val chosen = controller.uiState.value.episodeStreamItems.first()
        assertEquals("Stub Anime", chosen.addonName)
        controller.playEpisodeStream(second, chosen)
        compose.playUntil { controller.playingUri() == chosen.url }
        // Switching episodes also moves currentEpisode and videoId on to season 1, episode 2.
        assertEquals(2, controller.currentEpisode)
        assertEquals("tt2000001:1:2", controller.videoId)
    }

    /**
     * On the libmpv player, pressing keys in the sources panel switches the source without losing
     * the playback position.
     */
    @Test
    fun onLibmpvTheSourcesPanelsKeysSwitchTheSourceAtTheSamePositionThroughTheSession() {
        runBlocking { settings.setPlayerPreference(PlayerPreference.LIBMPV) }
        val controller = player("tt1000001", stream("Stub Cinema", "org.stub.cinema/Iron.Harbor.1996.2160p.WEB-DL.DV.HEVC"), "movie")
        // The page on screen, as the app's navigation shows it.
        compose.runOnUiThread {
            val view = compose.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView
            view.setContent { CompositionLocalProvider(LocalViewModelStoreOwner provides pages.single()) { PlayerScreen() } }
        }
        compose.playUntil { controller.uiState.value.positionMs > 0 }
        // A 120 s seek gives the source switch a position that must carry over.
        controller.seekBy(120_000)
        // Right then center opens the sources panel.
        compose.press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER)
        // The focus goes to the first source, and stays there once the second addon's chips show above it.
        compose.settleUntil { shown("Stub Anime 720p") && compose.onAllNodes(isFocused() and hasText("Stub Cinema 2160p")).fetchSemanticsNodes().isNotEmpty() }
        // Down moves from the playing 2160p source to the next one, the cinema 1080p file, and
        // center plays it.
        compose.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        val mpv = { controller.mpvSession?.mpv }
        // The mpv path property confirms the switch, and a time-pos of at least 120 s shows that
        // the position was kept.
        compose.playUntil { mpv()?.getProperty("path") == "${StubServer.url}/media/shared/Iron.Harbor.1996.1080p.BluRay.x264.mp4" }
        assertTrue(mpv()!!.getProperty("time-pos")!!.toDouble() >= 120)
        // Reopening the panel marks the 1080p chip as Playing.
        compose.press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER)
        compose.settleUntil { compose.onAllNodes(hasText("Stub Cinema 1080p") and hasText("Playing")).fetchSemanticsNodes().isNotEmpty() }
        // The other addon's same file is not the one playing.
        assertEquals(1, compose.onAllNodes(hasText("Playing")).fetchSemanticsNodes().size)
    }

    /**
     * With next-episode autoplay on and the binge group preferred, crossing the threshold plays
     * episode 2 from the same group.
     */
    @Test
    fun theNextEpisodePlaysAtTheThresholdInTheSameBingeGroup() {
        runBlocking {
            // Only the cinema addon is installed, so episode 2's streams come from that addon
            // alone.
            AddonPreferences(app).updateInstalledAddonUrls { listOf(cinema) }
            settings.setStreamAutoPlayNextEpisodeEnabled(true)
            settings.setStreamAutoPlayPreferBingeGroupForNextEpisode(true)
            settings.setNextEpisodeThresholdPercent(97f)
        }
        // The first stream would be 2160p; the binge group keeps 720p.
        val controller = player("tt2000001:1:1", stream("Stub Cinema", "org.stub.cinema/Harbor.Lights.S01E01.720p.WEB-DL.x264", "org.stub.cinema-720p"))
        compose.playUntil { controller.player?.isPlaying == true && controller.uiState.value.episodes.isNotEmpty() }
        // 97% of 600_000 is 582_000. The seek lands 4 s before that, and the position check keeps
        // the null assertion inside the window before the threshold.
        controller.player!!.seekTo(578_000)
        compose.playUntil { (controller.player?.currentPosition ?: 0) in 578_000..581_000 }
        assertNull(controller.uiState.value.nextEpisode)
        // Once the threshold is passed, episode 2 starts on the 720p file that shares the binge
        // group, not on the 2160p stream.
        compose.playUntil { controller.currentEpisode == 2 }
        assertEquals("${StubServer.url}/media/org.stub.cinema/Harbor.Lights.S01E02.720p.WEB-DL.x264.mp4", controller.currentStreamUrl)
        // The playing item catches up with currentStreamUrl later, so the test waits for it.
        compose.playUntil { controller.playingUri() == controller.currentStreamUrl }
    }

    @Test
    fun anAnimeEpisodesIntroIsOfferedAndSkippingSeeksPastIt() {
        // The kitsu:101 episode has an intro at 85_000..175_000 ms and an outro at
        // 540_000..590_000 ms.
        val controller = player("kitsu:101:1:1", stream("Stub Anime", "shared/Blade.of.the.Morning.Star.S01E01.1080p.BluRay.x264"))
        compose.playUntil { controller.player?.isPlaying == true && controller.skipIntervals.isNotEmpty() }
        // 90_000 ms falls inside the intro, so that interval becomes active.
        controller.player!!.seekTo(90_000)
        compose.playUntil { controller.uiState.value.activeSkipInterval != null }
        assertEquals(SkipInterval(85_000, 175_000, "intro"), controller.uiState.value.activeSkipInterval)
        // Skipping seeks to the interval's end at 175_000 ms, where no interval is active.
        controller.skipActiveInterval()
        compose.playUntil { (controller.player?.currentPosition ?: 0) >= 175_000 }
        assertNull(controller.uiState.value.activeSkipInterval)
        // The ending is offered in turn, and may be dismissed.
        controller.player!!.seekTo(545_000)
        compose.playUntil { controller.uiState.value.activeSkipInterval?.type == "outro" }
        // The dismissed flag is set at once, without waiting for playback.
        controller.dismissSkipInterval()
        assertTrue(controller.uiState.value.skipIntervalDismissed)
    }

    /**
     * Builds SkipIntroRepository straight from NetworkModule's providers and checks each source's
     * answers, including the empty case where no source has data.
     */
    @Test
    fun skipTimesComeFromIntroDbThenAniSkipThroughArmThenAnimeSkipWithItsClientId() = runBlocking {
        val http = NetworkModule.provideOkHttpClient(app)
        val moshi = NetworkModule.provideMoshi()
        val repository = NetworkModule.run {
            SkipIntroRepository(
                provideIntroDbApi(provideIntroDbRetrofit(http, moshi)),
                provideAniSkipApi(provideAniSkipRetrofit(http, moshi)),
                provideAnimeSkipApi(provideAnimeSkipGqlRetrofit(http, moshi)),
                provideArmApi(provideArmRetrofit(http, moshi)),
                AnimeSkipSettingsDataStore(app),
            )
        }
        // tt2000001 S1E1 gets a recap and an intro, both in milliseconds.
        assertEquals(listOf(SkipInterval(0, 24_500, "recap"), SkipInterval(62_000, 95_000, "intro")), repository.getSkipIntervals("tt2000001", 1, 1))
        assertEquals(listOf(SkipInterval(85_000, 175_000, "intro"), SkipInterval(540_000, 590_000, "outro")), repository.getSkipIntervals("kitsu:101", 1, 3))
        // No service knows these.
        assertEquals(emptyList<SkipInterval>(), repository.getSkipIntervals("tt1000001", null, null))
        assertEquals(emptyList<SkipInterval>(), repository.getSkipIntervals("kitsu:103", 1, 1))
        // Cherry Circuit is AnimeSkip's only, asked once it is enabled with a client id it knows.
        assertEquals(emptyList<SkipInterval>(), repository.getSkipIntervals("kitsu:102", 1, 1))
        AnimeSkipSettingsDataStore(app).run {
            setEnabled(true)
            setClientId("stub-animeskip-client")
        }
        assertEquals(
            listOf(SkipInterval(0, 20_000, "recap"), SkipInterval(95_000, 185_000, "intro"), SkipInterval(555_000, 590_000, "outro")),
            repository.getSkipIntervals("kitsu:102", 1, 1),
        )
    }

    @Test
    fun onLibmpvLeavingSavesTheProgressThatTheNextPlayResumesAndTheSubtitlesAreMpvsTracks() {
        // Uses the libmpv player, so the progress and subtitle tracks come from mpv.
        runBlocking { settings.setPlayerPreference(PlayerPreference.LIBMPV) }
        val ironHarbor = stream("Stub Cinema", "shared/Iron.Harbor.1996.1080p.BluRay.x264")
        val first = player("tt1000001", ironHarbor, "movie")
        compose.playUntil { first.uiState.value.positionMs >= 3_000 }
        assertEquals(600_000L, first.uiState.value.durationMs)
        // The stream's one embedded track is listed as mpv's French subtitle.
        val french = first.uiState.value.subtitleTracks.single()
        assertEquals("French", french.name)
        first.selectSubtitleTrack(french)
        compose.playUntil { first.uiState.value.subtitleTracks.single().isSelected }
        // Clearing the stores saves the progress, as leaving the page would.
        pages.forEach { it.viewModelStore.clear() }
        val saved = ViewModelProvider(compose.activity)[HomeViewModel::class.java].watchProgressRepository.getProgress("tt1000001")
        compose.settleUntil { compose.call { saved.first() } != null }
        // A new page for the same id must start at the saved position of at least 3 s.
        val second = player("tt1000001", ironHarbor, "movie")
        compose.playUntil { second.uiState.value.isPlaying }
        assertTrue(second.uiState.value.positionMs >= 3_000)
    }

    @Test
    fun onLibmpvTheRecapIsOfferedTheNextEpisodeAtTheThresholdAndTheEndOfTheFileSavesTheEpisodeWatched() {
        runBlocking { settings.setPlayerPreference(PlayerPreference.LIBMPV) }
        val controller = player("tt2000001:1:1", stream("Stub Cinema", "org.stub.cinema/Harbor.Lights.S01E01.720p.WEB-DL.x264"))
        // tt2000001 S1E1 opens with the 0..24_500 ms recap, so that interval is active first.
        compose.playUntil { controller.uiState.value.activeSkipInterval?.type == "recap" && controller.uiState.value.episodes.isNotEmpty() }
        controller.skipActiveInterval()
        compose.playUntil { controller.uiState.value.positionMs >= 24_500 }
        // The seek is relative: 599_000 minus the current position lands 1 s before the 600_000 ms
        // end, past the 99% threshold at 594_000.
        controller.seekBy(599_000 - controller.uiState.value.positionMs)
        compose.playUntil { controller.uiState.value.nextEpisodeStatus == NextEpisodeStatus.READY }
        // At the end of the file the episode is saved as watched to its last moment.
        val first = ViewModelProvider(compose.activity)[HomeViewModel::class.java].watchProgressRepository.getEpisodeProgress("tt2000001", 1, 1)
        compose.playUntil { compose.call { first.first() }?.position == 600_000L }
        // Played by hand here, because next-episode autoplay is off in the baseline.
        controller.playNextEpisode()
        compose.playUntil { controller.currentEpisode == 2 && controller.uiState.value.isPlaying }
    }

    /**
     * Starts StubServer once for the class, before the rule launches any activity.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStubs() = StubServer.start()
    }
}
