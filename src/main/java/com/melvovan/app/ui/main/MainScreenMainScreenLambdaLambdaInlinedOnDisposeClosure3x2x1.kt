/*
 * Dispose handler that clears the keep-screen-on flag from the window when its effect leaves
 * composition; a null window does nothing.
 */
package com.melvovan.app.ui.main

import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

class MainScreenMainScreenLambdaLambdaInlinedOnDisposeClosure3x2x1(
    private val window: Window?,
) : DisposableEffectResult {
    override fun dispose() {
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
