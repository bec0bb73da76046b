/*
 * Launches MainActivity on a TV-sized Robolectric screen. It then checks that the application and
 * the activity hold one shared startup sync service, and that the five sidebar labels are
 * displayed.
 */
package com.valvorio.tv

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertSame
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class MainActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsThroughItsComponentAndShowsTheSidebar() {
        val application = compose.activity.application as ValvorioApplication
        // The component injected the same singleton into the application and the activity.
        assertSame(application.startupSyncService, compose.activity.startupSyncService)
        listOf("Home", "Search", "Library", "Addons", "Settings").forEach {
            compose.onNodeWithText(it).assertIsDisplayed()
        }
    }

    /**
     * This runs once, before any test's rule starts the activity, so the services URL and the
     * Trakt properties are already set when the app starts.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStubs() = StubServer.start()
    }
}
