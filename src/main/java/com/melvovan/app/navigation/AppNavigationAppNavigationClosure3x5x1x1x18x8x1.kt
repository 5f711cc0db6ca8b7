/*
 * No-argument callback that calls disableTwoStep on the captured CommunityViewModel at each
 * invocation.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.content.CommunityViewModel

internal class AppNavigationAppNavigationClosure3x5x1x1x18x8x1(private val viewModel: CommunityViewModel) : () -> Unit {
    override fun invoke() = viewModel.disableTwoStep()
}
