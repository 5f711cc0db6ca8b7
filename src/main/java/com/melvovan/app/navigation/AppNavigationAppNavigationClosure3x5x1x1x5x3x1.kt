/*
 * Two-argument callback forwarding a user id and message text, in that order, to the view model's
 * sendMessage.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.content.CommunityViewModel

internal class AppNavigationAppNavigationClosure3x5x1x1x5x3x1(private val viewModel: CommunityViewModel) : (Int, String) -> Unit {
    override fun invoke(userId: Int, message: String) = viewModel.sendMessage(userId, message)
}
