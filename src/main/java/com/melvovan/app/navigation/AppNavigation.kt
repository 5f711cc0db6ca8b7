package com.melvovan.app.navigation

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.melvovan.app.data.mapper.toSong
import com.melvovan.app.data.remote.dto.AccountSettingsDto
import com.melvovan.app.data.remote.dto.SongDto
import com.melvovan.app.player.PlaybackController
import com.melvovan.app.ui.auth.AuthUiState
import com.melvovan.app.ui.auth.AuthViewModel
import com.melvovan.app.ui.content.CommunityViewModel
import com.melvovan.app.ui.home.HomeViewModel
import com.melvovan.app.ui.main.MainScreen
import com.melvovan.app.ui.player.FullscreenPlayerDialog
import com.melvovan.app.ui.settings.NativeSettingsState
import com.melvovan.app.ui.settings.normalizeThemePreference

@Composable
fun AppNavigation(
    playbackController: PlaybackController,
    authViewModel: AuthViewModel,
    nativeSettings: NativeSettingsState,
    onNativeSettingsChange: (NativeSettingsState) -> Unit,
    modifier: Modifier = Modifier
) {
    // The controller is remembered across recompositions so the back stack survives them.
    val navController = rememberNavController()
    val backStackEntry by navController.currentBackStackEntryAsState()
    // Before the back stack has an entry the route is taken to be Home, which is also the NavHost
    // start destination.
    val currentRoute = backStackEntry?.destination?.route ?: AppDestination.Home.route
    val destination = AppDestination.fromRoute(currentRoute)
    // Home is matched by its route string as well as by destination, so the bar shows even before
    // the first back stack entry exists.
    val showBottomBar = currentRoute == AppDestination.Home.route ||
        destination in setOf(AppDestination.Search, AppDestination.Library, AppDestination.Message)
    // Artist routes carry an argument, so the check is on the "artist/" prefix rather than on an
    // exact route.
    val showMiniPlayer = !(currentRoute.startsWith("artist/") || currentRoute == AppDestination.About.route)
    // Created once at this level and handed to several screens, so those screens share one home
    // state.
    val homeViewModel: HomeViewModel = viewModel()
    val communityViewModel: CommunityViewModel = viewModel()
    var fullscreenOpen by remember { mutableStateOf(false) }
    // A local copy lets the screens read settings at once; it is replaced whenever the caller
    // passes new settings.
    var settingsState by remember { mutableStateOf(nativeSettings) }

    LaunchedEffect(nativeSettings) {
        settingsState = nativeSettings
    }

    // Messages are reloaded when the theme changes or a different auth state holder is passed in.
    // Changes to the value held by that state do not restart this effect.
    LaunchedEffect(settingsState.theme, authViewModel.uiState) {
        communityViewModel.refreshMessages()
    }

    QibtiRoot {
        MainScreen(
            currentRoute = currentRoute,
            showBottomBar = showBottomBar,
            showMiniPlayer = showMiniPlayer,
            playbackController = playbackController,
            authState = authViewModel.uiState.value,
            currentDestination = destination?.route,
            onNavigate = { target ->
                if (target == AppDestination.Message) communityViewModel.closeMessageDetail()
                if (target.route != currentRoute) {
                    navController.navigate(target.route) {
                    // A route that maps to no AppDestination is popped to the start without saving
                    // state, so its screen is not restored when revisited.
                    if (destination == null) {
                        popUpTo(navController.graph.findStartDestination().id) { saveState = false }
                    } else {
                        // Top-level tabs save and restore their back stacks, so switching tabs
                        // returns each one to where it was left.
                        popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                        restoreState = true
                    }
                    launchSingleTop = true
                    }
                }
            },
            onNavigateDestination = { target ->
                if (target.route != currentRoute) navController.navigate(target.route) { launchSingleTop = true }
            },
            onLogin = { navController.navigate(AppDestination.Login.route) },
            onSongSelected = { fullscreenOpen = true },
            unreadCommunityCount = communityViewModel.state.value.unreadCount,
            appVersion = communityViewModel.state.value.appVersion,
            showMessageNotifications = settingsState.showMessageBadges,
            keepScreenAwake = settingsState.keepScreenAwake,
            privacyShield = settingsState.privacyShield
        ) { paddingValues ->
            NavHost(
                navController = navController,
                startDestination = AppDestination.Home.route,
                modifier = Modifier.padding(paddingValues)
            ) {
                composable(AppDestination.Home.route) {
                    HomeScreen(
                        viewModel = homeViewModel,
                        currentSong = playbackController.currentSong.collectAsStateWithLifecycle().value,
                        isPlaying = playbackController.isPlaying.collectAsStateWithLifecycle().value,
                        playbackErrorMessage = playbackController.errorMessage.collectAsStateWithLifecycle().value,
                        authState = authViewModel.uiState.value,
                        communityUnreadCount = communityViewModel.state.value.unreadCount,
                        onTogglePlayPause = playbackController::togglePlayPause,
                        onClearPlaybackError = playbackController::clearError,
                        onNavigate = { navController.navigate(it.route) { launchSingleTop = true } },
                        onSongClick = { song, queue ->
                            playSongWithQueue(playbackController, song, queue)
                        },
                        showMessageNotifications = settingsState.showMessageBadges
                    )
                }
                composable(AppDestination.Search.route) {
                    // This view model is created inside the destination, so it is scoped to the
                    // Search back stack entry rather than shared.
                    val discoveryViewModel: DiscoveryViewModel = viewModel()
                    SearchScreen(
                        viewModel = discoveryViewModel,
                        currentSong = playbackController.currentSong.collectAsStateWithLifecycle().value,
                        isPlaying = playbackController.isPlaying.collectAsStateWithLifecycle().value,
                        authState = authViewModel.uiState.value,
                        onTogglePlayPause = playbackController::togglePlayPause,
                        onSongClick = { song, queue ->
                            playSongWithQueue(playbackController, song, queue)
                        },
                        onArtistClick = { artist -> navController.navigate(AppDestination.Artist.passId(artist.id)) { launchSingleTop = true } },
                        homeViewModel = homeViewModel,
                        onNavigateHome = { navController.navigate(AppDestination.Home.route) { launchSingleTop = true } }
                    )
                }
                // The artist id comes from the route argument; if it is missing the screen gets an
                // empty string.
                composable(AppDestination.Artist.route) { backBackStackEntry ->
                    ArtistScreen(
                        artistId = backBackStackEntry.arguments?.getString(AppDestination.ARTIST_ID_ARG).orEmpty(),
                        authState = authViewModel.uiState.value,
                        currentSong = playbackController.currentSong.collectAsStateWithLifecycle().value,
                        onBack = {
                            val popped = navController.popBackStack(AppDestination.Search.route, inclusive = false)
                            if (!popped) navController.navigate(AppDestination.Search.route) {
                                // Reached only when Search is not on the back stack; Search is
                                // pushed fresh, with any existing Search entry removed first.
                                popUpTo(AppDestination.Search.route) { inclusive = true }
                            }
                        },
                        onSongSelected = { song ->
                            playbackController.play(song)
                        }
                    )
                }
                composable(AppDestination.Library.route) {
                    // Library and playlist view models are scoped to the Library back stack entry;
                    // only the home and community view models are shared across screens.
                    val libraryViewModel: LibraryViewModel = viewModel()
                    val playlistViewModel: PlaylistViewModel = viewModel()
                    LibraryScreen(
                        libraryViewModel = libraryViewModel,
                        playlistViewModel = playlistViewModel,
                        authState = authViewModel.uiState.value,
                        currentSong = playbackController.currentSong.collectAsStateWithLifecycle().value,
                        homeViewModel = homeViewModel,
                        onNavigate = { navController.navigate(it.route) { launchSingleTop = true } },
                        onSongPlay = { song, queue ->
                            playSongWithQueue(playbackController, song, queue)
                        },
                        onSongSelected = { song ->
                            playbackController.play(song)
                        },
                        onLogin = { navController.navigate(AppDestination.Login.route) { launchSingleTop = true } },
                        ownerSummary = communityViewModel.state.value.ownerSummary,
                        ownerStatus = communityViewModel.state.value.ownerStatus,
                        communityUnreadCount = communityViewModel.state.value.unreadCount,
                        showMessageNotifications = settingsState.showMessageBadges,
                        onRefreshOwner = communityViewModel::refreshOwner,
                        onNavigateDestination = { navController.navigate(it.route) { launchSingleTop = true } }
                    )
                }
                composable(AppDestination.Message.route) {
                    MessageScreen(
                        state = communityViewModel.state.value,
                        authState = authViewModel.uiState.value,
                        currentSong = playbackController.currentSong.collectAsStateWithLifecycle().value,
                        onRefresh = communityViewModel::refreshMessages,
                        onOpenMessage = communityViewModel::openMessage,
                        onCloseMessage = communityViewModel::closeMessageDetail,
                        onLoginNeeded = { navController.navigate(AppDestination.Login.route) { launchSingleTop = true } },
                        ownerSummary = communityViewModel.state.value.ownerSummary,
                        ownerStatus = communityViewModel.state.value.ownerStatus,
                        communityUnreadCount = communityViewModel.state.value.unreadCount,
                        showMessageNotifications = settingsState.showMessageBadges,
                        onRefreshOwner = communityViewModel::refreshOwner,
                        onNavigateDestination = { navController.navigate(it.route) { launchSingleTop = true } }
                    )
                }
                composable(AppDestination.Settings.route) {
                    SettingsScreen(
                        user = (authViewModel.uiState.value as? AuthUiState.LoggedIn)?.user,
                        currentSong = playbackController.currentSong.collectAsStateWithLifecycle().value,
                        settings = settingsState,
                        notificationPermissionGranted = notificationPermissionGranted(),
                        onChange = { next ->
                            applySettingsChange(onNativeSettingsChange, authViewModel, communityViewModel.accountSettings, communityViewModel, next)
                        },
                        onToggleNotifications = {
                            applySettingsChange(
                                onNativeSettingsChange,
                                authViewModel,
                                communityViewModel.accountSettings,
                                communityViewModel,
                                settingsState.copy(notificationsEnabled = !notificationPermissionGranted())
                            )
                        },
                        communityViewModel = communityViewModel,
                        onOpenAbout = { navController.navigate(AppDestination.About.route) { launchSingleTop = true } },
                        ownerSummary = communityViewModel.state.value.ownerSummary,
                        ownerStatus = communityViewModel.state.value.ownerStatus,
                        communityUnreadCount = communityViewModel.state.value.unreadCount,
                        showMessageNotifications = settingsState.showMessageBadges,
                        onRefreshOwner = communityViewModel::refreshOwner,
                        onNavigateDestination = { navController.navigate(it.route) { launchSingleTop = true } }
                    )
                }
                // About hides the mini player; its back action moves forward to Settings rather
                // than popping, with single-top avoiding a duplicate Settings entry.
                composable(AppDestination.About.route) {
                    AboutScreen(
                        authState = authViewModel.uiState.value,
                        currentSong = playbackController.currentSong.collectAsStateWithLifecycle().value,
                        communityViewModel = communityViewModel,
                        onBack = { navController.navigate(AppDestination.Settings.route) { launchSingleTop = true } },
                        ownerSummary = communityViewModel.state.value.ownerSummary,
                        ownerStatus = communityViewModel.state.value.ownerStatus,
                        communityUnreadCount = communityViewModel.state.value.unreadCount,
                        showMessageNotifications = settingsState.showMessageBadges,
                        onRefreshOwner = communityViewModel::refreshOwner,
                        onNavigateDestination = { navController.navigate(it.route) { launchSingleTop = true } }
                    )
                }
                // After a successful login the stack is popped back to Home, and the owner summary
                // is refreshed for the new session.
                composable(AppDestination.Login.route) {
                    LoginScreen(
                        viewModel = authViewModel,
                        onLoginSuccess = {
                            navController.popBackStack(AppDestination.Home.route, inclusive = false)
                            communityViewModel.refreshOwner()
                        },
                        onBack = { navController.popBackStack() }
                    )
                }
            }
        }

        // The fullscreen player sits outside the NavHost, so opening it never changes the back
        // stack or the current route.
        if (fullscreenOpen) {
            FullscreenPlayerDialog(
                playbackController = playbackController,
                onDismiss = { fullscreenOpen = false }
            )
        }
    }
}

// Account e-mail and username fall back to the logged-in user's when the account settings lack them.
private fun applySettingsChange(
    onNativeSettingsChange: (NativeSettingsState) -> Unit,
    authViewModel: AuthViewModel,
    accountSettings: AccountSettingsDto?,
    communityViewModel: CommunityViewModel,
    next: NativeSettingsState
) {
    // The theme is normalised before it is stored or sent, so the local settings and the account
    // preferences get the same value.
    val safeSettings = next.copy(theme = normalizeThemePreference(next.theme))
    onNativeSettingsChange(safeSettings)
    val authState = authViewModel.uiState.value as? AuthUiState.LoggedIn
    val user = authState?.user
    // Account settings take priority over the logged-in user; if both are absent the value is an
    // empty string.
    val email = accountSettings?.email ?: user?.email.orEmpty()
    val username = accountSettings?.username ?: user?.username.orEmpty()
    // Preferences are sent only when both an e-mail and a username are known, so a logged-out
    // user's change stays local.
    if (email.isNotBlank() && username.isNotBlank()) {
        communityViewModel.updateAccountPreferences(email, username, safeSettings)
    }
}

/**
 * Both the chosen song and its queue are mapped to the player's song type before playback starts.
 */
private fun playSongWithQueue(
    playbackController: PlaybackController,
    song: SongDto,
    queue: List<SongDto>
) {
    playbackController.play(song.toSong(), queue.map { it.toSong() })
}
