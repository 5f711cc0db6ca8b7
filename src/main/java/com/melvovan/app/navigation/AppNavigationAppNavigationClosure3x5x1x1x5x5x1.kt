/*
 * Exposes loadBroadcast on one fixed CommunityViewModel as an (Int) -> Any? callback. The arity of
 * 1 given to the superclass matches the Function1 it implements.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.content.CommunityViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to [CommunityViewModel.loadBroadcast]. */
internal class AppNavigationAppNavigationClosure3x5x1x1x5x5x1(
    receiver: CommunityViewModel,
) : FunctionReferenceImpl(
    1,
    receiver,
    CommunityViewModel::class.java,
    "loadBroadcast",
    "loadBroadcast(I)V",
    0,
), Function1<Int, Any?> {
    /**
     * Forwards the id unchanged to the bound view model.
     */
    override fun invoke(id: Int) {
        (receiver as CommunityViewModel).loadBroadcast(id)
    }
}
