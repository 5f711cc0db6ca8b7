/*
 * Callback that takes a status id and passes it unchanged to the view model's deleteProfileStatus.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.content.CommunityViewModel

internal class AppNavigationAppNavigationClosure3x5x1x1x14x4x1(private val viewModel: CommunityViewModel) : (Int) -> Unit {
    override fun invoke(statusId: Int) = viewModel.deleteProfileStatus(statusId)
}
