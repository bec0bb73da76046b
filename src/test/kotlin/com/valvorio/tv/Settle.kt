package com.valvorio.tv

import androidx.compose.ui.test.junit4.ComposeTestRule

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
