/*
 * Exposes archiveConversation on one fixed CommunityViewModel as an (Int) -> Any? callback, and
 * records the method name and its int-to-void JVM descriptor for reflection.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.content.CommunityViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to [CommunityViewModel.archiveConversation]. */
internal class AppNavigationAppNavigationClosure3x5x1x1x5x4x1(
    receiver: CommunityViewModel,
) : FunctionReferenceImpl(
    1,
    receiver,
    CommunityViewModel::class.java,
    "archiveConversation",
    "archiveConversation(I)V",
    0,
), Function1<Int, Any?> {
    /**
     * The id passes through unchanged, and the call yields Unit.
     */
    override fun invoke(id: Int) {
        (receiver as CommunityViewModel).archiveConversation(id)
    }
}
