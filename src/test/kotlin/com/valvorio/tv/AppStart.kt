package com.valvorio.tv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import java.io.File
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (`./start`): launches MainActivity with the stand-ins running, walks
 * the keys given in `start.keys` (UP, DOWN, LEFT, RIGHT, ENTER, BACK; `type:<text>` into the
 * focused field, where `{stubs}` stands for the stand-in server's URL; DONE, the on-screen
 * keyboard's done key; comma separated), prints
 * the texts on screen and writes
 * target/screenshots/start.png. Surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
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
        compose.waitForIdle()
        System.getProperty("start.keys").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }.forEach { key ->
            if (key.uppercase() == "DONE") {
                compose.onNode(isFocused()).performImeAction()
            } else if (key.startsWith("type:")) {
                compose.onNode(isFocused()).performTextInput(key.removePrefix("type:").replace("{stubs}", StubServer.url))
            } else {
                val code = keyCodes[key.uppercase()] ?: error("unknown key $key")
                compose.runOnUiThread { TvRemote.press(compose.activity, code) }
            }
            settle(if (key.uppercase() == "DONE" || key.uppercase() == "ENTER") 1500 else 400)
        }
        settle(1500)
        println("== Texts on screen")
        val root = compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()
        texts(root).forEach { println(it) }
        focused(root)?.let { node ->
            val description = descriptions(node) + texts(node)
            println("== Focused: ${description.joinToString(" ")}")
        }
        val file = File("target/screenshots/start.png")
        file.parentFile.mkdirs()
        compose.runOnUiThread {
            val view = compose.activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("== Screenshot: ${file.absolutePath}")
    }

    /** Lets network answers (on background threads) reach the screen. */
    private fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            compose.waitForIdle()
            Thread.sleep(50)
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
