/*
 * Binds deleteProfileStatus of one CommunityViewModel into an (Int) -> Any? callback. A caller can
 * then trigger deletion without holding the view model itself.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.content.CommunityViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Deletes a status post from the navigation surface. */
internal class AppNavigationAppNavigationClosure3x5x1x1x9x5x1(
    receiver: CommunityViewModel,
) : FunctionReferenceImpl(
    1,
    receiver,
    CommunityViewModel::class.java,
    "deleteProfileStatus",
    "deleteProfileStatus(I)V",
    0,
), Function1<Int, Any?> {
    /**
     * Forwards the id unchanged to the bound view model.
     */
    override fun invoke(id: Int) {
        (receiver as CommunityViewModel).deleteProfileStatus(id)
    }
}
