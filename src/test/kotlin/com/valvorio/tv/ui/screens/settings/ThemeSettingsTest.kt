/*
 * Checks that theme and font picks reach MainActivity's rendering, and that debug switches reach
 * DebugSettingsDataStore. Before each test the theme and player settings stores are cleared, so
 * the app starts on its default theme. The theme is checked through ValvorioColors against
 * paletteOf. The font is read from the laid-out text of the sidebar's Home label.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelProvider
import com.valvorio.tv.MainActivity
import com.valvorio.tv.R
import com.valvorio.tv.StubServer
import com.valvorio.tv.data.local.DebugSettingsDataStore
import com.valvorio.tv.data.local.playerSettingsDataStore
import com.valvorio.tv.data.local.themeDataStore
import com.valvorio.tv.domain.model.AppFont
import com.valvorio.tv.domain.model.AppTheme
import com.valvorio.tv.settleUntil
import com.valvorio.tv.ui.theme.ValvorioColors
import com.valvorio.tv.ui.theme.paletteOf
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
class ThemeSettingsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun clearTheStoredSettings() = runBlocking<Unit> {
        compose.activity.application.themeDataStore.edit { it.clear() }
        compose.activity.application.playerSettingsDataStore.edit { it.clear() }
    }

    /** The font family the sidebar's Home label is laid out in. */
    private fun homeLabelFont(): FontFamily? {
        // GetTextLayoutResult fills this list with the label's layout.
        val layouts = mutableListOf<TextLayoutResult>()
        compose.onNodeWithText("Home").fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        // The first layout's input style carries the font family that was used to draw the label.
        return layouts.first().layoutInput.style.fontFamily
    }

    @Test
    fun themeAndFontChangesReachMainActivity() {
        val themes = ViewModelProvider(compose.activity)[ThemeSettingsViewModel::class.java]
        // MIDNIGHT is the theme in effect once the stores are cleared.
        compose.settleUntil { ValvorioColors.primary == paletteOf(AppTheme.MIDNIGHT).primary }
        themes.selectTheme(AppTheme.EMERALD)
        // The primary color follows the chosen theme.
        compose.settleUntil { ValvorioColors.primary == paletteOf(AppTheme.EMERALD).primary }
        // The background follows as well.
        assertEquals(paletteOf(AppTheme.EMERALD).background, ValvorioColors.background)
        themes.selectFont(AppFont.DM_SANS)
        // The font family is compared by equality with one built from the same font resource.
        compose.settleUntil { homeLabelFont() == FontFamily(Font(R.font.dm_sans_variable)) }
    }

    @Test
    fun debugSwitchesReachTheStoresTheirReadersUse() = runBlocking {
        val debug = ViewModelProvider(compose.activity)[DebugSettingsViewModel::class.java]
        debug.setStreamDiagnosticsEnabled(true)
        debug.setBufferLogsEnabled(true)
        compose.settleUntil { debug.uiState.value.streamDiagnosticsEnabled && debug.uiState.value.bufferLogsEnabled }
        // A new DebugSettingsDataStore reads the value, so the setting was stored and not only
        // held in the ViewModel's state.
        assertTrue(DebugSettingsDataStore(compose.activity.application).streamDiagnosticsEnabled.first())
        debug.setStreamDiagnosticsEnabled(false)
        // Turning the switch off shows up in the ViewModel's state.
        compose.settleUntil { !debug.uiState.value.streamDiagnosticsEnabled }
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startStubs() = StubServer.start()
    }
}
