/*
 * Four-argument callback forwarding status id, first name, last name and public flag to
 * updateProfileStatus positionally, so both parameter orders must stay aligned.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.content.CommunityViewModel

internal class AppNavigationAppNavigationClosure3x5x1x1x14x3x1(private val viewModel: CommunityViewModel) : (Int, String, String, Boolean) -> Unit {
    override fun invoke(statusId: Int, firstName: String, lastName: String, isPublic: Boolean) =
        viewModel.updateProfileStatus(statusId, firstName, lastName, isPublic)
}
