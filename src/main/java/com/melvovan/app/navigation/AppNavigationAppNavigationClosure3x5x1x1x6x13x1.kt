/*
 * Binds toggleProfileStatusLike of one CommunityViewModel into an (Int) -> Any? callback. The
 * receiver is fixed when the object is built, so every call acts on that same view model.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.content.CommunityViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Toggles like on a status post from the navigation surface. */
internal class AppNavigationAppNavigationClosure3x5x1x1x6x13x1(
    receiver: CommunityViewModel,
) : FunctionReferenceImpl(
    1,
    receiver,
    CommunityViewModel::class.java,
    "toggleProfileStatusLike",
    "toggleProfileStatusLike(I)V",
    0,
), Function1<Int, Any?> {
    override fun invoke(id: Int) {
        (receiver as CommunityViewModel).toggleProfileStatusLike(id)
    }
}
