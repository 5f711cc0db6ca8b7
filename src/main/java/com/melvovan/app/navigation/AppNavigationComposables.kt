/*
 * Holds one composable lambda for each static menu or legal destination. Each lambda ignores its
 * NavBackStackEntry argument and draws a screen that takes no parameters, so these routes read
 * nothing from navigation arguments.
 */
package com.melvovan.app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melvovan.app.ui.content.ContactScreen
import com.melvovan.app.ui.content.CookiesScreen
import com.melvovan.app.ui.content.CopyrightScreen
import com.melvovan.app.ui.content.GuidelinesScreen
import com.melvovan.app.ui.content.PrivacyScreen
import com.melvovan.app.ui.content.TermsScreen

/** Composable content for the static menu and legal destinations of [AppNavigation]. */
internal object AppNavigationComposables {

    /**
     * Kept as a val on the object, so the same lambda instance is handed over each time this
     * destination is registered.
     */
    val contactScreenLambda: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ContactScreen()
    }

    val privacyScreenLambda: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        PrivacyScreen()
    }

    val termsScreenLambda: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        TermsScreen()
    }

    val cookiesScreenLambda: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        CookiesScreen()
    }

    val guidelinesScreenLambda: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        GuidelinesScreen()
    }

    /**
     * Like the others, this lambda reads nothing from its receiver scope or its entry.
     */
    val copyrightScreenLambda: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        CopyrightScreen()
    }
}
