package com.valvorio.tv

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import java.time.Duration
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/**
 * Idles the main looper until [condition] holds: answers from background threads (network,
 * DataStore) reach the app only through it.
 */
fun ComposeTestRule.settleUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        waitForIdle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met within $timeoutMillis ms" }
        Thread.sleep(20)
    }
}

/**
 * Runs [block] on the main thread as the app's own coroutines do (the network's answers come back
 * through it) and waits for its result. A store edited so waits behind the app's own edits, whose
 * transforms run on the main thread, where a runBlocking edit there would wait forever.
 */
fun <T> ComposeTestRule.call(block: suspend () -> T): T {
    val result = MainScope().async { block() }
    settleUntil { result.isCompleted }
    return runBlocking { result.await() }
}

/** Lets the device's clock run, as playback needs, until [condition] holds. */
fun ComposeTestRule.playUntil(timeoutMillis: Long = 60_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met within $timeoutMillis ms" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        waitForIdle()
        Thread.sleep(5)
    }
}

/** Presses [keyCodes] in turn as the TV remote does, the app idling after each. */
fun AndroidComposeTestRule<*, out ComponentActivity>.press(vararg keyCodes: Int) = keyCodes.forEach {
    runOnUiThread { TvRemote.press(activity, it) }
    waitForIdle()
}

/** Holds [keyCode] until the app has answered the long press, then releases it where focus went. */
fun AndroidComposeTestRule<*, out ComponentActivity>.longPress(keyCode: Int) {
    runOnUiThread { TvRemote.hold(activity, keyCode) }
    waitForIdle()
    runOnUiThread { TvRemote.release(activity, keyCode) }
    waitForIdle()
}
