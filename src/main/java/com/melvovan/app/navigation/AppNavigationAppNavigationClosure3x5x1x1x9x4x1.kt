/*
 * Binds updateProfileStatus of one CommunityViewModel into a four-argument callback that takes an
 * id, a body String, a visibility String and a Boolean, matching arity 4.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.content.CommunityViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Updates a status post from the navigation surface. */
internal class AppNavigationAppNavigationClosure3x5x1x1x9x4x1(
    receiver: CommunityViewModel,
) : FunctionReferenceImpl(
    4,
    receiver,
    CommunityViewModel::class.java,
    "updateProfileStatus",
    "updateProfileStatus(ILjava/lang/String;Ljava/lang/String;Z)V",
    0,
), Function4<Int, String, String, Boolean, Any?> {
    /**
     * All four arguments reach the view model in the same order, with no conversion or validation.
     */
    override fun invoke(
        id: Int,
        body: String,
        visibilityCode: String,
        imageCleared: Boolean,
    ) {
        (receiver as CommunityViewModel).updateProfileStatus(id, body, visibilityCode, imageCleared)
    }
}
