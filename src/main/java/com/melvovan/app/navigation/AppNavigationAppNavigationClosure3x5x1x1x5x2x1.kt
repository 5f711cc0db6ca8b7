/*
 * Callback that loads the conversation for the given user id through the captured
 * CommunityViewModel.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.content.CommunityViewModel

internal class AppNavigationAppNavigationClosure3x5x1x1x5x2x1(private val viewModel: CommunityViewModel) : (Int) -> Unit {
    override fun invoke(userId: Int) = viewModel.loadConversation(userId)
}
