/*
 * Callback passing the search term unchanged to the captured SearchViewModel's search method.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.search.SearchViewModel

internal class AppNavigationAppNavigationClosure3x5x1x1x4x1x1(private val viewModel: SearchViewModel) : (String) -> Unit {
    override fun invoke(term: String) = viewModel.search(term)
}
