/*
 * Adapts toggleProfileStatusLike to an (Int) -> Unit callback, forwarding the status id unchanged
 * to the view model.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.content.CommunityViewModel

internal class AppNavigationAppNavigationClosure3x5x1x1x14x1x1(private val viewModel: CommunityViewModel) : (Int) -> Unit {
    override fun invoke(statusId: Int) = viewModel.toggleProfileStatusLike(statusId)
}
