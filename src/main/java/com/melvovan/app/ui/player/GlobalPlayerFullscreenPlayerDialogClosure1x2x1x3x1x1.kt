/*
 * Wraps one PlaybackController as a one-argument function value that forwards a Long position to
 * its seekTo.
 */
package com.melvovan.app.ui.player

import com.melvovan.app.player.PlaybackController
import kotlin.jvm.internal.FunctionReferenceImpl

internal class GlobalPlayerFullscreenPlayerDialogClosure1x2x1x3x1x1(receiver: Any?) :
    FunctionReferenceImpl(1, receiver, PlaybackController::class.java, "seekTo", "seekTo(J)V", 0),
    Function1<Long, Any?> {
    /**
     * The Long is passed through unchanged, and no clamping or range check happens before seekTo.
     */
    override fun invoke(l: Long) {
        (receiver as PlaybackController).seekTo(l)
    }
}
