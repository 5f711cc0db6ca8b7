/*
 * No-argument callback holding a NavHostController and calling its navigateUp whenever it is
 * invoked.
 */
package com.melvovan.app.navigation

import androidx.navigation.NavHostController

internal class AppNavigationAppNavigationClosure3x5x1x1x12x2x1(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
