/*
 * Wraps one PlaybackController as a zero-argument function value whose invoke runs toggle() on it.
 */
package com.melvovan.app.ui.player

import com.melvovan.app.player.PlaybackController
import kotlin.jvm.internal.FunctionReferenceImpl

internal class GlobalPlayerFullscreenPlayerDialogClosure1x2x1x2x3x1(receiver: Any?) :
    FunctionReferenceImpl(0, receiver, PlaybackController::class.java, "toggle", "toggle()V", 0),
    Function0<Any?> {
    /**
     * The receiver is cast on every call, so a receiver of another type fails with
     * ClassCastException.
     */
    override fun invoke() {
        (receiver as PlaybackController).toggle()
    }
}
