package com.melvovan.app

import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper and lets Compose settle until condition holds (10 s at most): view-model
 * coroutines resume on the main looper once the stand-in server answers, which the rule's
 * waitUntil does not run under Robolectric.
 *
 * End each Compose test idle (e.g. `@After fun drain() = rule.waitForIdle()`): a dispatch that
 * Compose's static UI dispatcher queued on the main looper and Robolectric drops between tests
 * is never re-posted, and the next test's state changes then never reach its composition.
 */
fun ComposeTestRule.settle(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "Condition still not met after 10 s" }
        shadowOf(Looper.getMainLooper()).idle()
        waitForIdle()
        Thread.sleep(5)
    }
}

/** Runs the main looper until [condition] holds (10 s at most): for view models before any Compose content is shown. */
fun idleUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "Condition still not met after 10 s" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}
