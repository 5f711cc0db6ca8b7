/*
 * Connects the login and register screens to navigation and runs the steps that follow sign-in,
 * account changes, logout and account deletion. Each composable remembers two callbacks: one
 * refreshes community data and opens the Me route, the other moves between the auth screens.
 * Logout and deletion both call logout on the auth model and then go to Login with popUpTo options
 * that trim the back stack. Small top-level functions act as the builder lambdas passed to
 * navigate and popUpTo.
 */
package com.melvovan.app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavType
import androidx.navigation.PopUpToBuilder
import com.melvovan.app.data.remote.dto.ProfileUpdateRequestDto
import com.melvovan.app.ui.auth.AuthViewModel
import com.melvovan.app.ui.auth.LoginScreen
import com.melvovan.app.ui.auth.RegisterScreen
import com.melvovan.app.ui.content.CommunityViewModel
import com.melvovan.app.ui.settings.NativeSettingsState
import com.melvovan.app.ui.settings.normalizeThemePreference

fun navigateToLogin(controller: NavHostController) {
    controller.navigate(AppDestination.Login.route)
}

fun updateTheme(function: (NativeSettingsState) -> Unit, state: MutableState<NativeSettingsState>, theme: String) {
    // Copies the current settings with only the theme changed and normalized; the passed function
    // decides whether the state is written.
    function(state.value.copy(theme = normalizeThemePreference(theme)))
}

fun saveAccountSettings(model: CommunityViewModel, model1: AuthViewModel, email: String, username: String) {
    model.updateAccountSettings(email, username)
    // Asks the auth model to reload its profile right after the settings update is issued.
    model1.refreshProfile()
}

fun logoutToLogin(model: AuthViewModel, model1: CommunityViewModel, controller: NavHostController) {
    // Session and community private data are cleared before navigating, so no message detail stays
    // open under Login.
    model.logout()
    model1.closeMessageDetail()
    model1.clearPrivateData()
    controller.navigate(AppDestination.Login.route) {
        configureLogoutOptions(controller, this)
    }
}

// Clears the back stack down to the graph's start destination without saving its state.
fun configureLogoutOptions(controller: NavHostController, options: NavOptionsBuilder) {
    options.popUpTo(controller.graph.findStartDestination().id, ::disableSaveState)
    // Single-top stops a second Login entry from stacking when Login is already on top.
    options.launchSingleTop = true
}

fun disableSaveState(popUpTo: PopUpToBuilder) {
    popUpTo.saveState = false
}

fun updateProfile(model: CommunityViewModel, request: ProfileUpdateRequestDto) {
    model.updateProfile(request)
}

fun deleteAccount(model: CommunityViewModel, model1: AuthViewModel, controller: NavHostController, password: String) {
    // Logout and navigation run only when the model invokes this callback, so the user stays on
    // the current screen until then.
    model.deleteAccount(password) {
        logoutAfterDelete(model1, controller)
    }
}

fun logoutAfterDelete(model: AuthViewModel, controller: NavHostController) {
    model.logout()
    controller.navigate(AppDestination.Login.route) {
        configureDeleteOptions(controller, this)
    }
}

// Removes everything up to and including the graph's start destination.
fun configureDeleteOptions(controller: NavHostController, options: NavOptionsBuilder) {
    // Unlike logout, this also pops the start destination, leaving Login as the only back-stack
    // entry.
    options.popUpTo(controller.graph.findStartDestination().id, ::inclusiveUpTo)
}

fun inclusiveUpTo(popUpTo: PopUpToBuilder) {
    popUpTo.inclusive = true
}

@Composable
fun AnimatedContentScope.LoginContent(
    model: AuthViewModel,
    model1: CommunityViewModel,
    controller: NavHostController,
    entry: NavBackStackEntry
) {
    // Keyed remember hands LoginScreen the same lambda across recompositions and builds a new one
    // only when the model or controller changes.
    val function: () -> Unit = remember(model1, controller) {
        { onLoginSuccess(model1, controller) }
    }
    val function1: () -> Unit = remember(controller) {
        { navigateToRegister(controller) }
    }
    LoginScreen(model, function, function1)
}

fun onLoginSuccess(model: CommunityViewModel, controller: NavHostController) {
    model.refresh()
    // Login is popped inclusively, so pressing back from Me cannot return to the login form.
    controller.navigate(AppDestination.Me.route, ::configureMeOptions)
}

fun configureMeOptions(options: NavOptionsBuilder) {
    options.popUpTo(AppDestination.Login.route, ::inclusiveUpToLogin)
}

fun inclusiveUpToLogin(popUpTo: PopUpToBuilder) {
    popUpTo.inclusive = true
}

fun navigateToRegister(controller: NavHostController) {
    controller.navigate(AppDestination.Register.route)
}

@Composable
fun AnimatedContentScope.RegisterContent(
    model: AuthViewModel,
    model1: CommunityViewModel,
    controller: NavHostController,
    entry: NavBackStackEntry
) {
    val function: () -> Unit = remember(model1, controller) {
        { onRegisterSuccess(model1, controller) }
    }
    val function1: () -> Unit = remember(controller) {
        { navigateBack(controller) }
    }
    RegisterScreen(model, function, function1)
}

fun onRegisterSuccess(model: CommunityViewModel, controller: NavHostController) {
    model.refresh()
    // Register is popped inclusively. For example, a stack of [Login, Register] becomes [Login,
    // Me].
    controller.navigate(AppDestination.Me.route) {
        configureRegisterOptions(this)
    }
}

fun configureRegisterOptions(options: NavOptionsBuilder) {
    options.popUpTo(AppDestination.Register.route, ::inclusiveUpToRegister)
}

fun inclusiveUpToRegister(popUpTo: PopUpToBuilder) {
    popUpTo.inclusive = true
}

fun navigateBack(controller: NavHostController) {
    // From Register this normally returns to the entry beneath it, such as Login.
    controller.navigateUp()
}

fun configureIntArgument(navArgument: NavArgumentBuilder) {
    // Declares a navigation argument as an Int, so the route value is parsed as an integer.
    navArgument.type = NavType.IntType
}
