/*
 * Wraps one PlaybackController as a zero-argument function value whose invoke runs next() on it.
 */
package com.melvovan.app.ui.player

import com.melvovan.app.player.PlaybackController
import kotlin.jvm.internal.FunctionReferenceImpl

internal class GlobalPlayerGlobalPlayerClosure2x1x1x1x1x5x1(receiver: Any?) :
    FunctionReferenceImpl(0, receiver, PlaybackController::class.java, "next", "next()V", 0),
    Function0<Any?> {
    /**
     * The receiver is cast on every call, so a receiver of another type fails with
     * ClassCastException.
     */
    override fun invoke() {
        (receiver as PlaybackController).next()
    }
}
