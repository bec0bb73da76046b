/*
 * Checks that PlaybackSettingsViewModel's setters write bounded values into the player settings
 * store. The network reset restores only the network section. Older stored keys still decide
 * values until their newer keys are written. Before each test the player settings DataStore is
 * cleared, so every value starts at its default. The tests read back through playerSettings, which
 * is null until the store has loaded.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelProvider
import com.valvorio.tv.MainActivity
import com.valvorio.tv.StubServer
import com.valvorio.tv.data.local.FrameRateMatchingMode
import com.valvorio.tv.data.local.PlayerPreference
import com.valvorio.tv.data.local.PlayerSettingsDataStore
import com.valvorio.tv.data.local.VodCacheSizeMode
import com.valvorio.tv.data.local.playerSettingsDataStore
import com.valvorio.tv.settleUntil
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
class PlaybackSettingsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /** The playback page's ViewModel, made by the app's own factory. */
    private val playback by lazy { ViewModelProvider(compose.activity)[PlaybackSettingsViewModel::class.java] }

    /**
     * Null until the settings have loaded, hence the null-safe checks in each wait.
     */
    private fun settings() = playback.playerSettings.value

    @Before
    fun clearTheStoredSettings() = runBlocking<Unit> {
        compose.activity.application.playerSettingsDataStore.edit { it.clear() }
    }

    @Test
    fun settersReachThePlayerSettingsWithinTheirBoundsAndTheResetRestoresTheNetworkDefaults() = runBlocking {
        applyPlayerPreference(playback, PlayerPreference.LIBMPV)
        // SetFrameRateMatchingMode is built first and then invoked.
        SetFrameRateMatchingMode(playback, FrameRateMatchingMode.START)()
        updateSubtitleSize(playback, 140)
        // 97.3 reads back as 97.5.
        playback.saveNextEpisodeThresholdPercent(97.3f)
        // 9 minutes reads back as 3.5.
        playback.saveNextEpisodeThresholdMinutesBeforeEnd(9f)
        // 500 hours reads back as 168.
        applyStreamReuseLastLinkCacheHours(playback, 500)
        applyVodCacheSizeMode(playback, VodCacheSizeMode.ON)
        // 50 MB reads back as 100.
        applyVodCacheSizeMb(playback, 50)
        applyUseParallelConnections(playback, true)
        // 8 connections reads back as 4.
        applyParallelConnectionCount(playback, 8)
        // A 4 MB chunk reads back as 8.
        applyParallelChunkSizeMb(playback, 4)
        // The test waits on the last setter's effect before reading the others.
        compose.settleUntil { settings()?.parallelChunkSizeMb == 8 }
        val stored = settings()!!
        assertEquals(PlayerPreference.LIBMPV, stored.playerPreference)
        assertEquals(FrameRateMatchingMode.START, stored.frameRateMatchingMode)
        assertEquals(140, stored.subtitleStyle.size)
        assertEquals(97.5f, stored.nextEpisodeThresholdPercent)
        assertEquals(3.5f, stored.nextEpisodeThresholdMinutesBeforeEnd)
        assertEquals(168, stored.streamReuseLastLinkCacheHours)
        assertEquals(100, stored.vodCacheSizeMb)
        assertEquals(4, stored.parallelConnectionCount)

        resetNetworkSettingsToDefaults(playback)
        // Parallel connections turned off marks the reset as applied.
        compose.settleUntil { settings()?.useParallelConnections == false }
        val reset = settings()!!
        assertEquals(VodCacheSizeMode.OFF, reset.vodCacheSizeMode)
        // After the reset: a 500 MB cache, 2 connections and 16 MB chunks.
        assertEquals(listOf(500, 2, 16), listOf(reset.vodCacheSizeMb, reset.parallelConnectionCount, reset.parallelChunkSizeMb))
        // The reset leaves the other sections alone.
        assertEquals(PlayerPreference.LIBMPV, reset.playerPreference)
        assertEquals(140, reset.subtitleStyle.size)
    }

    @Test
    fun olderKeysAreReadUntilTheirNewerOnesAreStored() = runBlocking {
        // This store instance supplies only the preference keys. The values are written through
        // the app's playerSettingsDataStore.
        val store = PlayerSettingsDataStore(compose.activity.application)
        compose.activity.application.playerSettingsDataStore.edit {
            // An old boolean flag set to true reads as START_STOP while no mode is stored.
            it[store.frameRateMatchingKey] = true
            // An old integer 98 reads as 98f while no float is stored.
            it[store.nextEpisodeThresholdPercentLegacyKey] = 98
            it[store.nextEpisodeThresholdMinutesBeforeEndLegacyKey] = 3
            // A player preference that names no known value reads as INTERNAL.
            it[store.playerPreferenceKey] = "GONE"
        }
        // The test waits on a value taken from the old keys, so the store has reread the edit.
        compose.settleUntil { settings()?.nextEpisodeThresholdPercent == 98f }
        assertEquals(FrameRateMatchingMode.START_STOP, settings()!!.frameRateMatchingMode)
        assertEquals(3f, settings()!!.nextEpisodeThresholdMinutesBeforeEnd)
        assertEquals(PlayerPreference.INTERNAL, settings()!!.playerPreference)

        // A stored mode wins over the old flag, unless it is one no longer known; floats win over ints.
        SetFrameRateMatchingMode(playback, FrameRateMatchingMode.OFF)()
        playback.saveNextEpisodeThresholdPercent(99f)
        compose.settleUntil { settings()?.nextEpisodeThresholdPercent == 99f }
        assertEquals(FrameRateMatchingMode.OFF, settings()!!.frameRateMatchingMode)
        // A mode string that is no longer known falls back to the old flag, which is still true,
        // and so reads as START_STOP.
        compose.activity.application.playerSettingsDataStore.edit { it[store.frameRateMatchingModeKey] = "GONE" }
        compose.settleUntil { settings()?.frameRateMatchingMode == FrameRateMatchingMode.START_STOP }
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startStubs() = StubServer.start()
    }
}
