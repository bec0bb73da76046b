/*
 * Checks that each integration settings ViewModel validates its key or client id against
 * StubServer and stores it only when accepted. The first test walks the real screens with remote
 * presses down to the API key field. The others call the ViewModels directly and wait on their
 * uiState. After each test, resetIntegrationSettings clears what was stored, so tests don't see
 * each other's keys.
 */
package com.valvorio.tv.ui.screens.settings

import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import com.valvorio.tv.MainActivity
import com.valvorio.tv.R
import com.valvorio.tv.StubServer
import com.valvorio.tv.domain.model.GeminiSettings
import com.valvorio.tv.domain.model.MDBListSettings
import com.valvorio.tv.press
import com.valvorio.tv.resetIntegrationSettings
import com.valvorio.tv.settleUntil
import com.valvorio.tv.ui.screens.settings.PosterRatingsProviderType.RPDB
import com.valvorio.tv.ui.screens.settings.PosterRatingsProviderType.TOP_POSTERS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The same television screen as the other tests, so the key counts below reach the same rows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class IntegrationKeysTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The reified type lets each test fetch its ViewModel from the activity's ViewModelProvider by
     * type alone.
     */
    private inline fun <reified T : androidx.lifecycle.ViewModel> viewModel(): T = ViewModelProvider(compose.activity)[T::class.java]

    /**
     * Waits until at least one node matches. It asserts nothing when the match is found.
     */
    private fun shown(matcher: SemanticsMatcher) = compose.settleUntil { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun theMDBListKeyIsCheckedWithMDBListOnItsPageInTheIntegrationsHub() {
        // The ViewModel is fetched before navigation, so its uiState can be checked once the key
        // is submitted.
        val settings = viewModel<MDBListSettingsViewModel>()
        // The sidebar's Settings, the rail's Integrations, the hub's MDBList, its API key row.
        compose.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        // Any focused node will do here. The wait only lets the settings page open before the next
        // presses.
        shown(isFocused())
        compose.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        // TMDB is the hub's first row, one step above MDBList.
        shown(isFocused() and hasText("TMDB"))
        compose.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        shown(isFocused() and hasText("Enable MDBList"))
        compose.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        shown(isFocused() and hasText("API key"))
        // The key field is focused, so the text goes into it.
        compose.onNode(isFocused()).performTextInput("wrong-key")
        compose.onNode(isFocused()).performImeAction()
        shown(hasText("MDBList did not accept this API key"))
        // A refused key leaves the stored settings equal to a default MDBListSettings.
        assertEquals(MDBListSettings(), settings.uiState.value.settings)

        // The text is replaced rather than added, so the field holds only the new key.
        compose.onNode(isFocused()).performTextReplacement("mdblist-stub-key")
        compose.onNode(isFocused()).performImeAction()
        // The settings turn active only after the key is accepted.
        compose.settleUntil { settings.uiState.value.settings.isActive }
        assertEquals("mdblist-stub-key", settings.uiState.value.settings.apiKey)
        // Focus comes back to the API key row after saving.
        shown(isFocused() and hasText("API key"))
    }

    @Test
    fun eachPosterProviderChecksItsOwnKeyAndTheLastAcceptedOneIsShown() {
        val posters = viewModel<PosterRatingsSettingsViewModel>()
        // This first key is refused for RPDB.
        posters.saveApiKey(RPDB, "wrong-key")
        // The test also waits for checkingKey to fall, so the next save does not overlap a check
        // still in progress.
        compose.settleUntil { posters.uiState.value.keyRefusedFor == RPDB && !posters.uiState.value.checkingKey }
        posters.saveApiKey(RPDB, "t0-rpdb-stub-key")
        // An accepted RPDB key makes RPDB the shown provider.
        compose.settleUntil { posters.uiState.value.settings.provider == RPDB }
        // RPDB's key is no TopPosters key: the refusal leaves RPDB's posters on.
        posters.saveApiKey(TOP_POSTERS, "t0-rpdb-stub-key")
        // This key is refused for TOP_POSTERS.
        compose.settleUntil { posters.uiState.value.keyRefusedFor == TOP_POSTERS && !posters.uiState.value.checkingKey }
        // RPDB stays the shown provider after the refusal.
        assertEquals(RPDB, posters.uiState.value.settings.provider)
        posters.saveApiKey(TOP_POSTERS, "top-posters-stub-key")
        // The last accepted key wins, so TOP_POSTERS becomes the provider.
        compose.settleUntil { posters.uiState.value.settings.provider == TOP_POSTERS }
        // Switching providers keeps RPDB's stored key.
        assertEquals("t0-rpdb-stub-key", posters.uiState.value.settings.rpdbApiKey)
        // Turning the shown provider off leaves the plain posters.
        posters.setProviderEnabled(TOP_POSTERS, false)
        // With the shown provider off, provider is null.
        compose.settleUntil { posters.uiState.value.settings.provider == null }
    }

    @Test
    fun theAnimeSkipClientIdIsCheckedWithAQuery() {
        val animeSkip = viewModel<AnimeSkipSettingsViewModel>()
        // setEnabled comes before the id is saved, and the refusal below turns it back off.
        animeSkip.setEnabled(true)
        animeSkip.saveClientId("unknown-client")
        // The error is a string resource id, compared directly.
        compose.settleUntil { animeSkip.uiState.value.clientIdError == R.string.animeskip_invalid_client_id }
        assertFalse(animeSkip.uiState.value.enabled)
        // Spaces around the id are trimmed before it is checked and stored, as the assertion on
        // clientId shows.
        animeSkip.saveClientId(" stub-animeskip-client ")
        compose.settleUntil { animeSkip.uiState.value.enabled }
        assertEquals("stub-animeskip-client", animeSkip.uiState.value.clientId)
    }

    @Test
    fun geminiRefusesABlankKeyAndTurnsOnWithAKey() {
        val gemini = viewModel<GeminiSettingsViewModel>()
        gemini.setEnabled(true)
        // A key of only spaces counts as blank.
        gemini.saveApiKey("  ")
        // waitForIdle lets the save run. The state is then compared whole.
        compose.waitForIdle()
        // The whole state equals a default one with only keyError set, so the earlier
        // setEnabled(true) did not stick without a key.
        assertEquals(GeminiSettingsUiState(keyError = R.string.gemini_missing_api_key), gemini.uiState.value)
        gemini.saveApiKey("gemini-key")
        // With a key, enabling sticks: the settings hold true and the key.
        compose.settleUntil { gemini.uiState.value.settings == GeminiSettings(true, "gemini-key") }
    }

    /**
     * Runs after every test, pass or fail, so stored integration settings never reach the next
     * one.
     */
    @After
    fun integrationsOff() = resetIntegrationSettings(compose.activity.application)

    companion object {
        @JvmStatic
        @BeforeClass
        fun startStubs() = StubServer.start()
    }
}
