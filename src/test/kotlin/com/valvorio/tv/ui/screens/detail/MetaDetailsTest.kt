/*
 * Tests detail pages, their play button and the watch-progress repository through `MainActivity`
 * on a TV-sized Robolectric screen, with the cinema and anime addons served by the stub server.
 * Before each test, stored progress is cleared, the layout preferences that hide unreleased
 * content, blur unwatched episodes and order or hide home catalogs are reset, and both addons are
 * installed. Each detail page is its own `MetaDetailsViewModel`, scoped to a `PageEntry` built
 * with `metaDetailsArgs` from an id, a type and a preferred addon. The tests change watched state,
 * progress or preferences and then wait on the play button's label. One test drives the UI by key
 * presses from a home card to the detail page and back.
 */
package com.valvorio.tv.ui.screens.detail

import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performSemanticsAction
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelProvider
import com.valvorio.tv.MainActivity
import com.valvorio.tv.PageEntry
import com.valvorio.tv.StubServer
import com.valvorio.tv.data.local.AddonPreferences
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.data.local.watchProgressDataStore
import com.valvorio.tv.domain.model.WatchProgress
import com.valvorio.tv.press
import com.valvorio.tv.settleUntil
import com.valvorio.tv.ui.screens.home.HomeViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class MetaDetailsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Getters, so the server URL is read on each use rather than when the test object is built.
     */
    private val cinema get() = "${StubServer.url}/addons/cinema"
    private val anime get() = "${StubServer.url}/addons/anime"
    /**
     * Lazy, so the activity is only reached after the rule has launched it.
     */
    private val layout by lazy { LayoutPreferenceDataStore(compose.activity.application) }

    @Before
    fun installTheStandInAddonsWithNoProgress() = runBlocking {
        val app = compose.activity.application
        app.watchProgressDataStore.edit { it.clear() }
        layout.setHideUnreleasedContent(false)
        layout.setBlurUnwatchedEpisodes(false)
        // Empty order and disabled lists leave home with the addons' catalogs in their default
        // order.
        layout.setHomeCatalogOrderKeys(emptyList())
        layout.setDisabledHomeCatalogKeys(emptyList())
        // Cinema comes first and anime second, so cinema is tried first unless a page prefers
        // another addon.
        AddonPreferences(app).updateInstalledAddonUrls { listOf(cinema, anime) }
    }

    /** A detail page's ViewModel, made by the app's factory with the page's arguments. */
    private fun detail(id: String, type: String = "series", preferred: String? = cinema): MetaDetailsViewModel =
        ViewModelProvider(PageEntry("detail", metaDetailsArgs(id, type, preferred), compose.activity))[MetaDetailsViewModel::class.java]

    /**
     * The play button's text, or null when the page has nothing to play next.
     */
    private fun MetaDetailsViewModel.nextLabel() = uiState.value.nextToWatch?.displayText

    /**
     * The video id joins the non-null id, season and episode with ":". For example ("tt2000001",
     * 1, 2) gives "tt2000001:1:2", and a movie gives just its id. The percent is stored as the
     * position beside a fixed 100.
     */
    private fun progress(id: String, season: Int?, episode: Int?, percent: Long, lastWatched: Long = System.currentTimeMillis()) =
        WatchProgress(id, id, null, null, listOfNotNull(id, season, episode).joinToString(":"), season, episode, null, percent, 100, lastWatched)

    /** Harbor Lights' card: its title, or its poster's description while the poster loads. */
    private val harborLights = hasText("Harbor Lights") or hasContentDescription("Harbor Lights")

    @Test
    fun enterOnASeriesCardOpensItsDetailAndBackReturnsToTheCard() {
        val home = ViewModelProvider(compose.activity)[HomeViewModel::class.java]
        // Waits until the installed addons give home three rows before moving focus.
        compose.settleUntil { home.uiState.value.rows.size == 3 }
        // From the sidebar into Home, onto Top Series' first card, and ENTER.
        compose.press(KEYCODE_DPAD_RIGHT)
        // RIGHT moves focus into Home. Waiting for a focused node ensures the focus request below
        // lands in a settled screen.
        compose.settleUntil { compose.onAllNodes(isFocused()).fetchSemanticsNodes().isNotEmpty() }
        // Focus is moved straight onto the clickable card through its semantics action, rather
        // than by arrowing across rows.
        compose.onNode(harborLights and hasClickAction()).performSemanticsAction(SemanticsActions.RequestFocus)
        compose.press(KEYCODE_DPAD_CENTER)
        // The detail page is open once its play button, labelled Play S1E1, holds focus.
        compose.settleUntil { compose.onAllNodes(isFocused() and hasText("Play S1E1")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("Harbor Lights")).assertExists()
        compose.onNode(hasText("Season 1")).assertExists()
        // BACK must return focus to the same card, not just to Home.
        compose.press(KEYCODE_BACK)
        compose.settleUntil {
            compose.onAllNodes(isFocused() and harborLights).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun markingASeasonWatchedMovesTheButtonOnAndUnwatchedMovesItBack() {
        val detail = detail("tt2000001")
        compose.settleUntil { detail.nextLabel() == "Play S1E1" }
        val meta = detail.uiState.value.meta!!
        // Season 1 has three episodes, so all three become watched and the button moves on to
        // S2E1.
        detail.markSeasonWatched(meta, 1)
        compose.settleUntil { detail.nextLabel() == "Next episode S2E1" }
        assertEquals(setOf(1 to 1, 1 to 2, 1 to 3), detail.uiState.value.watchedEpisodes)
        detail.markSeasonUnwatched(meta, 1)
        compose.settleUntil { detail.nextLabel() == "Play S1E1" }
        assertEquals(emptySet<Pair<Int, Int>>(), detail.uiState.value.watchedEpisodes)
    }

    @Test
    fun markingTheEpisodesBeforeS1E3MarksE1AndE2Only() {
        val detail = detail("tt2000001")
        compose.settleUntil { detail.uiState.value.meta != null }
        val meta = detail.uiState.value.meta!!
        // Only the episodes before S1E3 are marked, so the message counts 2 and the button points
        // at S1E3.
        detail.markPreviousEpisodesWatched(meta, meta.videos.first { it.season == 1 && it.episode == 3 })
        compose.settleUntil { detail.uiState.value.message == "Marked 2 earlier episodes watched" && detail.nextLabel() == "Next episode S1E3" }
        assertEquals(setOf(1 to 1, 1 to 2), detail.uiState.value.watchedEpisodes)
    }

    @Test
    fun progressPartWayThroughResumes() {
        runBlocking {
            val repository = detail("tt1000001", "movie").watchProgressRepository
            // Progress is saved through one page's repository. The pages opened afterwards read it
            // when they load.
            repository.saveProgress(progress("tt1000001", null, null, 40))
            repository.saveProgress(progress("tt2000001", 1, 2, 40))
        }
        val movie = detail("tt1000001", "movie")
        val series = detail("tt2000001")
        // 40 of 100 counts as part-way, so each page resumes: the movie as "Resume", and the
        // series at the episode that has progress.
        compose.settleUntil { movie.nextLabel() == "Resume" && series.nextLabel() == "Resume S1E2" }
        assertEquals(40L, movie.uiState.value.nextToWatch?.watchProgress?.position)
    }

    @Test
    fun aMetaErrorIsRetriedOnThePreferredAddon() {
        // Only cinema is installed, so anime is reachable only as a page's preferred addon.
        runBlocking { AddonPreferences(compose.activity.application).updateInstalledAddonUrls { listOf(cinema) } }
        // The cinema addon has no anime: with no preferred addon its error stands.
        val alone = detail("kitsu:101", preferred = null)
        val retried = detail("kitsu:101", preferred = anime)
        // Both pages are awaited together: one ends in an error, the other in meta.
        compose.settleUntil { alone.uiState.value.error != null && retried.uiState.value.meta != null }
        assertNull(alone.uiState.value.meta)
        assertEquals("Blade of the Morning Star", retried.uiState.value.meta?.name)
        assertEquals("Play S1E1", retried.nextLabel())
    }

    @Test
    fun layoutPreferencesHideUnreleasedEpisodesAndBlurUnwatchedOnes() {
        val shown = detail("tt2000001")
        compose.settleUntil { shown.uiState.value.meta != null }
        // With unreleased content shown, all six videos are listed.
        assertEquals(6, shown.uiState.value.meta!!.videos.size)
        runBlocking {
            layout.setHideUnreleasedContent(true)
            layout.setBlurUnwatchedEpisodes(true)
        }
        // A new page is opened after the preferences change, with no preferred addon, so it loads
        // under the new settings.
        val hidden = detail("tt2000001", preferred = null)
        compose.settleUntil { hidden.uiState.value.meta != null && hidden.uiState.value.blurUnwatchedEpisodes }
        // With unreleased content hidden, the list ends at S2E2.
        assertEquals(listOf("tt2000001:2:2"), hidden.uiState.value.meta!!.videos.takeLast(1).map { it.id })
    }

    @Test
    fun localProgressIsListedNewestFirstWithTitlesInProgressForContinueWatching() = runBlocking {
        val repository = detail("tt2000001").watchProgressRepository
        // The lastWatched values 1, 2 and 3 fix the order, so newest first reads 3, 2, 1.
        repository.saveProgress(progress("tt1000001", null, null, 50, lastWatched = 1))
        repository.saveProgress(progress("tt2000001", 1, 1, 95, lastWatched = 2))
        repository.saveProgress(progress("tt2000001", 1, 2, 10, lastWatched = 3))
        assertEquals(listOf(3L, 2L, 1L), repository.getAllProgress().first().map { it.lastWatched })
        // Continue watching holds one entry per title: the series by its newest episode, at 10,
        // then the movie at 50. The series episode at 95 does not appear as an entry.
        assertEquals(listOf("tt2000001:1:2", "tt1000001"), repository.getContinueWatching().first().map { it.videoId })
        // Per-episode lookup still returns the 95 position of S1E1.
        assertEquals(95L, repository.getEpisodeProgress("tt2000001", 1, 1).first()?.position)
        // Without its newest episode the series' latest is a completed one: it leaves Continue watching.
        repository.removeFromHistory("tt2000001", 1, 2)
        assertEquals(listOf("tt1000001"), repository.getContinueWatching().first().map { it.videoId })
        // Marking the movie completed takes the last title out of Continue watching.
        repository.markAsCompleted(progress("tt1000001", null, null, 50))
        assertEquals(emptyList<String>(), repository.getContinueWatching().first().map { it.videoId })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startStubs() = StubServer.start()
    }
}
