/*
 * No-argument callback that asks the captured CommunityViewModel to request a two-step code.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.content.CommunityViewModel

internal class AppNavigationAppNavigationClosure3x5x1x1x18x6x1(private val viewModel: CommunityViewModel) : () -> Unit {
    override fun invoke() = viewModel.requestTwoStepCode()
}
