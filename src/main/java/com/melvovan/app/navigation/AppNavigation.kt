/*
 * Builds the app's root shell. It creates one auth repository, playback controller and settings
 * store, and works out which bars to show from the current back-stack route. It then hands all of
 * these to MainScreen, whose content slot hosts the NavHost for every destination. Settings live
 * in a MutableState that is mirrored to SharedPreferences, and server-side account preferences
 * flow back into it through a LaunchedEffect. Bottom-tab navigation pops back to the start
 * destination and saves or restores tab stacks, while drawer navigation only avoids stacking a
 * duplicate. The fullscreen player is a dialog drawn over the shell and controlled by a remembered
 * flag.
 */
package com.melvovan.app.navigation

import android.content.Context
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

import com.melvovan.app.data.remote.NetworkModule
import com.melvovan.app.data.remote.dto.SongDto
import com.melvovan.app.player.PlaybackController
import com.melvovan.app.ui.auth.AuthViewModel
import com.melvovan.app.ui.content.CommunityViewModel
import com.melvovan.app.ui.home.HomeViewModel
import com.melvovan.app.ui.main.MainScreen
import com.melvovan.app.ui.player.FullscreenPlayerDialog
import com.melvovan.app.ui.settings.NativeSettingsState
import com.melvovan.app.ui.settings.normalizeThemePreference
import com.melvovan.app.ui.settings.readNativeSettings
import com.melvovan.app.ui.settings.writeNativeSettings
import com.melvovan.app.ui.theme.MelvovanAndroidTheme

/**
 * Root navigation graph.
 *
 * The bottom bar is hidden on auth screens and the full-screen player.
 */
@Composable
fun AppNavigation(navController: NavHostController = rememberNavController()) {
    val context = LocalContext.current
    // Initialise the singleton network module.
    NetworkModule.init(context)
    // Remembered without a key, so one repository instance is created on first composition and
    // shared by the playback controller and the AuthViewModel factory.
    val authRepository = remember { NetworkModule.authRepository(context) }
    // Single playback controller shared by every play action and the mini-player.
    val playbackController = remember { PlaybackController(context, authRepository) }
    // The preferences file is named by NativeSettingsStorageKey and opened in private mode, so
    // only this app can read it.
    val settingsPrefs = remember {
        context.getSharedPreferences(NativeSettingsStorageKey, Context.MODE_PRIVATE)
    }
    // Disk is read only on first composition; afterwards the in-memory state is the source of
    // truth and every change goes through updateNativeSettings.
    val nativeSettingsState = remember {
        mutableStateOf(settingsPrefs.readNativeSettings())
    }
    // Keyed on the remembered prefs, so the lambda keeps its identity across recompositions, which
    // keeps the remember key of updateSettings stable. The state is set before the disk write, so
    // the UI reflects the change even while the write is still happening.
    val updateNativeSettings = remember(settingsPrefs) {
        { settings: NativeSettingsState ->
            nativeSettingsState.value = settings
            settingsPrefs.writeNativeSettings(settings)
        }
    }
    // Keyed on the controller, so release runs when AppNavigation leaves composition (the controller
    // restores the last song itself); without it the player would outlive the screen.
    DisposableEffect(playbackController) { AppNavigationAppNavigationLambdaLambdaInlinedOnDisposeClosure9x8x1(playbackController) }

    // Collecting the back-stack entry as state recomposes this function on every navigation, so
    // the route-derived flags below stay current.
    val backStackEntry = navController.currentBackStackEntryAsState().value
    val currentRoute = backStackEntry?.destination?.route
    val destination = AppDestination.fromRoute(currentRoute)
    val bottomDestination = AppDestination.bottomDestinationForRoute(currentRoute)
    // Only Login and Register hide the bars here; a null route does not match either one, so it
    // counts as showing.
    val showBottomBar = currentRoute !in listOf(AppDestination.Login.route, AppDestination.Register.route)
    val outsideSongDetail = currentRoute != AppDestination.SongDetail.route

    // viewModel() scopes each instance to the nearest ViewModelStoreOwner, so these survive
    // recomposition instead of being rebuilt by their factories.
    val homeViewModel: HomeViewModel = viewModel(factory = HomeViewModel.Factory)
    val authViewModel: AuthViewModel = viewModel(factory = AuthViewModel.Factory(authRepository))
    val communityViewModel: CommunityViewModel = viewModel(
        factory = CommunityViewModel.Factory(NetworkModule.communityRepository(context)),
    )
    val communityState = communityViewModel.state.value
    val accountSettings = communityState.accountSettings
    val serverPreferences = accountSettings?.preferences
    // Mirror the server-side account preferences into the local settings.
    LaunchedEffect(serverPreferences) {
        // Null preferences leave the local settings untouched, so device-only choices survive
        // until the server sends account settings.
        val preferences = serverPreferences ?: return@LaunchedEffect
        val nextSettings = NativeSettingsState(
            privacyShield = preferences.privacyShield,
            maskSensitiveText = preferences.maskSensitiveText,
            showMessageBadges = preferences.showMessageBadges,
            keepScreenAwake = preferences.keepScreenAwake,
            theme = normalizeThemePreference(preferences.theme),
        )
        // Skips the state change and disk write when the mapped server values equal what is
        // already held, so repeated emissions of the same preferences cost nothing.
        if (nextSettings != nativeSettingsState.value) updateNativeSettings(nextSettings)
    }
    // accountSettings is a key, so the callback is rebuilt whenever the account changes and never
    // sends with a stale account.
    val updateSettings = remember(updateNativeSettings, authViewModel, accountSettings, communityViewModel) {
        { settings: NativeSettingsState ->
            // The local write always happens, but the server is updated only when a signed-in user's
            // e-mail and username are known, so signed-out changes stay on the device.
            applySettingsChange(updateNativeSettings, authViewModel, accountSettings, communityViewModel, settings)
        }
    }
    // Remembered on the controller so the host receives a stable callback and does not recompose
    // for a new lambda each time.
    val onPlay: (SongDto, List<SongDto>) -> Unit = remember(playbackController) {
        { song, queue -> playSongWithQueue(playbackController, song, queue) }
    }
    // Set by the mini-player; while true, the fullscreen player covers the shell and the bottom
    // bar is hidden.
    var isFullScreenPlayer by remember { mutableStateOf(false) }
    // The theme comes from local state, so a server theme applied by the effect above re-themes
    // the whole tree.
    MelvovanAndroidTheme(nativeSettingsState.value.theme) {
        // Example: on Login, showBottomBar is false; on SongDetail, outsideSongDetail is false; on
        // a route with no bottom destination, bottomDestination is null. In each case both bars
        // hide. The fullscreen player hides only the bottom navigation and leaves the app bar
        // alone.
        val bottomBarVisible = showBottomBar && outsideSongDetail && bottomDestination != null
        val settingsState = nativeSettingsState.value
        MainScreen(
            currentRoute = currentRoute,
            showBottomNavigation = bottomBarVisible && !isFullScreenPlayer,
            showAppBar = bottomBarVisible,
            playbackController = playbackController,
            authState = authViewModel.uiState.value,
            selectedBottomRoute = bottomDestination?.route,
            onDestinationSelected = { target ->
                if (target == AppDestination.Message) communityViewModel.closeMessageDetail()
                if (target.route != currentRoute) {
                    // destination is computed from the route being left, not from target, so this
                    // branch depends on where the user is navigating from.
                    navController.navigate(target.route) {
                        if (destination == null) {
                            // When the current route is not a known destination, its stack is
                            // discarded instead of saved, so it is never restored later.
                            popUpTo(navController.graph.findStartDestination().id) { saveState = false }
                        } else {
                            // Top-level tabs save and restore their back stacks, so switching tabs
                            // returns each one to where it was left. Home, the start destination that
                            // the pop keeps, restores nothing: the stack popped above it is saved under
                            // Home, so restoring would bring that stack back.
                            popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                            restoreState = target != AppDestination.Home
                        }
                        // Prevents a second copy of the target when it is already on top of the
                        // stack.
                        launchSingleTop = true
                    }
                }
            },
            onDrawerDestinationSelected = { target ->
                if (target.route != currentRoute) navController.navigate(target.route) { launchSingleTop = true }
            },
            onPlaybackMessageAction = { navController.navigate(AppDestination.Login.route) },
            onPlayerFullscreen = { isFullScreenPlayer = true },
            unreadMessageCount = communityViewModel.state.value.unreadCount,
            latestAppVersion = communityViewModel.state.value.appVersion,
            showMessageBadges = settingsState.showMessageBadges,
            keepScreenAwake = settingsState.keepScreenAwake,
            privacyShield = settingsState.privacyShield
        ) { padding ->
            // Every composable route lives in AppNavigationHost; the mini-player
            // is MainScreen's GlobalPlayer, above the bottom navigation.
            AppNavigationHost(
                navController = navController,
                homeViewModel = homeViewModel,
                authViewModel = authViewModel,
                communityViewModel = communityViewModel,
                playbackController = playbackController,
                nativeSettings = nativeSettingsState,
                onSettingsChange = updateSettings,
                padding = padding,
                onPlay = onPlay,
            )
        }
        // Drawn after MainScreen inside the theme, so the dialog sits over the shell; dismissing
        // it clears the flag and brings the bottom navigation back.
        if (isFullScreenPlayer) {
            FullscreenPlayerDialog(
                playbackController = playbackController,
                onDismiss = { isFullScreenPlayer = false }
            )
        }
    }
}

/** The app's NavHost over every route of [addAppDestinations], starting at Home. */
@Composable
fun AppNavigationHost(
    navController: NavHostController,
    homeViewModel: HomeViewModel,
    authViewModel: AuthViewModel,
    communityViewModel: CommunityViewModel,
    playbackController: PlaybackController,
    nativeSettings: MutableState<NativeSettingsState>,
    onSettingsChange: (NativeSettingsState) -> Unit,
    padding: PaddingValues,
    onPlay: (SongDto, List<SongDto>) -> Unit,
) {
    // The padding from MainScreen keeps routed content clear of the bars. A forward move slides
    // the new screen in from a third of the width on the right and the old one out a third to the
    // left, with fades; pops mirror this. Every transition lasts 280 ms.
    NavHost(
        navController = navController,
        startDestination = AppDestination.Home.route,
        modifier = Modifier.padding(padding),
        enterTransition = { slideInHorizontally(initialOffsetX = { it / 3 }, animationSpec = tween(280)) + fadeIn(animationSpec = tween(280)) },
        exitTransition = { slideOutHorizontally(targetOffsetX = { -it / 3 }, animationSpec = tween(280)) + fadeOut(animationSpec = tween(280)) },
        popEnterTransition = { slideInHorizontally(initialOffsetX = { -it / 3 }, animationSpec = tween(280)) + fadeIn(animationSpec = tween(280)) },
        popExitTransition = { slideOutHorizontally(targetOffsetX = { it / 3 }, animationSpec = tween(280)) + fadeOut(animationSpec = tween(280)) }
    ) {
        // The arguments are positional, so their order here must match the parameter order of
        // addAppDestinations.
        addAppDestinations(
            homeViewModel, playbackController, navController, communityViewModel, authViewModel,
            onPlay, onSettingsChange, nativeSettings,
        )
    }
}

/**
 * Name of the SharedPreferences file; changing it opens a different file, and previously saved
 * settings would no longer be read.
 */
private const val NativeSettingsStorageKey = "melvovan_native_settings"
