/*
 * Callback that hands a question string unchanged to askEisya on the captured SearchViewModel.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.search.SearchViewModel

internal class AppNavigationAppNavigationClosure3x5x1x1x4x2x1(private val viewModel: SearchViewModel) : (String) -> Unit {
    override fun invoke(question: String) = viewModel.askEisya(question)
}
