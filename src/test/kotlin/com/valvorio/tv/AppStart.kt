package com.valvorio.tv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.Display
import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import java.io.File
import java.time.Duration
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDisplayManager

/**
 * The README's start command (`./start`): launches MainActivity with the stand-ins running, walks
 * the keys given in `start.keys` (UP, DOWN, LEFT, RIGHT, ENTER, BACK; `type:<text>` into the
 * focused field, where `{stubs}` stands for the stand-in server's URL; DONE, the on-screen
 * keyboard's done key; LONG, a long press of the select key; `phone:<path>`, a POST to the stand-in
 * server's path, as another device makes it; comma separated), prints
 * the activities the app starts, the display mode it asks for, the texts on screen and writes
 * target/screenshots/start.png. Surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = [DeviceSurfaceView::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val keyCodes = mapOf(
        "UP" to KeyEvent.KEYCODE_DPAD_UP,
        "DOWN" to KeyEvent.KEYCODE_DPAD_DOWN,
        "LEFT" to KeyEvent.KEYCODE_DPAD_LEFT,
        "RIGHT" to KeyEvent.KEYCODE_DPAD_RIGHT,
        "ENTER" to KeyEvent.KEYCODE_DPAD_CENTER,
        "BACK" to KeyEvent.KEYCODE_BACK,
    )

    @Test
    fun start() {
        println("== Stand-in server: ${StubServer.url}")
        DeviceCodecs.install()
        // The display's modes, as a TV's: three sizes, each at the display's own rate and at 24 Hz.
        val rate = display.mode.refreshRate
        val sizes = listOf(1920 to 1080, 1280 to 720, 3840 to 2160).flatMap { size -> listOf(rate, 24f).map { size to it } }
        ShadowDisplayManager.setSupportedModes(display.displayId, *sizes.mapIndexed { i, (size, hz) -> Display.Mode(i + 1, size.first, size.second, hz) }.toTypedArray())
        compose.waitForIdle()
        System.getProperty("start.keys").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }.forEach { key ->
            if (key.uppercase() == "DONE") {
                compose.onNode(isFocused()).performImeAction()
            } else if (key.uppercase() == "LONG") {
                compose.longPress(KeyEvent.KEYCODE_DPAD_CENTER)
            } else if (key.startsWith("phone:")) {
                println("== Phone: POST ${key.removePrefix("phone:")} -> HTTP ${StubServer.post(key.removePrefix("phone:"))}")
            } else if (key.startsWith("type:")) {
                compose.onNode(isFocused()).performTextInput(key.removePrefix("type:").replace("{stubs}", StubServer.url))
            } else {
                val code = keyCodes[key.uppercase()] ?: error("unknown key $key")
                compose.runOnUiThread { TvRemote.press(compose.activity, code) }
            }
            settle(if (key.uppercase() == "DONE" || key.uppercase() == "ENTER") 1500 else 400)
            printStartedActivities()
            printDisplayMode()
        }
        settle(1500)
        printDisplayMode()
        println("== Texts on screen")
        // The page, and a dialog above it when one is showing.
        val roots = compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes()
        roots.forEach { root -> texts(root).forEach { println(it) } }
        roots.mapNotNull { focused(it) }.lastOrNull()?.let { node ->
            val description = descriptions(node) + texts(node)
            println("== Focused: ${description.joinToString(" ")}")
        }
        val file = File("target/screenshots/start.png")
        file.parentFile.mkdirs()
        compose.runOnUiThread {
            val view = compose.activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog ->
                canvas.translate((view.width - dialog.width) / 2f, (view.height - dialog.height) / 2f)
                dialog.draw(canvas)
            }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("== Screenshot: ${file.absolutePath}")
    }

    /**
     * Prints each activity the app has started since the last key. The system page that lets an
     * app install others is where the user allows it: from then on, installs are allowed.
     */
    private fun printStartedActivities() {
        while (true) {
            val intent = shadowOf(compose.activity.application).nextStartedActivity ?: return
            println("== Started: ${intent.action} ${intent.data} ${intent.type.orEmpty()}")
            if (intent.action == Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES) {
                shadowOf(compose.activity.packageManager).setCanRequestPackageInstalls(true)
            }
        }
    }

    @Suppress("DEPRECATION")
    private val display get() = compose.activity.windowManager.defaultDisplay
    private var shownDisplayMode = 0

    /** Prints the display mode the app's window asks for, when it changes (0 leaves it to the system). */
    private fun printDisplayMode() {
        val id = compose.activity.window.attributes.preferredDisplayModeId
        if (id == shownDisplayMode) return
        shownDisplayMode = id
        val mode = display.supportedModes.firstOrNull { it.modeId == id }
        println("== Display mode: " + (mode?.run { "${physicalWidth}x$physicalHeight ${refreshRate} Hz" } ?: "the system's"))
    }

    /**
     * Lets network answers (on background threads) reach the screen, and the app's own timers
     * (on the test clocks, Compose's and the device's) run as the time passes: [millis] on each
     * clock, however slow the machine.
     */
    private fun settle(millis: Long) {
        repeat((millis / 50).toInt()) {
            compose.waitForIdle()
            Thread.sleep(50)
            compose.mainClock.advanceTimeBy(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        compose.waitForIdle()
    }

    private fun focused(node: SemanticsNode): SemanticsNode? =
        if (node.config.getOrNull(SemanticsProperties.Focused) == true) node else node.children.firstNotNullOfOrNull { focused(it) }

    private fun descriptions(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() + node.children.flatMap { descriptions(it) }

    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf(it.text) }
            ?: node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty()) +
            node.children.flatMap { texts(it) }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startStubs() = StubServer.start()
    }
}
