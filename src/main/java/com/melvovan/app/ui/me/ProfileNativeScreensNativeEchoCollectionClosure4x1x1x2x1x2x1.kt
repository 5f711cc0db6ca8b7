/*
 * Sends the captured gift's id and receiver through onSendGift, then passes false to
 * setEchoSendGiftOpen with the shared sendGiftOpen state.
 */
package com.melvovan.app.ui.me

import androidx.compose.runtime.MutableState
import com.melvovan.app.data.remote.dto.EchoGiftDto

internal class ProfileNativeScreensNativeEchoCollectionClosure4x1x1x2x1x2x1(
    private val onSendGift: (Int, String) -> Unit,
    private val gift: EchoGiftDto,
    private val receiver: String,
    private val sendGiftOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        onSendGift(gift.id, receiver)
        setEchoSendGiftOpen(sendGiftOpen, false)
    }
}
