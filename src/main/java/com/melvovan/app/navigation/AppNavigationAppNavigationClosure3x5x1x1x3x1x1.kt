/*
 * No-argument callback that calls loadDiscography on the captured CommunityViewModel.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.content.CommunityViewModel

internal class AppNavigationAppNavigationClosure3x5x1x1x3x1x1(private val viewModel: CommunityViewModel) : () -> Unit {
    override fun invoke() = viewModel.loadDiscography()
}
