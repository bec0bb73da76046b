/*
 * Drives the account flow through the app's `AccountViewModel`, its `AuthManager` and its settings
 * sync service, against the stub server's Supabase endpoints on a TV-sized Robolectric screen.
 * `signIn` walks the QR login: start a session, see it pending, approve it by posting to the stub
 * server as a phone would, see it approved, then wait for the view model's auth state. The sync
 * tests change a local store and read the server snapshot, or clear local stores, sign in again
 * and wait for the pulled values to return. After each test the session ends and the theme, debug,
 * TMDB and addon stores are emptied, so every test starts signed out on defaults.
 */
package com.valvorio.tv.ui.screens.account

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelProvider
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.valvorio.tv.DaggerValvorioApplication_HiltComponents_SingletonC
import com.valvorio.tv.MainActivity
import com.valvorio.tv.PageEntry
import com.valvorio.tv.StubServer
import com.valvorio.tv.ValvorioApplication
import com.valvorio.tv.call
import com.valvorio.tv.core.auth.QrLoginStatus
import com.valvorio.tv.core.sync.fetchAccountSnapshot
import com.valvorio.tv.core.sync.pushAccountSettings
import com.valvorio.tv.data.local.AddonPreferences
import com.valvorio.tv.data.local.ThemeDataStore
import com.valvorio.tv.data.local.TmdbSettingsDataStore
import com.valvorio.tv.data.local.debugDataStore
import com.valvorio.tv.data.local.themeDataStore
import com.valvorio.tv.data.local.tmdbSettingsDataStore
import com.valvorio.tv.domain.model.AppTheme
import com.valvorio.tv.domain.model.AuthState
import com.valvorio.tv.press
import com.valvorio.tv.settleUntil
import com.valvorio.tv.ui.screens.addon.AddonManagerViewModel
import dagger.hilt.android.internal.modules.ApplicationContextModule
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The account through the app's component and the stand-in Supabase; each test signs in its own users. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class AccountTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Scoped to a `PageEntry` for the "account" page with empty arguments. It is lazy so the
     * activity exists first.
     */
    private val account by lazy { ViewModelProvider(PageEntry("account", Bundle(), compose.activity))[AccountViewModel::class.java] }
    private val app get() = compose.activity.application
    /**
     * A getter, so each read sees the view model's current auth state rather than a copy.
     */
    private val auth get() = account.uiState.value.authState

    /** Signs [email] in by QR code, the phone approving it, and waits for the pull that signing in starts. */
    private fun signIn(email: String): String {
        val session = compose.call { account.authManager.startQrLogin() }
        // Polling before approval must report PENDING, which shows that the approval is what
        // changes the status.
        assertEquals(QrLoginStatus.PENDING, compose.call { account.authManager.pollQrLogin(session.code) })
        // The stub server answers 200 once it has approved this code for this email.
        assertEquals(200, StubServer.post("/supabase/qr/approve?code=${session.code}&email=$email"))
        assertEquals(QrLoginStatus.APPROVED, compose.call { account.authManager.pollQrLogin(session.code) })
        compose.settleUntil { (auth as? AuthState.FullAccount)?.email == email }
        // The sign-in pull offers no state to settle on here, so a fixed 1.5 s pause lets it
        // finish before the caller changes or checks local stores.
        Thread.sleep(1500)
        // The user id is returned so a test can compare it with the effective owner later.
        return (auth as AuthState.FullAccount).userId
    }

    private fun signOut() {
        compose.call { account.authManager.signOut() }
        compose.settleUntil { auth == AuthState.SignedOut }
    }

    /**
     * Reads the first value of the theme flow, which is the theme currently stored on the device.
     */
    private fun theme() = compose.call { ThemeDataStore(app).appTheme.first() }

    /**
     * Fetches the server snapshot and reads settings.theme.app_theme. It is null if any level is
     * missing.
     */
    private fun storedTheme() = compose.call { account.accountSettingsSyncService.fetchAccountSnapshot() }
        .settings["theme"]?.jsonObject?.get("app_theme")?.jsonPrimitive?.content

    @After
    fun signedOutAndLocalDefaults() {
        // Signs out only when signed in, because `signOut` waits for SignedOut.
        if (auth is AuthState.FullAccount) signOut()
        // Emptying these stores returns theme, debug, TMDB key and installed addons to defaults
        // for the next test.
        compose.call {
            app.themeDataStore.edit { it.clear() }
            app.debugDataStore.edit { it.clear() }
            app.tmdbSettingsDataStore.edit { it.clear() }
            AddonPreferences(app).updateInstalledAddonUrls { emptyList() }
        }
    }

    @Test
    fun qrSignInApprovedSignsInAndSignOutClearsIt() {
        compose.settleUntil { auth == AuthState.SignedOut }
        signIn("ada@example.com")
        signOut()
        // Signing out leaves no effective owner.
        assertEquals(null, account.uiState.value.effectiveOwnerId)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theQrPageShowsItsUrlAsAQrCode() {
        // Settings, Debug's Account tab switch, then the rail's Account (the sign-in page) and its QR button.
        compose.press(DOWN, DOWN, DOWN, DOWN, ENTER, DOWN, DOWN, DOWN, DOWN, DOWN, ENTER, ENTER)
        compose.settleUntil { compose.onAllNodes(hasText("Account")).fetchSemanticsNodes().isNotEmpty() }
        // From the Account screen, LEFT reaches the rail and six UPs reach its Account entry.
        // ENTER opens the sign-in page, and a second ENTER opens the QR page.
        compose.press(LEFT, UP, UP, UP, UP, UP, UP, ENTER, ENTER)
        val urlNode = hasText("/supabase/qr?code=", substring = true)
        compose.settleUntil { compose.onAllNodes(urlNode).fetchSemanticsNodes().isNotEmpty() }
        // The node holds exactly one text, the URL the QR code should encode.
        val url = compose.onNode(urlNode).fetchSemanticsNode().config[SemanticsProperties.Text].single().text
        // `GraphicsMode` NATIVE makes Robolectric draw real pixels. The decor view is drawn into
        // an ARGB bitmap on the UI thread.
        val screen = compose.activity.window.decorView.let { view ->
            Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { compose.runOnUiThread { view.draw(Canvas(it)) } }
        }
        // `getPixels` copies the whole screen row by row, with the stride equal to the width, into
        // the array ZXing reads.
        val pixels = IntArray(screen.width * screen.height).also { screen.getPixels(it, 0, screen.width, 0, 0, screen.width, screen.height) }
        // `MultiFormatReader` looks for any barcode on the whole screen and throws if it finds
        // none, which fails the test.
        val qr = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(screen.width, screen.height, pixels))))
        // The decoded text must equal the URL shown as text on the page.
        assertEquals(url, qr.text)
    }

    @Test
    fun aSignInSurvivesARestartAndTheStartupSyncRuns() {
        signIn("gus@example.com")
        // Another device on the account stores a theme.
        compose.call {
            // Writes as another device would: a theme of SLATE under p_settings and an empty
            // p_secrets list.
            account.accountSettingsSyncService.pushAccountSettings(
                buildJsonObject {
                    putJsonObject("p_settings") { putJsonObject("theme") { put("app_theme", "SLATE") } }
                    put("p_secrets", JsonArray(emptyList()))
                },
            )
        }
        // The app again on the same data: a new component finds the session and pulls the theme.
        DaggerValvorioApplication_HiltComponents_SingletonC.builder().applicationContextModule(ApplicationContextModule(app)).build()
            .injectValvorioApplication(ValvorioApplication())
        compose.settleUntil { theme() == AppTheme.SLATE }
    }

    @Test
    fun settingsChangeIsPushedAndAnotherInstancePullsIt() {
        signIn("bo@example.com")
        // Both local changes are made while signed in. The wait below shows the theme was pushed.
        compose.call { ThemeDataStore(app).setAppTheme(AppTheme.EMERALD); TmdbSettingsDataStore(app).setApiKey("tmdb-stub-key") }
        compose.settleUntil { storedTheme() == "EMERALD" }
        // `single` fails unless the snapshot holds exactly one tmdb_api_key secret.
        val secret = compose.call { account.accountSettingsSyncService.fetchAccountSnapshot() }.secrets.single { it.type == "tmdb_api_key" }
        assertEquals("integration:tmdb" to "tmdb-stub-key", secret.ref to secret.payload.apiKey)
        // Another instance: fresh local stores, then the same account signs in.
        signOut()
        // Emptying the theme and TMDB stores makes the device look like a fresh instance before
        // the same account signs in.
        compose.call { app.themeDataStore.edit { it.clear() }; app.tmdbSettingsDataStore.edit { it.clear() } }
        signIn("bo@example.com")
        compose.settleUntil { theme() == AppTheme.EMERALD }
        // The TMDB key came back from the secret alongside the theme.
        assertEquals("tmdb-stub-key", compose.call { TmdbSettingsDataStore(app).settings.first().apiKey })
    }

    @Test
    fun signedOutChangesStayLocal() {
        signIn("cy@example.com")
        compose.call { ThemeDataStore(app).setAppTheme(AppTheme.SLATE) }
        // Signed in, the SLATE change reaches the server.
        compose.settleUntil { storedTheme() == "SLATE" }
        signOut()
        compose.call { ThemeDataStore(app).setAppTheme(AppTheme.AMBER) }
        // Nothing marks a push that does not happen, so a fixed pause gives one time to appear
        // before the server is checked.
        Thread.sleep(1500)
        signIn("cy@example.com")
        // The server still holds SLATE, so the AMBER change made while signed out was not pushed.
        // The wait then shows the pull replaces local AMBER with SLATE.
        assertEquals("SLATE", storedTheme())
        compose.settleUntil { theme() == AppTheme.SLATE }
    }

    @Test
    fun addonsInstalledOnOneInstanceAppearOnTheOtherAfterStartupSync() {
        signIn("dee@example.com")
        val addons = ViewModelProvider(compose.activity)[AddonManagerViewModel::class.java]
        // Installs cinema, then anime, one after the other.
        listOf("cinema", "anime").forEach { name ->
            addons.onInstallUrlChange("${StubServer.url}/addons/$name/manifest.json")
            addons.installAddon()
            // The list may show the addon before the install ends: the next install waits for its end.
            compose.settleUntil { !addons.uiState.value.isInstalling && addons.uiState.value.installedAddons.any { it.baseUrl.endsWith(name) } }
        }
        // The order matches the install order, and the restored list must keep it.
        val installed = listOf("${StubServer.url}/addons/cinema", "${StubServer.url}/addons/anime")
        signOut()
        // Emptying the local list means only the sign-in pull can bring the addons back.
        compose.call { AddonPreferences(app).updateInstalledAddonUrls { emptyList() } }
        signIn("dee@example.com")
        compose.settleUntil { compose.call { AddonPreferences(app).installedAddonUrls.first() } == installed }
    }

    @Test
    fun syncCodeIsClaimedWithItsPinAndRefusedWithAWrongOne() {
        // The first user's id is kept to check that the claim makes them the effective owner.
        val owner = signIn("eve@example.com")
        account.generateSyncCode()
        compose.settleUntil { account.uiState.value.syncCode != null }
        val code = account.uiState.value.syncCode!!
        signOut()
        signIn("fay@example.com")
        // The wrong PIN is always one that differs from the real one: for example, a real "0000"
        // is tried as "1111", and any other PIN is tried as "0000".
        account.claimSyncCode(code.code, if (code.pin == "0000") "1111" else "0000")
        compose.settleUntil { account.uiState.value.syncCodeError == "Wrong PIN" }
        account.claimSyncCode(code.code, code.pin)
        // After the right PIN, the second user's effective owner is the first user.
        compose.settleUntil { account.uiState.value.claimSucceeded && account.uiState.value.effectiveOwnerId == owner }
        // The auth manager agrees with the view model's state.
        assertTrue(compose.call { account.authManager.effectiveOwnerId() } == owner)
    }

    companion object {
        private const val DOWN = KEYCODE_DPAD_DOWN
        private const val UP = KEYCODE_DPAD_UP
        private const val LEFT = KEYCODE_DPAD_LEFT
        /**
         * DPAD_CENTER serves as ENTER for the key sequences above.
         */
        private const val ENTER = KEYCODE_DPAD_CENTER

        @JvmStatic
        @BeforeClass
        fun startStubs() = StubServer.start()
    }
}
