/*
 * No-argument callback that triggers loadProfileEditOptions on the captured CommunityViewModel
 * each time it runs.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.content.CommunityViewModel

internal class AppNavigationAppNavigationClosure3x5x1x1x18x3x1(private val viewModel: CommunityViewModel) : () -> Unit {
    override fun invoke() = viewModel.loadProfileEditOptions()
}
