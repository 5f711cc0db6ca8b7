/*
 * Callback forwarding mood, optional gender, optional language and category to loadMusic in that
 * order; null gender or language is passed through as null.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.home.HomeViewModel

internal class AppNavigationAppNavigationClosure3x5x1x1x2x2x1(private val viewModel: HomeViewModel) : (String, String?, String?, String) -> Unit {
    override fun invoke(mood: String, gender: String?, language: String?, category: String) =
        viewModel.loadMusic(mood, gender, language, category)
}
