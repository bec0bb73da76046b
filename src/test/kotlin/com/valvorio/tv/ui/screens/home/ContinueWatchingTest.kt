/*
 * Drives Home's Continue Watching row under Robolectric at a TV screen size, against the stub
 * server started once for the class. Before each test, watch progress and Trakt settings are
 * cleared and only the cinema addon is installed, and the test waits until Home's rows come from
 * that addon alone. Tests save progress through the HomeViewModel's own repository, then wait with
 * settleUntil until row() matches; row() reduces each card to plain values. Some tests go through
 * the remote's keys and the card's options dialog. After each test the stores are cleared again
 * and no addon is left installed.
 */
package com.valvorio.tv.ui.screens.home

import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelProvider
import com.valvorio.tv.MainActivity
import com.valvorio.tv.StubServer
import com.valvorio.tv.data.local.AddonPreferences
import com.valvorio.tv.data.local.traktSettingsDataStore
import com.valvorio.tv.data.local.watchProgressDataStore
import com.valvorio.tv.domain.model.WatchProgress
import com.valvorio.tv.call
import com.valvorio.tv.longPress
import com.valvorio.tv.press
import com.valvorio.tv.settleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Home's Continue Watching row from progress kept on the device, with the cinema addon's metas. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class ContinueWatchingTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Taken from the activity's ViewModelProvider, so it is the instance the screen renders. It is
     * lazy because the activity exists only once the rule has launched it.
     */
    private val home by lazy { ViewModelProvider(compose.activity)[HomeViewModel::class.java] }
    private val ironHarbor = "tt1000001"
    private val harborLights = "tt2000001"

    /** The row as (id, season, episode, next-up). */
    private fun row() = home.uiState.value.continueWatchingItems.map {
        // InProgress carries the episode being watched and NextUp the one to watch next. The last
        // value tells them apart, so a card's kind is checked along with its id.
        when (it) {
            is ContinueWatchingItem.InProgress -> listOf(it.progress.contentId, it.progress.season, it.progress.episode, false)
            is ContinueWatchingItem.NextUp -> listOf(it.info.contentId, it.info.season, it.info.episode, true)
        }
    }

    /**
     * Saves one record timed minutesAgo before now: 10 gives now minus 600_000 ms, and the row
     * lists the newest first. The 100_000 after position is the length, so a position of 100_000
     * is a finished video, and 30_000 leaves 70 seconds, shown as "1m left". An episode's id
     * string is id:season:episode; a movie's is the bare id.
     */
    private fun watched(id: String, season: Int?, episode: Int?, position: Long, minutesAgo: Long) = compose.call {
        home.watchProgressRepository.saveProgress(
            WatchProgress(id, id, null, null, if (season == null) id else "$id:$season:$episode", season, episode, null, position, 100_000, System.currentTimeMillis() - minutesAgo * 60_000),
        )
    }

    private fun press(keyCode: Int, longPress: Boolean = false) = if (longPress) compose.longPress(keyCode) else compose.press(keyCode)

    /**
     * Looks for a focused node whose text holds the given text anywhere, since a card's text holds
     * the content id these tests pass. settleUntil keeps recomposing until such a node appears.
     */
    private fun awaitFocusOn(text: String) =
        compose.settleUntil { compose.onAllNodes(isFocused().and(hasText(text, substring = true))).fetchSemanticsNodes().isNotEmpty() }

    /** Home shows the cinema addon's rows (after the addons a test before left) and no progress. */
    @Before
    fun startWithNoProgress() {
        reset(listOf("${StubServer.url}/addons/cinema"))
        // Every key must start with the cinema prefix, so no row is left from an addon that an
        // earlier test installed.
        compose.settleUntil { home.uiState.value.rows.run { isNotEmpty() && all { it.key.startsWith("org.stub.cinema") } } }
    }

    @After
    fun leaveNoProgress() = reset(emptyList())

    /**
     * Runs the store edits through compose.call. updateInstalledAddonUrls ignores the list it is
     * given and puts addons in its place.
     */
    private fun reset(addons: List<String>) = compose.call {
        val app = compose.activity.application
        app.watchProgressDataStore.edit { it.clear() }
        app.traktSettingsDataStore.edit { it.clear() }
        AddonPreferences(app).updateInstalledAddonUrls { addons }
    }

    @Test
    fun aPartlyWatchedMovieAndAFinishedEpisodeGiveInProgressAndNextUpCards() {
        watched(harborLights, 1, 1, 100_000, minutesAgo = 30)
        watched(harborLights, 1, 2, 100_000, minutesAgo = 20)
        watched(ironHarbor, null, null, 30_000, minutesAgo = 10)
        // 1x1 and 1x2 are both finished, and only the later one, 1x2, counts. Its next episode,
        // 1x3, becomes a next-up card, placed after the movie because the movie was watched more
        // recently.
        compose.settleUntil { row().size == 2 }
        assertEquals(listOf(listOf(ironHarbor, null, null, false), listOf(harborLights, 1, 3, true)), row())
        val nextUp = (home.uiState.value.continueWatchingItems[1] as ContinueWatchingItem.NextUp).info
        assertEquals(listOf("Harbor Lights", "The Long Night", true), listOf(nextUp.name, nextUp.episodeTitle, nextUp.hasAired))
        compose.waitForIdle()
        compose.onNodeWithText("Continue Watching").assertExists()
        compose.onNodeWithText("1m left").assertExists()
        compose.onNodeWithText("Next up").assertExists()
    }

    @Test
    fun theDaysCapDropsOlderEntries() {
        watched(ironHarbor, null, null, 30_000, minutesAgo = 10)
        // Thirty days ago as minutes, 30 × 24 × 60 = 43_200; the next entry is a hundred days old.
        watched("tt1000002", null, null, 30_000, minutesAgo = 30L * 24 * 60)
        watched("tt1000003", null, null, 30_000, minutesAgo = 100L * 24 * 60)
        // Sixty days by default; seven; then 0, all history.
        compose.settleUntil { row().map { it[0] } == listOf(ironHarbor, "tt1000002") }
        // At seven days the thirty-day movie drops out; the row rebuilds from the same saved
        // progress.
        compose.call { home.traktSettingsDataStore.setContinueWatchingDaysCap(7) }
        compose.settleUntil { row().map { it[0] } == listOf(ironHarbor) }
        compose.call { home.traktSettingsDataStore.setContinueWatchingDaysCap(0) }
        compose.settleUntil { row().map { it[0] } == listOf(ironHarbor, "tt1000002", "tt1000003") }
    }

    @Test
    fun removeAndMarkWatchedFromTheOptionsDialogChangeTheRow() {
        // 40_000 of 100_000 is not finished, so 1x3 shows as an in-progress card rather than
        // bringing a next-up card.
        watched(harborLights, 1, 3, 40_000, minutesAgo = 20)
        watched(ironHarbor, null, null, 30_000, minutesAgo = 10)
        compose.settleUntil { row().size == 2 }
        // From the sidebar into Home, onto the first card; a long press opens its options.
        press(KEYCODE_DPAD_CENTER)
        awaitFocusOn(ironHarbor)
        // Center held long on the movie card opens its options dialog rather than its details.
        press(KEYCODE_DPAD_CENTER, longPress = true)
        compose.onNodeWithText("Remove").assertExists()
        // The keys wait, as a viewer does, for the dialog to show with Details focused.
        awaitFocusOn("Go to details")
        // Details, Start from beginning, Mark as watched, Remove: focus then moves to the card beside.
        repeat(3) { press(KEYCODE_DPAD_DOWN) }
        // Remove takes the movie out, and harborLights, now alone, takes focus.
        press(KEYCODE_DPAD_CENTER)
        compose.settleUntil { row() == listOf(listOf(harborLights, 1, 3, false)) }
        awaitFocusOn(harborLights)
        // The episode marked watched gives way to the next one.
        press(KEYCODE_DPAD_CENTER, longPress = true)
        awaitFocusOn("Go to details")
        // Two presses reach Mark as watched. With 1x3 finished, the card gives way to the first
        // episode of season 2 as a next-up card.
        repeat(2) { press(KEYCODE_DPAD_DOWN) }
        press(KEYCODE_DPAD_CENTER)
        compose.settleUntil { row() == listOf(listOf(harborLights, 2, 1, true)) }
    }

    @Test
    fun afterTheOptionsDialogIsClosedTheCardsNextPressOpensItsDetails() {
        watched(ironHarbor, null, null, 30_000, minutesAgo = 10)
        compose.settleUntil { row().size == 1 }
        // From the sidebar onto the only card.
        press(KEYCODE_DPAD_CENTER)
        awaitFocusOn(ironHarbor)
        // The dialog takes the long press's release; Back closes it, and one press opens the details.
        press(KEYCODE_DPAD_CENTER, longPress = true)
        awaitFocusOn("Go to details")
        press(KEYCODE_BACK)
        awaitFocusOn(ironHarbor)
        press(KEYCODE_DPAD_CENTER)
        // Resume taking focus shows that the one press opened the details of a movie with
        // progress.
        awaitFocusOn("Resume")
    }

    @Test
    fun aDismissedNextUpStaysHidden() {
        watched(harborLights, 1, 2, 100_000, minutesAgo = 20)
        compose.settleUntil { row() == listOf(listOf(harborLights, 1, 3, true)) }
        // Called on the ViewModel directly, without the dialog.
        home.removeContinueWatchingItem(home.uiState.value.continueWatchingItems[0])
        compose.settleUntil { row().isEmpty() }
        // Other progress rebuilds the row without it; the next episode watched brings the one after.
        watched(ironHarbor, null, null, 30_000, minutesAgo = 10)
        // The dismissed 1x3 stays out even as the row is rebuilt for the movie.
        compose.settleUntil { row() == listOf(listOf(ironHarbor, null, null, false)) }
        // A newer finished 1x3 brings 2x1 as a next-up card, so the dismissal does not carry over
        // to 2x1.
        watched(harborLights, 1, 3, 100_000, minutesAgo = 5)
        compose.settleUntil { row() == listOf(listOf(ironHarbor, null, null, false), listOf(harborLights, 2, 1, true)) }
    }

    companion object {
        /**
         * StubServer starts once before any test and ahead of the rule launching MainActivity, so
         * StubServer.url is set by the time tests install addons.
         */
        @JvmStatic
        @BeforeClass
        fun startStubs() = StubServer.start()
    }
}
