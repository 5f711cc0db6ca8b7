/*
 * Serves as a Compose disposable effect's cleanup, showing the system bars again through the given
 * insets controller when the effect is disposed.
 */
package com.melvovan.app.ui.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

class GlobalPlayerImmersiveSystemBarsLambdaLambdaInlinedOnDisposeClosure39x38x1(private val controller: WindowInsetsControllerCompat?) :
    DisposableEffectResult {
    override fun dispose() {
        // A null controller makes disposal do nothing, so the bars keep whatever visibility they
        // had.
        controller?.show(WindowInsetsCompat.Type.systemBars())
    }
}
