/*
 * Builds the app's main shell: a modal navigation drawer that wraps a Scaffold with an optional
 * top bar, a bottom area holding the global player and the bottom navigation, a snackbar host, an
 * update banner, and the caller's screen content. The caller supplies the route, auth and version
 * data plus the navigation callbacks, and MainScreen only reports choices back through those
 * callbacks. The playback controller's UI state sets the keep-screen-on window flag and feeds
 * playback messages into the snackbar. One drawer state and one coroutine scope are shared by the
 * menu button and the drawer entries, which open or close the drawer by launching suspend calls in
 * that scope. The latest reported version code is compared with the installed one to decide
 * whether the update banner shows.
 */
package com.melvovan.app.ui.main

import android.app.Activity
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.pm.PackageInfoCompat
import coil.compose.AsyncImage
import com.melvovan.app.data.model.Song
import com.melvovan.app.data.remote.dto.AppVersionDto
import com.melvovan.app.navigation.AppDestination
import com.melvovan.app.player.PlaybackController
import com.melvovan.app.ui.auth.AuthUiState
import com.melvovan.app.ui.player.GlobalPlayer
import com.melvovan.app.ui.theme.melvovanAccent
import com.melvovan.app.ui.theme.melvovanBackground
import com.melvovan.app.ui.theme.melvovanDivider
import com.melvovan.app.ui.theme.melvovanSurface
import com.melvovan.app.ui.theme.melvovanTextPrimary
import com.melvovan.app.ui.theme.melvovanTextSecondary
import kotlinx.coroutines.launch

/**
 * Stateless app shell. Routes, auth and version data come from the caller, and every navigation
 * choice goes back through onDestinationSelected or onDrawerDestinationSelected. It never
 * navigates on its own. unreadMessageCount, latestAppVersion, showMessageBadges, keepScreenAwake
 * and privacyShield have defaults, so callers can leave them out.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainScreen(
    currentRoute: String?,
    showBottomNavigation: Boolean,
    showAppBar: Boolean,
    playbackController: PlaybackController,
    authState: AuthUiState,
    selectedBottomRoute: String?,
    onDestinationSelected: (AppDestination) -> Unit,
    onDrawerDestinationSelected: (AppDestination) -> Unit,
    onPlaybackMessageAction: () -> Unit,
    onPlayerFullscreen: (Song) -> Unit,
    unreadMessageCount: Int = 0,
    latestAppVersion: AppVersionDto? = null,
    showMessageBadges: Boolean = true,
    keepScreenAwake: Boolean = true,
    privacyShield: Boolean = false,
    content: @Composable (PaddingValues) -> Unit,
) {
    // Remembered across recompositions, so the drawer keeps its open or closed state. Both the
    // menu button and the drawer entries change it through the same scope.
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    // Remembered so the snackbar queue survives recomposition. The LaunchedEffect below and the
    // Scaffold's SnackbarHost must share this one instance.
    val snackbarHostState = remember { SnackbarHostState() }
    // The three playback values are read from uiState.value during composition, so each
    // recomposition sees the controller's current message, action label and playing flag.
    val playbackMessage = playbackController.uiState.value.errorMessage
    val playbackActionLabel = playbackController.uiState.value.errorActionLabel
    val isPlaybackMessagePlaying = playbackController.uiState.value.isPlaying

    val view = LocalView.current
    val window = (view.context as? Activity)?.window
    // Keyed on the window, the playing flag and the setting, so the effect runs again whenever any
    // of them changes. onDispose clears the flag before each rerun and when the screen leaves
    // composition. The flag is therefore never left set once playback stops or the screen is gone.
    DisposableEffect(window, isPlaybackMessagePlaying, keepScreenAwake) {
        // The screen stays on only when both are true. For example, playing with
        // keepScreenAwake=false clears the flag.
        if (isPlaybackMessagePlaying && keepScreenAwake) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        onDispose {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    // Keyed on the message and its label. A new message cancels the previous showSnackbar call and
    // shows the new one. The same message reported again does not restart the effect, so it is not
    // shown twice.
    LaunchedEffect(playbackMessage, playbackActionLabel) {
        // A null, empty or whitespace-only message shows nothing.
        if (playbackMessage.isNullOrBlank()) return@LaunchedEffect
        // showSnackbar suspends until the snackbar is dismissed, times out or its action is
        // tapped. The result is then checked below.
        val result = snackbarHostState.showSnackbar(
            message = playbackMessage,
            actionLabel = playbackActionLabel,
        )
        // The action callback fires only when the user tapped the action, and only when an action
        // label was supplied.
        if (
            result == SnackbarResult.ActionPerformed &&
            playbackActionLabel != null
        ) {
            onPlaybackMessageAction()
        }
    }

    // Looks up the destination whose route matches the current one. An unknown or null route gives
    // null, so the title falls back to "Melvovan".
    val currentDestination = AppDestination.allItems.find { it.route == currentRoute }
    val fallbackTitle = currentDestination?.label ?: "Melvovan"
    // The Home route gets an upper-case title, which is also centered in the top bar below. Every
    // other route uses its destination label.
    val title = when (currentRoute) {
        AppDestination.Home.route -> "MELVOVAN"
        else -> fallbackTitle
    }

    // The keyboard counts as visible when its bottom inset, in pixels, is above zero. While it is
    // open, the player and the bottom navigation are hidden.
    val imeVisible = WindowInsets.ime.getBottom(LocalDensity.current) > 0
    val uriHandler = LocalUriHandler.current
    // With no reported version this is 0, so the comparison below cannot show the banner.
    val updateVersionCode = latestAppVersion?.versionCode ?: 0
    // The banner shows only when the reported versionCode is greater than the installed build's
    // (the manifest's versionCode, 2024): 2024 itself does not show it, 2025 does.
    val context = LocalContext.current
    // Remembered per context, so the package manager is queried once instead of on every
    // recomposition.
    val installedVersionCode = remember(context) {
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
    }
    // A reported code strictly above the installed one shows the banner. For example, 15 against
    // 12 shows it, and 12 against 12 does not.
    val showUpdateBanner = updateVersionCode > installedVersionCode

    // Swipe gestures for the drawer are enabled only while the app bar, which holds the menu
    // button, is shown.
    ModalNavigationDrawer(
        drawerState = drawerState,
        gesturesEnabled = showAppBar,
        drawerContent = {
            ModalDrawerSheet(
                drawerContainerColor = melvovanSurface,
                modifier = Modifier
                    .width(300.dp)
                    .fillMaxHeight(),
            ) {
                Column(
                    modifier = Modifier
                        .padding(vertical = 22.dp),
                ) {
                    Text(
                        text = "Melvovan",
                        modifier = Modifier.padding(horizontal = 24.dp, vertical = 12.dp),
                        color = melvovanTextPrimary,
                        fontSize = 28.sp,
                    )
                    // The profile row appears only for a logged-in user. The smart cast to
                    // LoggedIn is what gives access to authState.user inside this block.
                    if (authState is AuthUiState.LoggedIn) {
                        Row(
                            modifier = Modifier
                                .clickable {
                                    onDrawerDestinationSelected(AppDestination.Me)
                                    scope.launch { drawerState.close() }
                                }
                                .padding(horizontal = 24.dp, vertical = 14.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // There are three cases. With the shield off and a URL, the avatar
                            // image shows. With the shield on, a placeholder circle shows whatever
                            // the URL is. With the shield off and no URL, nothing is drawn.
                            if (!privacyShield && authState.user.avatarUrl != null) {
                                AsyncImage(
                                    model = authState.user.avatarUrl,
                                    contentDescription = authState.user.username,
                                    contentScale = ContentScale.Crop,
                                    modifier = Modifier
                                        .size(44.dp)
                                        .clip(CircleShape),
                                )
                            } else if (privacyShield) {
                                Box(
                                    modifier = Modifier
                                        .size(44.dp)
                                        .clip(CircleShape)
                                        .background(melvovanAccent.copy(alpha = 0.18f)),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    Text("P", color = melvovanAccent, fontSize = 16.sp)
                                }
                            }
                            // The start padding is 0 only in the case where nothing was drawn
                            // before the text. That way the text lines up with the row's edge
                            // instead of leaving a 12dp gap.
                            Column(modifier = Modifier.padding(start = if (authState.user.avatarUrl == null && !privacyShield) 0.dp else 12.dp)) {
                                // With the shield on, the display name and the username are both
                                // replaced by fixed text, so no account details are shown.
                                Text(
                                    text = if (privacyShield) "Private session" else authState.user.displayName,
                                    color = melvovanTextPrimary,
                                    fontSize = 15.sp,
                                )
                                Text(
                                    text = if (privacyShield) "Profile details hidden on this device" else "@${authState.user.username} · Profile",
                                    color = melvovanAccent,
                                    fontSize = 11.sp,
                                )
                            }
                        }
                    }
                    Text(
                        text = "Setiap lagu ada bayang",
                        modifier = Modifier.padding(horizontal = 24.dp),
                        color = melvovanTextSecondary,
                        fontSize = 13.sp,
                    )
                    HorizontalDivider(
                        modifier = Modifier.padding(vertical = 18.dp),
                        color = melvovanDivider,
                    )

                    // Each drawer entry is highlighted when its route equals the current route.
                    // Tapping it reports the destination and then closes the drawer.
                    AppDestination.drawerItems.forEach { destination ->
                        NavigationDrawerItem(
                            label = { Text(destination.label) },
                            selected = currentRoute == destination.route,
                            onClick = {
                                onDrawerDestinationSelected(destination)
                                scope.launch { drawerState.close() }
                            },
                            icon = destination.icon?.let { { Icon(it, contentDescription = null) } },
                            modifier = Modifier.padding(horizontal = 12.dp),
                        )
                    }
                }
            }
        },
    ) {
        Scaffold(
            topBar = {
                if (showAppBar) {
                    TopAppBar(
                        title = {
                            Text(
                                text = title,
                                modifier = Modifier.fillMaxWidth(),
                                color = melvovanTextPrimary,
                                textAlign = when (currentRoute) {
                                    AppDestination.Home.route -> TextAlign.Center
                                    else -> TextAlign.Start
                                },
                            )
                        },
                        navigationIcon = {
                            IconButton(onClick = { scope.launch { drawerState.open() } }) {
                                Icon(
                                    imageVector = Icons.Filled.Menu,
                                    contentDescription = "Navigation menu",
                                )
                            }
                        },
                        actions = {
                            if (currentRoute == AppDestination.Home.route) {
                                // On Home, this 48dp spacer balances the 48dp navigation icon on
                                // the other side. The centered title then sits in the middle of
                                // the whole bar.
                                Spacer(modifier = Modifier.size(48.dp))
                            }
                        },
                        colors = TopAppBarDefaults.topAppBarColors(
                            containerColor = melvovanBackground,
                        ),
                    )
                }
            },
            bottomBar = {
                if (!imeVisible) {
                    // The player sits above the navigation bar. Both are inside the IME check, so
                    // both disappear while the keyboard is open.
                    Column {
                        GlobalPlayer(
                            playbackController = playbackController,
                            onFullscreenOpen = onPlayerFullscreen,
                        )

                        // Selection follows selectedBottomRoute, not currentRoute. The caller can
                        // therefore keep a bottom item highlighted while a route outside the
                        // bottom items is shown.
                        if (showBottomNavigation) {
                            NavigationBar(
                                containerColor = melvovanSurface,
                                tonalElevation = 0.dp,
                            ) {
                                AppDestination.bottomNavigationItems.forEach { destination ->
                                    NavigationBarItem(
                                        selected = selectedBottomRoute == destination.route,
                                        onClick = { onDestinationSelected(destination) },
                                        icon = {
                                            // Avatar only for the Me route when logged in and the privacy shield is off.
                                            val avatar: @Composable () -> Unit = {
                                                if (destination == AppDestination.Me && authState is AuthUiState.LoggedIn && !privacyShield) {
                                                    // Without a URL, a tinted circle shows the
                                                    // username's first character in upper case. For
                                                    // example, "abc" shows "A", and an empty username
                                                    // shows "M".
                                                    val url = authState.user.avatarUrl
                                                    if (url != null) {
                                                        AsyncImage(
                                                            model = url,
                                                            contentDescription = authState.user.username,
                                                            contentScale = ContentScale.Crop,
                                                            modifier = Modifier.size(22.dp).clip(CircleShape),
                                                        )
                                                    } else {
                                                        Box(
                                                            modifier = Modifier
                                                                .size(22.dp)
                                                                .clip(CircleShape)
                                                                .background(melvovanAccent.copy(alpha = 0.45f)),
                                                            contentAlignment = Alignment.Center,
                                                        ) {
                                                            Text(
                                                                text = authState.user.username
                                                                    .firstOrNull()
                                                                    ?.uppercaseChar()
                                                                    ?.toString() ?: "M",
                                                                color = melvovanTextPrimary,
                                                                fontSize = 10.sp,
                                                            )
                                                        }
                                                    }
                                                } else {
                                                    // Every bottom item other than the logged-in Me
                                                    // avatar needs an icon. requireNotNull throws
                                                    // IllegalArgumentException for a destination without
                                                    // one.
                                                    Icon(
                                                        imageVector = requireNotNull(destination.icon),
                                                        contentDescription = destination.label,
                                                    )
                                                }
                                            }

                                            if (
                                                destination == AppDestination.Message &&
                                                showMessageBadges &&
                                                unreadMessageCount > 0
                                            ) {
                                                BadgedBox(
                                                    badge = {
                                                        Badge {
                                                            // Counts above 99 are capped in the badge text. For
                                                            // example, 7 shows "7" and 120 shows "99+".
                                                            Text(
                                                                if (unreadMessageCount > 99) {
                                                                    "99+"
                                                                } else {
                                                                    unreadMessageCount.toString()
                                                                },
                                                            )
                                                        }
                                                    },
                                                    content = { avatar() },
                                                )
                                            } else {
                                                avatar()
                                            }
                                        },
                                        label = {
                                            Text(
                                                text = destination.label,
                                                fontSize = 11.sp,
                                            )
                                        },
                                        colors = NavigationBarItemDefaults.colors(
                                            selectedIconColor = melvovanAccent,
                                            selectedTextColor = melvovanAccent,
                                            indicatorColor = melvovanBackground,
                                            unselectedIconColor = melvovanTextSecondary,
                                            unselectedTextColor = melvovanTextSecondary,
                                        ),
                                    )
                                }
                            }
                        }
                    }
                }
            },
            snackbarHost = { SnackbarHost(snackbarHostState) },
            containerColor = melvovanBackground,
        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxSize(),
            ) {
                // The null check also smart-casts latestAppVersion, which the click handler needs
                // in order to read its URLs.
                if (showUpdateBanner && latestAppVersion != null) {
                    AppUpdateBanner(
                        latestVersion = latestAppVersion.latestVersion,
                        onClick = {
                            val url = latestAppVersion.apkUrl.ifBlank { latestAppVersion.downloadUrl }.ifBlank { null }
                            if (url != null) uriHandler.openUri(url)
                        },
                    )
                }
                // weight(1f) gives the content all the height left after the banner, so the banner
                // pushes the content down instead of covering it.
                Box(
                    modifier = Modifier
                        .weight(1f),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The Scaffold's inner padding is already applied on the enclosing Column, so
                    // the content gets zero padding to avoid insetting it twice.
                    content(PaddingValues(0.dp))
                }
            }
        }
    }
}

/**
 * Tinted, full-width banner that announces the given version. The whole surface is clickable, and
 * the caller's onClick decides what a tap opens.
 */
@Composable
private fun AppUpdateBanner(latestVersion: String, onClick: () -> Unit) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        color = melvovanAccent.copy(alpha = 0.16f),
    ) {
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
            Text(
                text = "Melvovan Android update available",
                color = melvovanTextPrimary,
                fontSize = 14.sp,
            )
            Text(
                text = "Version $latestVersion is ready. Tap to view install instructions.",
                color = melvovanAccent,
                fontSize = 12.sp,
                modifier = Modifier.padding(top = 3.dp),
            )
        }
    }
}
