/*
 * Checks subtitle choice, AI subtitle translation, frame rate matching and the libmpv session, all
 * against Iron Harbor's 1080p file from StubServer's cinema addon. player() builds the page's
 * controller through ViewModelProvider, always attaches the activity as host and a surface, and
 * can leave playback unstarted. The @Before fixes the internal player, frame rate matching off,
 * fast addon subtitle startup, English as the only subtitle language and translation off, so each
 * test sets only what it checks. Shown subtitle text is compared with the lines that lines.json
 * holds for each language.
 */
package com.valvorio.tv.ui.screens.player

import android.os.Looper
import android.view.Display
import android.view.SurfaceView
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.valvorio.tv.DeviceCodecs
import com.valvorio.tv.DeviceSurfaceView
import com.valvorio.tv.MainActivity
import com.valvorio.tv.PageEntry
import com.valvorio.tv.StubServer
import com.valvorio.tv.playUntil
import com.valvorio.tv.core.mpv.LibMpv
import com.valvorio.tv.core.mpv.ValvorioMpvConfig
import com.valvorio.tv.core.mpv.ValvorioMpvSession
import com.valvorio.tv.core.player.FrameRateUtils
import com.valvorio.tv.data.local.AddonPreferences
import com.valvorio.tv.data.local.AddonSubtitleStartupMode
import com.valvorio.tv.data.local.FrameRateMatchingMode
import com.valvorio.tv.data.local.GeminiSettingsDataStore
import com.valvorio.tv.data.local.LibmpvVideoOutputMode
import com.valvorio.tv.data.local.PlayerPreference
import com.valvorio.tv.data.local.PlayerSettingsDataStore
import com.valvorio.tv.domain.model.Stream
import com.valvorio.tv.ui.screens.stream.ARG_META_ID
import com.valvorio.tv.ui.screens.stream.ARG_TYPE
import com.valvorio.tv.ui.screens.stream.ARG_VIDEO_ID
import java.io.File
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDisplayManager

/**
 * Runs as a 960x540dp landscape television screen, with DeviceSurfaceView shadowing the attached
 * SurfaceView.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = [DeviceSurfaceView::class])
class SubtitlesTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val app get() = compose.activity.application
    private val settings by lazy { PlayerSettingsDataStore(app) }
    private val gemini by lazy { GeminiSettingsDataStore(app) }
    private val pages = mutableListOf<PageEntry>()
    /**
     * A getter, because StubServer.url is known only after startStubs has run.
     */
    private val ironHarbor get() = "${StubServer.url}/media/shared/Iron.Harbor.1996.1080p.BluRay.x264.mp4"

    /**
     * Sets the baseline before every test: internal player, frame rate matching off, fast addon
     * subtitle startup, English with no second language, and translation off.
     */
    @Before
    fun theCinemaAddonWithDefaultSubtitlesAndPlayer() = runBlocking {
        DeviceCodecs.install()
        settings.run {
            setPlayerPreference(PlayerPreference.INTERNAL)
            setFrameRateMatchingMode(FrameRateMatchingMode.OFF)
            setAddonSubtitleStartupMode(AddonSubtitleStartupMode.FAST_STARTUP)
            setSubtitlePreferredLanguage("en")
            setSubtitleSecondaryLanguage(null)
        }
        gemini.setEnabled(false)
        AddonPreferences(app).updateInstalledAddonUrls { listOf("${StubServer.url}/addons/cinema") }
    }

    /**
     * Clearing each page's store ends its PlayerViewModel, as leaving the page would.
     */
    @After
    fun leaveThePlayers() = pages.forEach { it.viewModelStore.clear() }

    /** Iron Harbor's player page, as the app's factory makes it, with the test's activity as its host. */
    private fun player(start: Boolean = true): PlayerRuntimeController {
        // A movie page, with tt1000001 as both meta and video id, playing the cinema addon's 1080p
        // file.
        val args = bundleOf(ARG_TYPE to "movie", ARG_META_ID to "tt1000001", ARG_VIDEO_ID to "tt1000001")
        val page = PageEntry("player", playerArgs(args, Stream("Stub Cinema", null, null, null, ironHarbor)), compose.activity).also(pages::add)
        return ViewModelProvider(page)[PlayerViewModel::class.java].controller.also {
            it.attachHostActivity(compose.activity)
            it.attachSurface(SurfaceView(compose.activity))
            // With start false, nothing plays, so only the test's own calls change the state.
            if (start) it.startInitialPlaybackIfNeeded()
        }
    }

    /** The stand-in media's subtitle lines in [language]. */
    private fun lines(language: String) = JSONObject(File("stubs/server/data/media/lines.json").readText())
        .getJSONObject(language).getJSONArray("lines").let { lines -> List(lines.length()) { lines.getString(it) } }

    /**
     * German first and French second, with no German available, picks the stream's own French
     * track. A later change of language moves the choice to the addon's Spanish track, and null
     * turns subtitles off.
     */
    @Test
    fun theTrackInThePreferredLanguagesShowsWhetherTheStreamsOrAnAddonsAndNoneHidesIt() {
        runBlocking {
            settings.setSubtitlePreferredLanguage("de")
            settings.setSubtitleSecondaryLanguage("fr")
        }
        val controller = player()
        val state = controller.uiState
        // No German: the stream's own French track, by the second language, beside the addon's two.
        compose.playUntil { state.value.subtitleTracks.size == 3 && state.value.subtitleText in lines("fra") }
        // Changed mid-play, so the running controller must choose again.
        runBlocking { settings.setSubtitlePreferredLanguage("es") }
        compose.playUntil { state.value.subtitleText in lines("spa") }
        // Addon tracks are named with their language and addon, joined by " · ".
        assertEquals("Spanish · Stub Cinema", state.value.subtitleTracks.single { it.isSelected }.name)
        // Null means no track, so none is selected and no text is shown.
        controller.selectSubtitleTrack(null)
        compose.playUntil { state.value.subtitleTracks.none { it.isSelected } && state.value.subtitleText == null }
    }

    /**
     * A wrong key brings up the API's error, a valid key clears it and shows English lines without
     * re-enabling anything, and a blank key turns the feature off.
     */
    @Test
    fun aiSubtitlesShowGeminisTranslationAfterAWrongKeysErrorAndGoWithTheKey() {
        runBlocking {
            gemini.setApiKey("wrong-key")
            gemini.setEnabled(true)
        }
        val controller = player()
        val state = controller.uiState
        compose.playUntil { state.value.isAiTranslationConfigured && state.value.subtitleTracks.size == 3 }
        // The French track is chosen before translation is enabled, so the English text shown
        // later is a translation of it.
        controller.selectSubtitleTrack(state.value.subtitleTracks.single { it.language == "fr" })
        controller.setAiSubtitlesEnabled(true)
        compose.playUntil { state.value.aiSubtitleError != null }
        assertEquals("API key not valid. Please pass a valid API key.", state.value.aiSubtitleError)
        runBlocking { gemini.setApiKey("gemini-stub-key") }
        // The French lines, in the preferred English, and the error gone.
        compose.playUntil {
            state.value.aiSubtitleError == null && state.value.subtitleTracks.singleOrNull { it.isSelected }?.language == "fr" &&
                state.value.subtitleText in lines("eng")
        }
        // A key of only a space counts as not configured, and that also switches AI subtitles off.
        runBlocking { gemini.setApiKey(" ") }
        compose.playUntil { !state.value.isAiTranslationConfigured }
        assertFalse(state.value.aiSubtitlesEnabled)
    }

    @Test
    fun frameRateMatchingSwitchesTheDisplayToTheVideosRateAndBackOnStop() {
        @Suppress("DEPRECATION")
        val display = compose.activity.windowManager.defaultDisplay
        val size = display.mode
        // The two modes share the display's size and differ only in rate, so matching can change
        // the rate alone.
        ShadowDisplayManager.setSupportedModes(
            display.displayId,
            Display.Mode(1, size.physicalWidth, size.physicalHeight, 60f),
            Display.Mode(2, size.physicalWidth, size.physicalHeight, 24f),
        )
        runBlocking { settings.setFrameRateMatchingMode(FrameRateMatchingMode.START_STOP) }
        val controller = player()
        // The video's 24 fps selects mode 2, and the detected rate is kept in uiState.
        compose.playUntil { controller.uiState.value.displayRefreshRate == 24f }
        assertEquals(2, compose.activity.window.attributes.preferredDisplayModeId)
        assertEquals(24f, controller.uiState.value.detectedFrameRate)
        // Removing the page and clearing its store brings the preferred mode back to 0.
        pages.removeAt(0).viewModelStore.clear()
        assertEquals(0, compose.activity.window.attributes.preferredDisplayModeId)
    }

    @Test
    fun aProbeReplacesTheTracksRateOnlyWhenItIsItsNtscTwinOrTheTrackGivesNoStandardRate() = runBlocking {
        // No playback, so no detection of the controller's own can overwrite the rates set below.
        val controller = player(start = false)
        suspend fun probed(track: Float, probe: Float): Float {
            // Sets the track's rate and source, then applies a probe under the current
            // frameRateProbeToken so that it counts as current. The probe's own rate and its
            // snapped value are both passed.
            controller._uiState.update { it.copy(detectedFrameRate = track, frameRateSource = FrameRateSource.TRACK) }
            controller.applyDetectedFrameRateIfCurrent(controller.frameRateProbeToken, true, FrameRateUtils.FrameRateDetection(probe, FrameRateUtils.snap(probe)))
            return controller.uiState.value.detectedFrameRate
        }
        // A 24 track with a 23.976 probe and a 59.94 track with a 60.001 probe are twins, so the
        // probe wins. A 25 track with a 23.976 probe and a 24 track with a 24.01 probe keep the
        // track's rate. A non-standard 31.5 track takes the probe's 29.97.
        assertEquals(23.976f, probed(24f, 23.976f), 0.001f)
        assertEquals(60f, probed(59.94f, 60.001f), 0.01f)
        assertEquals(25f, probed(25f, 23.976f))
        assertEquals(24f, probed(24f, 24.01f))
        assertEquals(29.97f, probed(31.5f, 29.97f), 0.001f)
    }

    @Test
    fun withLibmpvChosenThePlayerPlaysThroughAnMpvSessionThatAChangedSettingStartsAgain() {
        runBlocking { settings.setPlayerPreference(PlayerPreference.LIBMPV) }
        val controller = player()
        compose.playUntil { controller.uiState.value.isPlaying && controller.uiState.value.positionMs > 1_000 }
        val session = controller.mpvSession!!
        // Under libmpv there is no ExoPlayer, and the video goes through gpu-next by default.
        assertNull(controller.player)
        assertEquals("gpu-next", session.mpv!!.options["vo"])
        val key = session.profile.profileKey
        // Turning on reshaping changes the session profile's key.
        runBlocking { settings.setLibmpvGpuNextDolbyVisionReshapingEnabled(true) }
        compose.playUntil { session.profile.profileKey != key }
        // Switching the output mode to Vulkan must leave the session using the vulkan gpu-api and
        // still playing.
        runBlocking { settings.setLibmpvVideoOutputMode(LibmpvVideoOutputMode.GPU_NEXT_VULKAN) }
        compose.playUntil { session.mpv?.options?.get("gpu-api") == "vulkan" && controller.uiState.value.isPlaying }
    }

    @Test
    fun theMpvConfigFollowsTheOutputModeAndAutoFallsBackWhenAnOutputShowsNothingInTime() {
        // A snapshot of the current settings, copied below with only the output mode and
        // passthrough changed.
        val base = runBlocking { settings.playerSettings.first() }
        fun config(mode: LibmpvVideoOutputMode, passthrough: Boolean = false) =
            ValvorioMpvConfig.fromPlayerSettings(base.copy(libmpvVideoOutputMode = mode, libmpvAudioPassthroughEnabled = passthrough))
        // AUTO tries these outputs in this order.
        assertEquals(
            listOf("gpu-next opengl", "gpu-next vulkan", "gpu null", "mediacodec_embed null"),
            config(LibmpvVideoOutputMode.AUTO).videoOutputCandidates.map { "${it.videoOutput} ${it.gpuApi}" },
        )
        assertEquals("ac3,eac3,dts,dts-hd,truehd", config(LibmpvVideoOutputMode.GPU_NEXT_VULKAN, passthrough = true).audioSpdifCodecs)
        // The SHIELD_EXPERIMENTAL mode with the device flag set writes these cache options on
        // load.
        val shield = ValvorioMpvSession(CoroutineScope(Dispatchers.Main), config(LibmpvVideoOutputMode.SHIELD_EXPERIMENTAL), isNvidiaShield = true)
        shield.load(ironHarbor, emptyMap())
        assertEquals(listOf("yes", "157286400", "52428800"), listOf("cache", "demuxer-max-bytes", "demuxer-max-back-bytes").map { shield.mpv!!.options[it] })
        shield.release()

        // A process-wide set that marks gpu-next as unavailable, so AUTO's first outputs show
        // nothing.
        LibMpv.unavailableVideoOutputs = setOf("gpu-next")
        try {
            val auto = ValvorioMpvSession(CoroutineScope(Dispatchers.Main), config(LibmpvVideoOutputMode.AUTO))
            auto.load(ironHarbor, emptyMap())
            // At 5_900 ms the session still holds gpu-next. After 200 ms more, 6_100 in all, it
            // has fallen back to gpu and is ready.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5_900))
            assertEquals("gpu-next", auto.mpv!!.options["vo"])
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            assertEquals("gpu", auto.mpv!!.options["vo"])
            assertEquals(true, auto.playbackState.value.isReady)
            auto.release()
        } finally {
            // Reset in finally, so later tests see every output as available.
            LibMpv.unavailableVideoOutputs = emptySet()
        }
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
