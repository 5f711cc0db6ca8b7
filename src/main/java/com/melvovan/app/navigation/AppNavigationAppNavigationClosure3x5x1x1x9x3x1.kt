/*
 * Binds postProfileStatusComment of one CommunityViewModel into a two-argument callback. The
 * descriptor and arity 2 record an int id followed by a String message.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.content.CommunityViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Posts a comment on a status post from the navigation surface. */
internal class AppNavigationAppNavigationClosure3x5x1x1x9x3x1(
    receiver: CommunityViewModel,
) : FunctionReferenceImpl(
    2,
    receiver,
    CommunityViewModel::class.java,
    "postProfileStatusComment",
    "postProfileStatusComment(ILjava/lang/String;)V",
    0,
), Function2<Int, String, Any?> {
    /**
     * The arguments keep their order, id first and then message, with no check here.
     */
    override fun invoke(id: Int, message: String) {
        (receiver as CommunityViewModel).postProfileStatusComment(id, message)
    }
}
