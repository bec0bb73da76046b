/*
 * Checks that poster URLs switch from the addon's images to the poster provider's once a provider
 * and its key are set. Rows are read from HomeViewModel and from a detail page's
 * MetaDetailsViewModel. Settings are written straight into the stores, and addons are reinstalled
 * to make the rows load again. Integrations are reset after each test because the stores outlast
 * it.
 */
package com.valvorio.tv.core.poster

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import com.valvorio.tv.MainActivity
import com.valvorio.tv.PageEntry
import com.valvorio.tv.StubServer
import com.valvorio.tv.data.local.AddonPreferences
import com.valvorio.tv.data.local.MDBListSettingsDataStore
import com.valvorio.tv.data.local.PosterRatingsSettingsDataStore
import com.valvorio.tv.resetIntegrationSettings
import com.valvorio.tv.settleUntil
import com.valvorio.tv.ui.screens.detail.MetaDetailsViewModel
import com.valvorio.tv.ui.screens.detail.metaDetailsArgs
import com.valvorio.tv.ui.screens.home.HomeViewModel
import com.valvorio.tv.ui.screens.settings.PosterRatingsProviderType.RPDB
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class PosterRatingsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * These are home row keys: two addon catalogs and an MDBList personal list. The test waits for
     * the personal list only after MDBList is enabled with a key.
     */
    private val movies = "org.stub.cinema_movie_top"
    private val anime = "org.stub.anime_series_popular"
    private val weekendPicks = "mdblist_personal:weekend-picks"

    @Test
    fun catalogMetaAndListPostersComeFromTheProviderWhileItHasAKey() {
        val app = compose.activity.application
        val home = ViewModelProvider(compose.activity)[HomeViewModel::class.java]
        // Finds the first row with the given key and maps its items to their image URLs, giving an
        // empty list while that row has not loaded.
        fun posters(key: String) = home.uiState.value.rows.firstOrNull { it.key == key }?.items?.map { it.imageUrl }.orEmpty()
        // Replaces the whole installed addon list with the server's addon paths, so each call sets
        // every addon at once rather than adding one.
        fun install(vararg addons: String) = runBlocking { AddonPreferences(app).updateInstalledAddonUrls { addons.map { "${StubServer.url}/addons/$it" } } }
        install("cinema")
        compose.settleUntil { posters(movies).isNotEmpty() }
        // With no provider chosen, the poster is the addon's own PNG from the server's image path.
        assertEquals("${StubServer.url}/images/tt1000001.png", posters(movies).first())

        runBlocking {
            PosterRatingsSettingsDataStore(app).setApiKey(RPDB, "t0-rpdb-stub-key")
            PosterRatingsSettingsDataStore(app).setProvider(RPDB)
            MDBListSettingsDataStore(app).setApiKey("mdblist-stub-key")
            MDBListSettingsDataStore(app).setEnabled(true)
        }
        install("cinema", "anime")
        val rpdb = "${StubServer.url}/rpdb/t0-rpdb-stub-key/imdb/poster-default"
        // Every row loads again, the movies' too.
        compose.settleUntil { posters(anime).isNotEmpty() && posters(weekendPicks).isNotEmpty() && posters(movies).firstOrNull()?.startsWith(rpdb) == true }
        assertEquals("$rpdb/tt1000001.jpg", posters(movies).first())
        // The personal list's first title also gets the provider's poster, as a JPG under the same
        // key's prefix.
        assertEquals("$rpdb/tt1000014.jpg", posters(weekendPicks).first())
        // Titles the provider can't find by IMDb or TMDB id keep the addon's posters.
        assertTrue(posters(anime).all { it!!.startsWith("${StubServer.url}/images/kitsu-") })
        // Builds a detail page for a series through a PageEntry, as the app pushes one; the null
        // third argument gives no preferred addon.
        val detail = ViewModelProvider(PageEntry("detail", metaDetailsArgs("tt2000001", "series", null), compose.activity))[MetaDetailsViewModel::class.java]
        compose.settleUntil { detail.uiState.value.meta != null }
        // The detail's meta poster is rewritten to the provider's URL, just as the rows' posters
        // are.
        assertEquals("$rpdb/tt2000001.jpg", detail.uiState.value.meta!!.poster)
    }

    @After
    fun integrationsOff() = resetIntegrationSettings(compose.activity.application)

    companion object {
        @JvmStatic
        @BeforeClass
        fun startStubs() = StubServer.start()
    }
}
