/*
 * Binds closeMessageDetail of one CommunityViewModel into a no-argument callback. That is why it
 * uses arity 0 and Function0, and why the descriptor lists no parameters.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.content.CommunityViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Closes the message detail. */
internal class AppNavigationAppNavigationClosure3x5x1x1x5x7x1(
    receiver: CommunityViewModel,
) : FunctionReferenceImpl(
    0,
    receiver,
    CommunityViewModel::class.java,
    "closeMessageDetail",
    "closeMessageDetail()V",
    0,
), Function0<Any?> {
    override fun invoke() {
        (receiver as CommunityViewModel).closeMessageDetail()
    }
}
