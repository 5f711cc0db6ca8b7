package com.melvovan.app.navigation

import androidx.navigation.NavHostController
import kotlin.jvm.internal.AdaptedFunctionReference

/** Navigates up on the [NavHostController], discarding the result. */
internal class AppNavigationAppNavigationClosure3x5x1x1x7x2x1(
    receiver: NavHostController,
) : AdaptedFunctionReference(
    0,
    receiver,
    NavHostController::class.java,
    "navigateUp",
    "navigateUp()Z",
    8,
), Function0<Any?> {
    /**
     * The Boolean from navigateUp is dropped so invoke returns nothing; flag 8 marks
     * this adaptation of the return type.
     */
    override fun invoke() {
        (receiver as NavHostController).navigateUp()
    }
}
