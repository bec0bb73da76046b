/*
 * Checks that changes made through LayoutSettingsViewModel reach HomeViewModel: hero catalogs,
 * poster card size and corner radius, and addon names in row titles. Before each test, the layout
 * store is reset to no hero catalogs, a 120 by 180 dp card with an 8 dp radius and no addon names.
 * Only the cinema addon is installed, so Home has exactly its two rows. One test walks the screens
 * by remote. The others call the layout ViewModel and wait on Home's state or text.
 */
package com.valvorio.tv.ui.screens.settings

import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import com.valvorio.tv.MainActivity
import com.valvorio.tv.StubServer
import com.valvorio.tv.data.local.AddonPreferences
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.press
import com.valvorio.tv.settleUntil
import com.valvorio.tv.ui.screens.home.HomeViewModel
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
class LayoutSettingsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The keys of the cinema addon's two rows, in the form addonId_apiType_catalogId.
     */
    private val movies = "org.stub.cinema_movie_top"
    private val series = "org.stub.cinema_series_top"

    /** Home's and the layout page's ViewModels, made by the app's own factory. */
    private val home by lazy { ViewModelProvider(compose.activity)[HomeViewModel::class.java] }
    /**
     * Both ViewModels come from the same activity, so a change in one shows up in the other's
     * state only through the stored preferences.
     */
    private val layout by lazy { ViewModelProvider(compose.activity)[LayoutSettingsViewModel::class.java] }

    /**
     * runBlocking makes every preference written before the activity's tests go on.
     */
    @Before
    fun installTheCinemaAddonWithTheDefaultLayout() = runBlocking {
        val store = LayoutPreferenceDataStore(compose.activity.application)
        store.setHeroCatalogKeys(emptyList())
        store.setPosterCardWidthDp(120)
        store.setPosterCardHeightDp(180)
        store.setPosterCardCornerRadiusDp(8)
        store.setCatalogAddonNameEnabled(false)
        AddonPreferences(compose.activity.application).updateInstalledAddonUrls { listOf("${StubServer.url}/addons/cinema") }
    }

    @Test
    fun heroCatalogsChosenOnTheLayoutPageFillHomesHeroRow() {
        // Two rows means the cinema addon's catalogs have loaded. With no hero keys stored,
        // heroRow is null.
        compose.settleUntil { home.uiState.value.rows.size == 2 }
        assertEquals(null, home.uiState.value.heroRow)
        // As a remote would: the sidebar's Settings, the rail's Layout, and its second catalog.
        compose.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        compose.settleUntil { compose.onAllNodes(isFocused()).fetchSemanticsNodes().isNotEmpty() }
        // Two steps down the rail reach Layout.
        compose.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        // The test waits for both catalogs to be listed and for a focused node, so the next
        // presses land on loaded content.
        compose.settleUntil { layout.uiState.value.availableCatalogs.size == 2 && compose.onAllNodes(isFocused()).fetchSemanticsNodes().isNotEmpty() }
        // The first focused item on the layout page contains the text Modern.
        compose.onNode(isFocused()).assertTextContains("Modern")
        // Four more steps down reach the second catalog, and CENTER adds it as a hero catalog.
        compose.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        compose.settleUntil { home.uiState.value.heroRow?.title == "Top Series" }
        // The hero row reuses the items of the series row it was built from.
        assertEquals(home.uiState.value.rows.first { it.key == series }.items, home.uiState.value.heroRow!!.items)

        // Home shows the hero row first.
        compose.press(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_CENTER)
        compose.settleUntil {
            compose.onAllNodes(isFocused() and hasText("Harbor Lights")).fetchSemanticsNodes().isNotEmpty()
        }

        // A second catalog follows the first; taking the first out leaves the second.
        layout.toggleHeroCatalog(movies)
        // Each added hero catalog is appended, and the titles are joined with a middle dot in the
        // order chosen.
        compose.settleUntil { home.uiState.value.heroRow?.title == "Top Series · Top Movies" }
        layout.toggleHeroCatalog(series)
        // Removing the first hero catalog leaves only the later one.
        compose.settleUntil { home.uiState.value.heroRow?.title == "Top Movies" }
    }

    @Test
    fun cardSizeReachesHome() {
        // The wait for rows means Home has loaded before the sizes change.
        compose.settleUntil { home.uiState.value.rows.isNotEmpty() }
        layout.setCardSize(160, 240)
        layout.setCardCornerRadius(24)
        compose.settleUntil {
            // Width, height and radius are compared as one list, so the wait ends only when all
            // three have arrived.
            home.uiState.value.let { listOf(it.posterCardWidthDp, it.posterCardHeightDp, it.posterCardCornerRadiusDp) } == listOf(160, 240, 24)
        }
    }

    @Test
    fun addonNameFollowsHomesRowTitles() {
        compose.settleUntil { home.uiState.value.rows.size == 2 }
        layout.setCatalogAddonNameEnabled(true)
        // With addon names on, a row title gains the addon's name after a middle dot.
        compose.settleUntil { compose.onAllNodes(hasText("Top Movies · Stub Cinema")).fetchSemanticsNodes().isNotEmpty() }
        layout.setCatalogAddonNameEnabled(false)
        // Turned off, the plain title shows again.
        compose.settleUntil { compose.onAllNodes(hasText("Top Movies")).fetchSemanticsNodes().isNotEmpty() }
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startStubs() = StubServer.start()
    }
}
