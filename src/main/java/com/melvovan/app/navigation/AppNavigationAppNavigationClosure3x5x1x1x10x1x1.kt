/*
 * Wraps a NavHostController as a no-argument callback that calls navigateUp each time it runs.
 */
package com.melvovan.app.navigation

import androidx.navigation.NavHostController

internal class AppNavigationAppNavigationClosure3x5x1x1x10x1x1(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
