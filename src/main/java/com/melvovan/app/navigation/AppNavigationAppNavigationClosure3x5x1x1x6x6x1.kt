/*
 * Binds sendEchoGift of one CommunityViewModel into a two-argument callback that takes an item id
 * and then a recipient String. This matches arity 2 and the recorded descriptor.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.content.CommunityViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Sends an Echo gift from the navigation surface. */
internal class AppNavigationAppNavigationClosure3x5x1x1x6x6x1(
    receiver: CommunityViewModel,
) : FunctionReferenceImpl(
    2,
    receiver,
    CommunityViewModel::class.java,
    "sendEchoGift",
    "sendEchoGift(ILjava/lang/String;)V",
    0,
), Function2<Int, String, Any?> {
    override fun invoke(itemId: Int, to: String) {
        (receiver as CommunityViewModel).sendEchoGift(itemId, to)
    }
}
