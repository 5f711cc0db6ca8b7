/*
 * Binds markNotificationRead of a single CommunityViewModel into a one-argument callback. Each
 * call sends its Int id straight to that view model.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.content.CommunityViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Marks a notification read. */
internal class AppNavigationAppNavigationClosure3x5x1x1x5x6x1(
    receiver: CommunityViewModel,
) : FunctionReferenceImpl(
    1,
    receiver,
    CommunityViewModel::class.java,
    "markNotificationRead",
    "markNotificationRead(I)V",
    0,
), Function1<Int, Any?> {
    /**
     * The id is forwarded as it is, with no check here.
     */
    override fun invoke(id: Int) {
        (receiver as CommunityViewModel).markNotificationRead(id)
    }
}
