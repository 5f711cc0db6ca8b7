/*
 * Connects the About and Settings routes to their screens. Each composable reads the current
 * snapshots from the view models, builds lambdas that either navigate or forward to a view model,
 * and passes them to the screen by position. The two top-level helpers are thin entry points that
 * other routes can call. Signing out, by logging out or by deleting the account, ends by
 * navigating to Login and clearing the back stack.
 */
package com.melvovan.app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melvovan.app.data.remote.dto.ProfileUpdateRequestDto
import com.melvovan.app.ui.auth.AuthViewModel
import com.melvovan.app.ui.content.AboutScreen
import com.melvovan.app.ui.content.CommunityViewModel
import com.melvovan.app.ui.content.SettingsScreen
import com.melvovan.app.ui.settings.NativeSettingsState

/**
 * The profile load is issued before navigating, so the VisitorProfile destination opens with the
 * request for this username already started. The route carries no username, so the loaded profile
 * is the only link between caller and screen.
 */
internal fun openVisitorProfile(communityViewModel: CommunityViewModel, navController: NavHostController, username: String) {
    communityViewModel.loadVisitorProfile(username)
    navController.navigate(AppDestination.VisitorProfile.route)
}

/**
 * A plain forwarder: every argument, including a null parentId, reaches the view model unchanged.
 */
internal fun postBlogComment(communityViewModel: CommunityViewModel, articleSlug: String, content: String, parentId: Int?) {
    communityViewModel.postBlogComment(articleSlug, content, parentId)
}

@Composable
internal fun AnimatedContentScope.AboutContent(
    communityViewModel: CommunityViewModel,
    navController: NavHostController,
    entry: NavBackStackEntry,
) {
    // A single snapshot of appContent taken during this composition; the About screen receives it
    // as a plain value rather than the state holder.
    val appContent = communityViewModel.state.value.appContent
    val onNavigatePrivacy = { navController.navigate(AppDestination.Privacy.route) }
    val onNavigateTerms = { navController.navigate(AppDestination.Terms.route) }
    val onNavigateCookies = { navController.navigate(AppDestination.Cookies.route) }
    val onNavigateGuidelines = { navController.navigate(AppDestination.Guidelines.route) }
    val onNavigateCopyright = { navController.navigate(AppDestination.Copyright.route) }
    // Arguments are positional, so reordering the five navigation lambdas would silently link the
    // wrong legal pages.
    AboutScreen(
        appContent,
        onNavigatePrivacy,
        onNavigateTerms,
        onNavigateCookies,
        onNavigateGuidelines,
        onNavigateCopyright,
    )
}

// Settings route: reads the current snapshots of both view models and wires every settings action.
@Composable
internal fun AnimatedContentScope.SettingsContent(
    communityViewModel: CommunityViewModel,
    authViewModel: AuthViewModel,
    navController: NavHostController,
    onNativeSettingsChange: (NativeSettingsState) -> Unit,
    state: MutableState<NativeSettingsState>,
    entry: NavBackStackEntry,
) {
    // Each field is read separately from communityViewModel.state.value during composition, so the
    // screen gets plain values for this pass.
    val appContent = communityViewModel.state.value.appContent
    val authState = authViewModel.uiState.value
    val accountSettings = communityViewModel.state.value.accountSettings
    val profile = communityViewModel.state.value.profile
    val profileEditOptions = communityViewModel.state.value.profileEditOptions
    val nativeSettingsState = state.value
    val error = communityViewModel.state.value.error
    val onBack: () -> Unit = { navController.popBackStack() }
    // This reads state.value when the theme is picked, not the nativeSettingsState snapshot above.
    // It copies the latest settings and changes only theme, so a setting changed since this
    // composition is kept.
    val onThemeChange = { theme: String ->
        onNativeSettingsChange(state.value.copy(theme = theme))
    }
    // Both calls run one after the other in this lambda: the account update is sent to the
    // community view model, then the auth view model is asked to refresh its profile.
    val onSaveAccount = { email: String, username: String ->
        communityViewModel.updateAccountSettings(email, username)
        authViewModel.refreshProfile()
    }
    // popUpTo(0) with inclusive removes every back-stack entry before Login is pushed, so Back
    // cannot return to Settings after signing out.
    val onLogout = {
        authViewModel.logout()
        communityViewModel.clearPrivateData()
        navController.navigate(AppDestination.Login.route) { popUpTo(0) { inclusive = true } }
    }
    val onSubmitProfileUpdate = { request: ProfileUpdateRequestDto ->
        communityViewModel.updateProfile(request)
    }
    // This runs the same logout and back-stack clear once the deletion succeeds (a refused
    // password leaves the user signed in). Unlike onLogout, it does not call clearPrivateData here.
    val onSubmitAccountDelete = { password: String ->
        communityViewModel.deleteAccount(password) {
            authViewModel.logout()
            navController.navigate(AppDestination.Login.route) { popUpTo(0) { inclusive = true } }
        }
    }
    val onNavigatePrivacy = { navController.navigate(AppDestination.Privacy.route) }
    val onNavigateTerms = { navController.navigate(AppDestination.Terms.route) }
    val onNavigateCookies = { navController.navigate(AppDestination.Cookies.route) }
    val onNavigateGuidelines = { navController.navigate(AppDestination.Guidelines.route) }
    val onNavigateCopyright = { navController.navigate(AppDestination.Copyright.route) }
    // The argument order must match SettingsScreen's parameters. The closures built from
    // communityViewModel fill the slots next to onSaveAccount, between the other lambdas.
    SettingsScreen(
        appContent,
        authState,
        accountSettings,
        profile,
        profileEditOptions,
        nativeSettingsState,
        error,
        onBack,
        onNativeSettingsChange,
        onThemeChange,
        AppNavigationAppNavigationClosure3x5x1x1x18x3x1(communityViewModel),
        onSaveAccount,
        AppNavigationAppNavigationClosure3x5x1x1x18x5x1(communityViewModel),
        AppNavigationAppNavigationClosure3x5x1x1x18x6x1(communityViewModel),
        AppNavigationAppNavigationClosure3x5x1x1x18x7x1(communityViewModel),
        AppNavigationAppNavigationClosure3x5x1x1x18x8x1(communityViewModel),
        onLogout,
        onSubmitProfileUpdate,
        onSubmitAccountDelete,
        onNavigatePrivacy,
        onNavigateTerms,
        onNavigateCookies,
        onNavigateGuidelines,
        onNavigateCopyright,
    )
}
