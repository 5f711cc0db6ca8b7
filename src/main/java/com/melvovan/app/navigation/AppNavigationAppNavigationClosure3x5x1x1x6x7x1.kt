/*
 * Binds transferEchoPoints of one CommunityViewModel into a two-argument callback. Unlike the gift
 * references, the String recipient comes first and the Int amount second, as the descriptor
 * records.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.content.CommunityViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Transfers Echo points from the navigation surface. */
internal class AppNavigationAppNavigationClosure3x5x1x1x6x7x1(
    receiver: CommunityViewModel,
) : FunctionReferenceImpl(
    2,
    receiver,
    CommunityViewModel::class.java,
    "transferEchoPoints",
    "transferEchoPoints(Ljava/lang/String;I)V",
    0,
), Function2<String, Int, Any?> {
    override fun invoke(to: String, amount: Int) {
        (receiver as CommunityViewModel).transferEchoPoints(to, amount)
    }
}
