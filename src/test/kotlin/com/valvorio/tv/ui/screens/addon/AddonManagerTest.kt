/*
 * Exercises `AddonManagerViewModel`'s install, move and remove against the stub server's addon
 * manifests, with the installed list emptied before each test. `install` types a URL, starts the
 * install and waits until `isInstalling` clears, so the result or error is in place when a test
 * reads it. One test builds an `AddonRepositoryImpl` by hand from the DI modules' provider
 * functions. It shows that installed addons are read back from `AddonPreferences`, not just held
 * by the running repository.
 */
package com.valvorio.tv.ui.screens.addon

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import com.valvorio.tv.MainActivity
import com.valvorio.tv.StubServer
import com.valvorio.tv.settleUntil
import com.valvorio.tv.core.auth.AuthManager
import com.valvorio.tv.core.di.NetworkModule
import com.valvorio.tv.core.di.SupabaseModule
import com.valvorio.tv.core.sync.AddonSyncService
import com.valvorio.tv.data.local.AddonPreferences
import com.valvorio.tv.data.repository.AddonRepositoryImpl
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
class AddonManagerTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * These are base URLs, without manifest.json, which is how the installed list reports each
     * addon.
     */
    private val cinema = StubServer.url + "/addons/cinema"
    private val anime = StubServer.url + "/addons/anime"

    /** The screen's ViewModel, made by the activity's ViewModel factory from the app's component. */
    private val viewModel by lazy { ViewModelProvider(compose.activity)[AddonManagerViewModel::class.java] }

    @Before
    fun clearInstalledAddons() = runBlocking {
        // Emptying the stored list before each test keeps the install order that the tests assert
        // their own.
        AddonPreferences(compose.activity.application).updateInstalledAddonUrls { emptyList() }
    }

    private fun install(url: String) {
        viewModel.onInstallUrlChange(url)
        viewModel.installAddon()
        // Only `isInstalling` is awaited, so tests still settle on the installed list before
        // asserting it.
        compose.settleUntil { !viewModel.uiState.value.isInstalling }
    }

    private fun installedUrls() = viewModel.uiState.value.installedAddons.map { it.baseUrl }

    @Test
    fun installedAddonIsListedAndSurvivesARestartOfTheRepository() {
        install("$cinema/manifest.json")
        // Installing by the manifest URL stores the addon's base URL.
        compose.settleUntil { installedUrls() == listOf(cinema) }
        assertEquals("Stub Cinema", viewModel.uiState.value.installedAddons.single().displayName)
        // A successful install clears the typed URL.
        assertEquals("", viewModel.uiState.value.installUrl)

        // A new repository with nothing in memory reads the installed addon back from the store.
        val app = compose.activity.application
        // One `OkHttpClient` serves the addon API's client and the `AuthManager`, and both
        // Supabase services come from one client, as the provider functions are written to be
        // combined.
        val okHttp = NetworkModule.provideOkHttpClient(app)
        val api = NetworkModule.provideAddonApi(
            NetworkModule.provideRetrofit(NetworkModule.provideAddonCatalogOkHttpClient(okHttp), NetworkModule.provideMoshi()),
        )
        val supabase = SupabaseModule.provideSupabaseClient(app)
        val postgrest = SupabaseModule.provideSupabasePostgrest(supabase)
        val authManager = AuthManager(SupabaseModule.provideSupabaseAuth(supabase), postgrest, okHttp)
        val preferences = AddonPreferences(app)
        // Nothing from the running app's repository is shared here, so the addon below can only
        // come from what `AddonPreferences` stored.
        val restarted = AddonRepositoryImpl(api, preferences, AddonSyncService(postgrest, authManager, preferences), authManager, app)
        val addons = runBlocking { restarted.getInstalledAddons().first() }
        assertEquals(listOf("Stub Cinema"), addons.map { it.displayName })
        // The cinema manifest gives two catalogs that both have the id "top".
        assertEquals(listOf("top", "top"), addons.single().catalogs.map { it.id })
    }

    @Test
    fun addonsMoveAndAreRemoved() {
        // A base URL without manifest.json also installs.
        install(cinema)
        install(anime)
        compose.settleUntil { installedUrls() == listOf(cinema, anime) }
        // `moveAddon` takes an index and a step: index 1 moved by -1 swaps the two addons.
        viewModel.moveAddon(1, -1)
        compose.settleUntil { installedUrls() == listOf(anime, cinema) }
        // Moves past either end are ignored.
        viewModel.moveAddon(0, -1)
        // After these two ignored moves the order is still anime then cinema, so removing anime
        // leaves cinema alone.
        viewModel.moveAddon(1, 1)
        viewModel.removeAddon(anime)
        compose.settleUntil { installedUrls() == listOf(cinema) }
    }

    @Test
    fun badUrlsEndInAnErrorAndInstallNothing() {
        // Text that is not a URL fails before any request, with an error starting "Not an addon
        // URL".
        install("not a url")
        assertTrue(viewModel.uiState.value.error!!.startsWith("Not an addon URL"))
        install("${StubServer.url}/addons/missing/manifest.json")
        // A missing manifest reports its HTTP status.
        assertEquals("The addon answered HTTP 404", viewModel.uiState.value.error)
        // The typed URL stays for correcting.
        assertEquals("${StubServer.url}/addons/missing/manifest.json", viewModel.uiState.value.installUrl)
        // Neither failure adds an addon.
        assertEquals(emptyList<String>(), installedUrls())
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startStubs() = StubServer.start()
    }
}
