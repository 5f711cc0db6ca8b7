package com.melvovan.app.player

import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * Test support: lets playback run as on a device until [done] holds for the controller's state.
 * Robolectric's clock stands still unless a test moves it, and ExoPlayer's playback thread, the
 * stand-in audio output (com.melvovan.stub.StubAudioTrack), the controller's 500 ms progress
 * updater and its listener all follow that clock, while the stream loads on real threads. So the
 * clock moves in 10 ms steps; in each, the playback thread does the work due and the loading
 * threads get a moment of real time. After 60 s of real time the test fails with the state it reached.
 */
fun PlaybackController.runUntil(what: String, done: (PlaybackUiState) -> Boolean) {
    val deadline = System.currentTimeMillis() + 60_000
    // The state is checked before each step, so a condition that already holds returns without
    // moving the clock.
    while (!done(uiState.value)) {
        if (System.currentTimeMillis() > deadline) throw AssertionError("Playback never reached: $what (${uiState.value})")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        // The playback looper does only what is due at the clock that was just moved.
        shadowOf(player.playbackLooper).idle()
        Thread.sleep(1)
    }
}
