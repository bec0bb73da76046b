/*
 * Checks the in-app updater against the release endpoints StubServer serves, through the
 * UpdateViewModel held by MainActivity's store. Tests reach the check either with remote presses
 * through Settings' About section or with checkAgain, which calls checkForUpdates and waits until
 * isChecking clears. The newer release v1.1.0 can be withdrawn by marking it a draft with a PATCH;
 * every such change is undone in a finally block so later tests still see it. The ignored tag is
 * reset before each test.
 */
package com.valvorio.tv.updater

import android.content.Intent
import android.provider.OpenableColumns
import android.provider.Settings
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.ViewModelProvider
import com.valvorio.tv.MainActivity
import com.valvorio.tv.StubServer
import com.valvorio.tv.press
import com.valvorio.tv.settleUntil
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class UpdateTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Lazy so it is read only after the rule has launched the activity.
     */
    private val updates by lazy { ViewModelProvider(compose.activity)[UpdateViewModel::class.java] }

    /**
     * The file the downloaded APK must match byte for byte, found relative to the test run's
     * working directory.
     */
    private val apk = File("stubs/server/data/github/valvorio-tv-1.1.0.apk")

    @Before
    fun noReleaseIsIgnored() = runBlocking { UpdatePreferences(compose.activity.application).setIgnoredTag("") }

    /** As a remote would: the sidebar's Settings, its About section, then Check for updates. */
    private fun checkFromAbout() {
        // Four DOWNs and CENTER open Settings from the sidebar; six DOWNs and CENTER open About.
        compose.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        compose.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        // Matched as a substring, so extra text in the label does not stop the wait.
        compose.settleUntil { compose.onAllNodes(hasText("Check for updates", substring = true) and isFocused()).fetchSemanticsNodes().isNotEmpty() }
        compose.press(KEYCODE_DPAD_CENTER)
    }

    private fun checkAgain() {
        updates.checkForUpdates()
        compose.settleUntil { !updates.uiState.value.isChecking }
        // waitForIdle lets Compose redraw the new state before tests look for text on screen.
        compose.waitForIdle()
    }

    /** The stand-in's setting: withdraws (or publishes again) the newer release, as its draft. */
    private fun setNewerReleaseDraft(draft: Boolean) {
        // The PATCH sets release 2's draft flag; execute runs synchronously, so the change is in
        // place before the next check.
        val request = Request.Builder().url("${StubServer.url}/github/repos/valvorio/valvorio-tv/releases/2")
            .patch("""{"draft": $draft}""".toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().close()
    }

    @Test
    fun aNewerReleasePromptsWithItsNotesAndAnOlderOneDoesNot() {
        checkFromAbout()
        // The prompt takes focus on Download.
        compose.settleUntil { compose.onAllNodes(hasText("Download") and isFocused()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("New version: v1.1.0").assertExists()
        // The notes, rendered from their Markdown.
        compose.onNodeWithText("Faster catalog loading on Home").assertExists()
        // With v1.1.0 withdrawn, the latest release is v0.9.0: older, so no update and the
        // up-to-date message.
        setNewerReleaseDraft(true)
        try {
            checkAgain()
            assertEquals("v0.9.0", updates.uiState.value.update?.tag)
            assertFalse(updates.uiState.value.isUpdateAvailable)
            compose.onNodeWithText("You're up to date.").assertExists()
        } finally {
            // Restores the release even when an assertion fails, so later tests still see it.
            setNewerReleaseDraft(false)
        }
    }

    @Test
    fun theDownloadWritesTheApkWithProgressAndInstallHandsItToTheInstaller() {
        checkAgain()
        val progress = mutableListOf<Float>()
        // Unconfined: each progress step is seen on the downloading thread as it is reported.
        val watcher = CoroutineScope(Dispatchers.Unconfined)
        watcher.launch { updates.uiState.collect { state -> state.downloadProgress?.let { progress += it } } }
        updates.downloadUpdate()
        compose.settleUntil { updates.uiState.value.downloadedApkPath != null }
        // Cancelled before the checks, so the list no longer changes while it is read.
        watcher.cancel()
        assertArrayEquals(apk.readBytes(), File(updates.uiState.value.downloadedApkPath!!).readBytes())
        // At least one step lies strictly between 0 and 1; the whole list is printed if not.
        assertTrue(progress.toString(), progress.any { it > 0f && it < 1f })
        assertEquals(1f, progress.last())

        // Installs from this app are not allowed yet: the prompt asks for them, and opens the
        // system page for it.
        val application = shadowOf(compose.activity.application)
        // The package manager does not allow installs yet: install only raises the dialog and
        // starts nothing.
        updates.installUpdate()
        assertTrue(updates.uiState.value.showUnknownSourcesDialog)
        assertEquals(null, application.nextStartedActivity)
        // Opens the system page for this package's permission to install apps.
        updates.openUnknownSourcesSettings()
        val settings = application.nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
        assertEquals("package:com.valvorio.tv", settings.dataString)

        // Once installs are allowed, install starts the installer directly.
        shadowOf(compose.activity.packageManager).setCanRequestPackageInstalls(true)
        updates.installUpdate()
        val install = application.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The read grant lets the installer open the content URI.
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The installer finds the APK through the app's FileProvider.
        assertEquals("com.valvorio.tv.fileprovider", install.data?.authority)
        // Querying the FileProvider's URI must give the same name and size as the source APK.
        compose.activity.contentResolver.query(install.data!!, null, null, null, null)!!.use {
            it.moveToFirst()
            assertEquals(apk.name, it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)))
            assertEquals(apk.length(), it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE)))
        }
    }

    @Test
    fun ignoringAReleaseStopsItsPrompt() {
        checkAgain()
        assertTrue(updates.uiState.value.isUpdateAvailable)
        // The dialog closes at once; the tag is saved asynchronously, hence the wait below.
        updates.ignoreUpdate()
        assertFalse(updates.uiState.value.showDialog)
        compose.settleUntil { runBlocking { UpdatePreferences(compose.activity.application).ignoredTag.first() } == "v1.1.0" }
        // The release is still found, but as the ignored tag it is not offered.
        checkAgain()
        assertEquals("v1.1.0", updates.uiState.value.update?.tag)
        assertFalse(updates.uiState.value.isUpdateAvailable)
    }

    @Test
    fun aFailingEndpointShowsTheError() {
        // GitHub is looked for where nothing answers it; the app's component reads the setting
        // when the check first needs it.
        System.setProperty("valvorio.services.url", "${StubServer.url}/nowhere")
        try {
            checkFromAbout()
            compose.settleUntil { compose.onAllNodesWithText("Couldn't check for updates: GitHub answered HTTP 404").fetchSemanticsNodes().isNotEmpty() }
        } finally {
            // Runs StubServer.start() again whether the wait passes or fails.
            StubServer.start()
        }
        assertFalse(updates.uiState.value.isUpdateAvailable)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startStubs() = StubServer.start()
    }
}
