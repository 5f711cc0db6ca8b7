/*
 * Callback forwarding the entered code string unchanged to verifyTwoStepCode on the captured view
 * model.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.content.CommunityViewModel

internal class AppNavigationAppNavigationClosure3x5x1x1x18x7x1(private val viewModel: CommunityViewModel) : (String) -> Unit {
    override fun invoke(code: String) = viewModel.verifyTwoStepCode(code)
}
