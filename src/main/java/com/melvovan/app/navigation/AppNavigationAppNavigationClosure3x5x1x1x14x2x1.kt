/*
 * Adapts postProfileStatusComment to a two-argument callback, passing the status id and comment
 * text straight to the view model.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.content.CommunityViewModel

internal class AppNavigationAppNavigationClosure3x5x1x1x14x2x1(private val viewModel: CommunityViewModel) : (Int, String) -> Unit {
    override fun invoke(statusId: Int, comment: String) = viewModel.postProfileStatusComment(statusId, comment)
}
