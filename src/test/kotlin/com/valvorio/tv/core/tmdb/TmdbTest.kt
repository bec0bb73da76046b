/*
 * Exercises TMDB key checking, detail enrichment, collections and cast pages against the local
 * server. Some checks read ViewModels directly and others press remote keys through the UI. Each
 * test starts with both addons installed, unreleased titles shown and TMDB off, and turns TMDB on
 * through the store when it needs it. Pages are opened by building their ViewModel from a
 * PageEntry with the route's arguments, and waits go through settleUntil.
 */
package com.valvorio.tv.core.tmdb

import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.valvorio.tv.MainActivity
import com.valvorio.tv.PageEntry
import com.valvorio.tv.StubServer
import com.valvorio.tv.data.local.AddonPreferences
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.data.local.TmdbSettingsDataStore
import com.valvorio.tv.domain.model.ContentType
import com.valvorio.tv.domain.model.Meta
import com.valvorio.tv.domain.model.TmdbSettings
import com.valvorio.tv.press
import com.valvorio.tv.settleUntil
import com.valvorio.tv.ui.screens.cast.CastDetailViewModel
import com.valvorio.tv.ui.screens.cast.castDetailArgs
import com.valvorio.tv.ui.screens.detail.MetaDetailsViewModel
import com.valvorio.tv.ui.screens.detail.metaDetailsArgs
import com.valvorio.tv.ui.screens.settings.TmdbSettingsViewModel
import kotlinx.coroutines.flow.first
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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class TmdbTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * This is a getter rather than a stored value, so it always resolves through the activity that
     * the rule has running.
     */
    private val app get() = compose.activity.application
    /**
     * The store is built on first use, once the activity exists, and that one store object serves
     * the whole test.
     */
    private val tmdb by lazy { TmdbSettingsDataStore(app) }
    private val anime get() = "${StubServer.url}/addons/anime"

    /**
     * Runs after the rule has launched the activity, resetting settings that earlier tests may
     * have left changed.
     */
    @Before
    fun addonsInstalledAndTmdbOff() = runBlocking {
        LayoutPreferenceDataStore(app).setHideUnreleasedContent(false)
        AddonPreferences(app).updateInstalledAddonUrls { listOf("${StubServer.url}/addons/cinema", anime) }
        tmdb.setApiKey("")
        tmdb.setEnabled(false)
        // The en-US language matches the texts and the en-suffixed image names that the assertions
        // expect.
        tmdb.setLanguage("en-US")
    }

    private fun tmdbOn() = runBlocking {
        tmdb.setApiKey("tmdb-stub-key")
        tmdb.setEnabled(true)
    }

    /**
     * Waits until at least one node matches, and fails after settleUntil's ten-second default.
     */
    private fun shown(matcher: SemanticsMatcher) = compose.settleUntil { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    /** A pushed page's ViewModel, made by the app's factory with the page's arguments. */
    private inline fun <reified T : ViewModel> page(route: String, args: android.os.Bundle): T =
        ViewModelProvider(PageEntry(route, args, compose.activity))[T::class.java]

    /**
     * The type defaults to movie, and there is no preferred addon unless one is passed.
     */
    private fun detail(id: String, type: String = "movie", preferred: String? = null) =
        page<MetaDetailsViewModel>("detail", metaDetailsArgs(id, type, preferred))

    @Test
    fun theKeyIsCheckedWithTmdbOnItsPageInTheIntegrationsHub() {
        // The ViewModel is taken from the activity's store before any key press, so its state can
        // be read while the page is used.
        val settings = ViewModelProvider(compose.activity)[TmdbSettingsViewModel::class.java]
        // The sidebar's Settings, the rail's Integrations, the hub's TMDB, its API key row.
        compose.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        shown(isFocused())
        compose.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        shown(isFocused() and hasText("TMDB"))
        compose.press(KEYCODE_DPAD_CENTER)
        shown(isFocused() and hasText("Enable TMDB"))
        compose.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        shown(isFocused() and hasText("API key"))
        compose.onNode(isFocused()).performTextInput("wrong-key")
        compose.onNode(isFocused()).performImeAction()
        shown(hasText("TMDB did not accept this API key"))
        // The rejected key left the settings equal to a default TmdbSettings, so nothing was
        // stored.
        assertEquals(TmdbSettings(), settings.uiState.value.settings)

        // Replacement clears the wrong key first, where plain text input would append to it.
        compose.onNode(isFocused()).performTextReplacement("tmdb-stub-key")
        compose.onNode(isFocused()).performImeAction()
        // Waits for isActive, then checks that the stored key is the accepted one.
        compose.settleUntil { settings.uiState.value.settings.isActive }
        assertEquals("tmdb-stub-key", settings.uiState.value.settings.apiKey)
        // The dialog closes; LEFT goes from the page back to the hub.
        shown(isFocused() and hasText("API key"))
        compose.press(KEYCODE_DPAD_LEFT)
        shown(isFocused() and hasText("TMDB"))
    }

    @Test
    fun aMovieIsEnrichedWithCastAndMoreLikeThisAndEnterOnACastMemberOpensTheirPage() {
        // This detail loads before TMDB is turned on, so it carries the addon's data only.
        val plain = detail("tt1000001")
        compose.settleUntil { plain.uiState.value.meta != null }
        tmdbOn()
        // A second detail for the same id, made after TMDB is on. The first one keeps its empty
        // cast, which the assertions below compare against.
        val enriched = detail("tt1000001")
        compose.settleUntil { enriched.uiState.value.moreLikeThis.isNotEmpty() }
        val meta = enriched.uiState.value.meta!!
        assertEquals(emptyList<Any>(), plain.uiState.value.meta!!.cast)
        assertEquals("Iron Harbor, as TMDB describes it: action.", meta.description)
        // Both the backdrop, at width 1280, and the logo come in the en variant.
        assertTrue(meta.background!!.endsWith("/w1280/1000001-backdrop-en.jpg") && meta.logo!!.endsWith("/1000001-logo-en.jpg"))
        assertEquals("PG-13", meta.ageRating)
        // Crew come first, director then writer, and the actors follow.
        assertEquals(
            listOf("Henrik Aalto: Director", "Lena Castell: Writer", "Mara Voss: Captain Ilse Brandt", "Tobias Renner: First Mate Oskar Dahl", "June Okonkwo: Radio Operator Pia"),
            meta.cast.map { "${it.name}: ${it.role}" },
        )
        assertEquals(listOf("Night Shift Heroes", "Northbound Tide"), enriched.uiState.value.moreLikeThis.take(2).map { it.name })

        // As a remote would: Iron Harbor found by Search, its detail page, the cast row's first card.
        compose.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        // Search's text field takes focus, and the query is typed in and sent with the IME action.
        shown(isFocused() and hasSetTextAction())
        compose.onNode(isFocused()).performTextInput("Iron Harbor")
        compose.onNode(isFocused()).performImeAction()
        shown(hasText("Top Movies"))
        // The search field also holds the text Iron Harbor. Ruling out nodes with a set-text
        // action leaves the clickable card, matched by its text or its content description.
        val ironHarbor = (hasText("Iron Harbor") or hasContentDescription("Iron Harbor")) and hasClickAction() and !hasSetTextAction()
        // Focus is moved to the card first, so that the CENTER press opens it.
        compose.onNode(ironHarbor).performSemanticsAction(SemanticsActions.RequestFocus)
        compose.press(KEYCODE_DPAD_CENTER)
        shown(hasText("More like this"))
        // Past the library actions, down to the cast row.
        compose.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN)
        // After the two DOWN presses, focus sits on the first cast card, the director.
        shown(isFocused() and hasText("Henrik Aalto"))
        compose.press(KEYCODE_DPAD_CENTER)
        shown(hasText("Filmography"))
        compose.onNode(hasText("Henrik Aalto directed", substring = true)).assertExists()
    }

    @Test
    fun theCollectionRowHidesAnUnreleasedPartWhenHideUnreleasedIsOn() {
        tmdbOn()
        val all = detail("tt1000001")
        // With unreleased titles shown, all three parts of the collection are listed in order.
        compose.settleUntil { all.uiState.value.collection.isNotEmpty() }
        assertEquals("Iron Harbor Collection", all.uiState.value.collectionName)
        assertEquals(listOf("Iron Harbor", "Iron Harbor: Undertow", "Iron Harbor: Last Light"), all.uiState.value.collection.map { it.name })
        // The setting is changed in the store, and a new detail page then reads it.
        runBlocking { LayoutPreferenceDataStore(app).setHideUnreleasedContent(true) }
        val released = detail("tt1000001")
        compose.settleUntil { released.uiState.value.collection.isNotEmpty() }
        assertEquals(listOf("Iron Harbor", "Iron Harbor: Undertow"), released.uiState.value.collection.map { it.name })
    }

    @Test
    fun aPersonsCreditsAreSortedByVotesAndAnErrorIsRetried() {
        val actor = page<CastDetailViewModel>("cast", castDetailArgs(501))
        // TMDB is off: the page reports an error, and its retry succeeds once TMDB is on.
        compose.settleUntil { actor.uiState.value.error }
        tmdbOn()
        // The retry runs on the same ViewModel, which now finds TMDB on.
        actor.load()
        compose.settleUntil { actor.uiState.value.person != null }
        val person = actor.uiState.value.person!!
        // Movie credits and TV credits come back as separate lists, each in the order checked
        // here.
        assertEquals(listOf("Iron Harbor", "Amber Signal", "Northbound Tide", "Iron Harbor: Undertow"), person.movieCredits.map { it.name })
        assertEquals(listOf("Harbor Lights", "Deep Orbit"), person.tvCredits.map { it.name })
        // Credit ids carry the tmdb: prefix followed by the TMDB number.
        assertEquals("tmdb:1000001", person.movieCredits.first().id)
        // A director's filmography is what they directed.
        val director = page<CastDetailViewModel>("cast", castDetailArgs(601))
        compose.settleUntil { director.uiState.value.person != null }
        assertEquals(listOf("Iron Harbor", "Winter Relay", "Iron Harbor: Undertow", "Iron Harbor: Last Light"), director.uiState.value.person!!.movieCredits.map { it.name })
    }

    @Test
    fun anIdTmdbDoesNotKnowLeavesTheDetailUnenrichedWithoutAnError() {
        tmdbOn()
        // Opens a Kitsu id as a series, with the anime addon's URL as the preferred addon.
        val anime = detail("kitsu:101", "series", anime)
        compose.settleUntil { anime.uiState.value.meta != null }
        // An extra idle after the meta appears lets any enrichment still under way finish before
        // the assertions.
        compose.waitForIdle()
        assertEquals("Blade of the Morning Star", anime.uiState.value.meta!!.name)
        assertEquals(emptyList<Any>(), anime.uiState.value.meta!!.cast)
        // No error is reported either, and the addon's meta stays as it came.
        assertNull(anime.uiState.value.error)
        // TMDB's 404 for an unknown id is no enrichment either.
        val service = anime.tmdbMetadataService
        val meta = Meta("tt0000000", ContentType.MOVIE, "Unknown", null, null, null, null, null, emptyList(), emptyList())
        // TMDB id 999 is one the server does not know. enrichMeta returns null here, using the
        // current settings read once from the store.
        assertNull(runBlocking { service.enrichMeta(meta, 999, tmdb.settings.first()) })
    }

    /**
     * Runs before any test's rule, so the URL and Trakt properties are set before the activity
     * launches.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStubs() = StubServer.start()
    }
}
