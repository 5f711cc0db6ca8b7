/*
 * Hands the video player back to the playback controller for release when the composition effect
 * holding it is disposed.
 */
package com.melvovan.app.ui.song

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer
import com.melvovan.app.player.PlaybackController

class SongDetailScreenMvPlayerDialogLambdaLambdaInlinedOnDisposeClosure174x173x1(
    private val controller: PlaybackController,
    private val videoPlayer: ExoPlayer,
) : DisposableEffectResult {
    override fun dispose() {
        controller.releaseStandalonePlayer(videoPlayer)
    }
}
