/*
 * No-argument callback that calls loadHome on the captured HomeViewModel.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.home.HomeViewModel

internal class AppNavigationAppNavigationClosure3x5x1x1x1x1x1(private val viewModel: HomeViewModel) : () -> Unit {
    override fun invoke() = viewModel.loadHome()
}
