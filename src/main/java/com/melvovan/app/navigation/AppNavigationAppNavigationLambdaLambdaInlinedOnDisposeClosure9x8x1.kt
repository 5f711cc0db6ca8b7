/*
 * Acts as the dispose result of a disposable effect, releasing the given playback controller when
 * the effect leaves composition.
 */
package com.melvovan.app.navigation

import androidx.compose.runtime.DisposableEffectResult
import com.melvovan.app.player.PlaybackController

class AppNavigationAppNavigationLambdaLambdaInlinedOnDisposeClosure9x8x1(
    private val controller: PlaybackController
) : DisposableEffectResult {
    override fun dispose() {
        controller.release()
    }
}
