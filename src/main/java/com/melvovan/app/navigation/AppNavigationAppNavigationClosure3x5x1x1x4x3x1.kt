/*
 * Single-string callback that runs search on the captured SearchViewModel with the given term.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.search.SearchViewModel

internal class AppNavigationAppNavigationClosure3x5x1x1x4x3x1(private val viewModel: SearchViewModel) : (String) -> Unit {
    override fun invoke(term: String) = viewModel.search(term)
}
