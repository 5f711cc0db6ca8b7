package com.melvovan.app.navigation

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

import com.melvovan.app.data.remote.NetworkModule
import com.melvovan.app.data.remote.dto.SongDto
import com.melvovan.app.player.PlaybackController
import com.melvovan.app.ui.auth.AuthViewModel
import com.melvovan.app.ui.content.CommunityViewModel
import com.melvovan.app.ui.home.HomeViewModel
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
    val authRepository = remember { NetworkModule.authRepository(context) }
    // Single playback controller shared by every play action and the mini-player.
    val playbackController = remember { PlaybackController(context, authRepository) }
    val settingsPrefs = remember {
        context.getSharedPreferences(NativeSettingsStorageKey, Context.MODE_PRIVATE)
    }
    val nativeSettingsState = remember {
        // Read once on first composition; later changes go through updateNativeSettings, which
        // writes both the state and the preferences.
        mutableStateOf(readNativeSettings(settingsPrefs))
    }
    // The state is assigned before the write, so the UI updates even if persisting is slow.
    val updateNativeSettings = remember(settingsPrefs) {
        { settings: NativeSettingsState ->
            nativeSettingsState.value = settings
            writeNativeSettings(settingsPrefs, settings)
        }
    }
    // Keyed on the controller, so the restore runs once per controller and release runs when
    // AppNavigation leaves composition; without onDispose the player would outlive the screen.
    DisposableEffect(playbackController) {
        playbackController.restoreSession()
        onDispose { playbackController.release() }
    }

    val backStackEntry = navController.currentBackStackEntryAsState().value
    val currentRoute = backStackEntry?.destination?.route
    val bottomDestination = AppDestination.bottomDestinationForRoute(currentRoute)
    // A null route, before the graph has a current destination, is not in this list, so it counts
    // as showable here; the null bottomDestination check still hides the bar.
    val showBottomBar = currentRoute !in listOf(AppDestination.Login.route, AppDestination.Register.route)
    val outsideSongDetail = currentRoute != AppDestination.SongDetail.route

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
        // A null value means account settings are not loaded or the user is signed out; the local
        // settings are kept unchanged then.
        val preferences = serverPreferences ?: return@LaunchedEffect
        val nextSettings = NativeSettingsState(
            privacyShield = preferences.privacyShield,
            maskSensitiveText = preferences.maskSensitiveText,
            showMessageBadges = preferences.showMessageBadges,
            keepScreenAwake = preferences.keepScreenAwake,
            theme = normalizeThemePreference(preferences.theme),
        )
        // The equality check stops a redundant write to SharedPreferences each time the server
        // returns preferences identical to the local ones.
        if (nextSettings != nativeSettingsState.value) updateNativeSettings(nextSettings)
    }
    // Keyed on accountSettings so the lambda captures the latest server copy; a stale capture
    // would send old preference fields back with the update.
    val updateSettings = remember(updateNativeSettings, authViewModel, accountSettings, communityViewModel) {
        { settings: NativeSettingsState ->
            updateNativeSettings(settings)
            val currentSettings = accountSettings
            // The local write above always happens, but the server is updated only when a user is
            // signed in and account settings are loaded, so signed-out changes stay on the device.
            if (authViewModel.user != null && currentSettings != null) {
                communityViewModel.updateSettings(
                    currentSettings.copy(
                        preferences = currentSettings.preferences.copy(
                            theme = settings.theme,
                            privacyShield = settings.privacyShield,
                            maskSensitiveText = settings.maskSensitiveText,
                            showMessageBadges = settings.showMessageBadges,
                            keepScreenAwake = settings.keepScreenAwake,
                        ),
                    ),
                )
            }
        }
    }
    // Remembered so children get a stable lambda and do not recompose just because this function
    // did.
    val onPlay: (SongDto, List<SongDto>) -> Unit = remember(playbackController) {
        { song, queue -> playbackController.playQueue(song, queue) }
    }
    // Set by screens inside the host; while true, the bottom bar and the mini-player are both
    // hidden.
    var isFullScreenPlayer by remember { mutableStateOf(false) }
    MelvovanAndroidTheme(nativeSettingsState.value.theme) {
        // The bar needs a route that maps to a bottom destination; auth routes and the song detail
        // route hide it even when they map to one.
        val bottomBarVisible = showBottomBar && outsideSongDetail && bottomDestination != null
        Scaffold(
            bottomBar = {
                if (bottomBarVisible && !isFullScreenPlayer) {
                    NavigationBar {
                        bottomNavItems.forEach { dest ->
                            NavigationBarItem(
                                selected = bottomDestination == dest,
                                onClick = {
                                    navController.navigate(dest.route) {
                                        // Tapping the tab that is already on top does not push a
                                        // second copy of it.
                                        launchSingleTop = true
                                        // Popping to the start destination, but keeping it, means
                                        // switching tabs never stacks tab on tab; Back from any
                                        // tab returns to the start destination.
                                        popUpTo(navController.graph.startDestinationId) {
                                            inclusive = false
                                        }
                                    }
                                },
                                icon = { Icon(dest.icon, contentDescription = null) },
                                label = { Text(dest.label) },
                            )
                        }
                    }
                }
            },
        ) { padding ->
            // Every composable route lives in AppNavigationHost; the mini-player
            // is overlaid above that host instead of being a second NavHost.
            val hasSong = playbackController.playerState.collectAsState().value.song != null
            val isSignedIn = authViewModel.user != null
            // The mini-player floats above the NavHost rather than using the
            // Scaffold's bottomBar slot, so it sits just above the bottom nav.
            Box(modifier = Modifier.fillMaxSize()) {
                AppNavigationHost(
                    navController = navController,
                    isSignedIn = isSignedIn,
                    homeViewModel = homeViewModel,
                    authViewModel = authViewModel,
                    communityViewModel = communityViewModel,
                    nativeSettings = nativeSettingsState.value,
                    onSettingsChange = updateSettings,
                    padding = padding,
                    onPlay = onPlay,
                    onFullScreenPlayerChange = { isFullScreenPlayer = it },
                )
                // The mini-player is shown only on the home route.
                val showMiniPlayer = bottomBarVisible &&
                    !isFullScreenPlayer && hasSong && currentRoute == AppDestination.Home.route
                // Aligned to the bottom of the Box, which lies above the Scaffold's bottom bar, so
                // the two do not overlap.
                if (showMiniPlayer) {
                    Box(modifier = Modifier.align(Alignment.BottomCenter)) {
                        sharedMiniPlayer(playbackController, onExpand = {
                            navController.navigate(AppDestination.Player.route)
                        })
                    }
                }
            }
        }
    }
}

/**
 * Changing this name makes previously saved settings unreadable, and the defaults from
 * readNativeSettings would apply.
 */
private const val NativeSettingsStorageKey = "melvovan_native_settings"
