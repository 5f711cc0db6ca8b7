/*
 * Cleans up the karaoke dialog's effect when it leaves composition. It lifts the global player
 * suppression, cancels any recording, releases the preview player if one is set, and releases the
 * karaoke player.
 */
package com.melvovan.app.ui.song

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import com.melvovan.app.player.PlaybackController

class SongDetailScreenKaraokeModeDialogLambdaLambdaInlinedOnDisposeClosure237x236x1(
    private val controller: PlaybackController,
    private val recordingEngine: KaraokeRecordingEngine,
    private val karaokePlayer: ExoPlayer,
    private val previewPlayer: MutableState<MediaPlayer?>,
) : DisposableEffectResult {
    override fun dispose() {
        // Runs first so the global player is unsuppressed even if a later release call throws.
        controller.setGlobalPlayerSuppressed(false)
        recordingEngine.cancel()
        previewPlayer.value?.release()
        controller.releaseStandalonePlayer(karaokePlayer)
    }
}
