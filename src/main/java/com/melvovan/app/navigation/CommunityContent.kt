/*
 * Each function here fills one navigation destination by reading the current CommunityViewModel
 * and AuthViewModel state and passing it to a screen. It also turns that screen's callbacks into
 * view model calls and NavHostController navigation. Most taps that open another screen first
 * start a load on the view model and then navigate, so the target screen reads what was just
 * requested from shared state. Some routes carry an id or slug, while others use a fixed route and
 * depend entirely on the last load call. ProfileContent is the only one that is not an
 * AnimatedContentScope extension.
 */
package com.melvovan.app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melvovan.app.data.remote.dto.SongDto
import com.melvovan.app.ui.auth.AuthUiState
import com.melvovan.app.ui.auth.AuthViewModel
import com.melvovan.app.ui.content.BlogDetailScreen
import com.melvovan.app.ui.content.BlogScreen
import com.melvovan.app.ui.content.CommunityViewModel
import com.melvovan.app.ui.content.WallScreen
import com.melvovan.app.ui.discography.DiscographyScreen
import com.melvovan.app.ui.me.MeScreen
import com.melvovan.app.ui.me.PlaylistDetailScreen
import com.melvovan.app.ui.me.ProfilePlaylistsScreen
import com.melvovan.app.ui.me.ProfileScreen
import com.melvovan.app.ui.message.MessageScreen
import com.melvovan.app.ui.search.SearchScreen
import com.melvovan.app.ui.search.SearchViewModel

// The graph's community, discography and search routes.
// Both view models are obtained once here and shared by every destination, so state loaded on
// one screen is what the next screen reads.
// One shared callback lets every screen that plays songs hand the whole queue along with the
// chosen song.

@Composable
internal fun AnimatedContentScope.ProfilePlaylistsContent(model: CommunityViewModel, controller: NavHostController, entry: NavBackStackEntry) {
    // The screen gets the playlists already in state. Loading them is up to whoever navigated
    // here, as MeContent does before opening this route.
    ProfilePlaylistsScreen(
        model.state.value.playlists,
        AppNavigationAppNavigationClosure3x5x1x1x10x1x1(controller),
        { id ->
            model.loadPlaylistDetail(id)
            // The id also goes into the route, so PlaylistDetailContent can read it back from its
            // back stack entry.
            controller.navigate(AppDestination.PlaylistDetail.createRoute(id))
        },
    )
}

// Nothing is shown when the back stack entry carries no arguments.
@Composable
internal fun AnimatedContentScope.PlaylistDetailContent(model: CommunityViewModel, controller: NavHostController, onPlaySong: (SongDto, List<SongDto>) -> Unit, entry: NavBackStackEntry) {
    // Bundle.getInt returns 0 for a missing key instead of null, so the early return only fires
    // when the arguments bundle itself is null. The LaunchedEffect is keyed on playlistId, so it
    // runs when the destination enters composition and again if the id changes. Recompositions
    // with the same id do not rerun it.
    val playlistId = entry.arguments?.getInt("playlistId") ?: return; LaunchedEffect(playlistId, AppNavigationAppNavigationClosure3x5x1x1x12x1x1(model, playlistId)); PlaylistDetailScreen(model.state.value.playlistDetail, AppNavigationAppNavigationClosure3x5x1x1x12x2x1(controller), onPlaySong)
}

/**
 * The whole community state goes to the blog list. Each tap requests the post detail before
 * pushing BlogDetail with that slug.
 */
@Composable
internal fun AnimatedContentScope.BlogContent(model: CommunityViewModel, controller: NavHostController, entry: NavBackStackEntry) {
    // Loading before navigating means BlogDetail shows whatever blogDetail the view model holds,
    // which is this post once the load completes.
    BlogScreen(model.state.value) { slug -> model.loadBlogDetail(slug); controller.navigate(AppDestination.BlogDetail.createRoute(slug)) }
}

/**
 * The song list for the wall comes from profileEditOptions. It is empty until those options are
 * loaded.
 */
@Composable
internal fun AnimatedContentScope.MemoryWallContent(model: CommunityViewModel, controller: NavHostController, onPlaySong: (SongDto, List<SongDto>) -> Unit, entry: NavBackStackEntry) {
    // Tapping a visitor loads that profile and pushes the fixed VisitorProfile route, so the shown
    // user is the one most recently loaded.
    WallScreen(
        model.state.value,
        model.state.value.profileEditOptions?.songs.orEmpty(),
        AppNavigationAppNavigationClosure3x5x1x1x14x1x1(model),
        AppNavigationAppNavigationClosure3x5x1x1x14x2x1(model),
        AppNavigationAppNavigationClosure3x5x1x1x14x3x1(model),
        AppNavigationAppNavigationClosure3x5x1x1x14x4x1(model),
        { visitorUsername -> model.loadVisitorProfile(visitorUsername); controller.navigate(AppDestination.VisitorProfile.route) },
        onPlaySong,
    )
}

/**
 * The post itself comes from state.blogDetail. The route's slug is used only to address new
 * comments.
 */
@Composable
internal fun AnimatedContentScope.BlogDetailContent(model: CommunityViewModel, authModel: AuthViewModel, controller: NavHostController, entry: NavBackStackEntry) {
    // When the route has no slug, the slug falls back to an empty string. Replies pass a parentId
    // alongside the content to postBlogComment.
    val slug = entry.arguments?.getString("slug").orEmpty(); BlogDetailScreen(model.state.value.blogDetail, authModel.uiState.value, { controller.navigate(AppDestination.Login.route) }, { username -> model.loadVisitorProfile(username); controller.navigate(AppDestination.VisitorProfile.route) }, { content, parentId -> model.postBlogComment(slug, content, parentId) })
}

// Reads state.value directly rather than collecting it; Compose still redraws the screen when
// that state changes.
@Composable
internal fun AnimatedContentScope.DiscographyContent(communityViewModel: CommunityViewModel, navController: NavHostController, entry: NavBackStackEntry) {
    // One snapshot of state feeds the three discography arguments, so they stay consistent within
    // a composition.
    val community = communityViewModel.state.value
    // remember keyed on the view model keeps the same callback object across recompositions and
    // makes a new one only if a different model arrives.
    DiscographyScreen(
        community.discography,
        community.discographyLoading,
        community.discographyError,
        remember(communityViewModel) { AppNavigationAppNavigationClosure3x5x1x1x3x1x1(communityViewModel) },
        { songId -> navController.navigate(AppDestination.SongDetail.createRoute(songId)) }
    )
}

/**
 * Search state lives in its own view model. Community and auth state only feed it the current user
 * and the eisya flag.
 */
@Composable
internal fun AnimatedContentScope.SearchContent(authViewModel: AuthViewModel, communityViewModel: CommunityViewModel, navController: NavHostController, entry: NavBackStackEntry) {
    // This model comes from the current ViewModelStoreOwner through its factory, rather than being
    // passed in like the other two.
    val searchViewModel: SearchViewModel = viewModel(factory = SearchViewModel.Factory)
    // This runs on every recomposition and passes null when the user is not LoggedIn or has no
    // user.
    searchViewModel.setCurrentUser(
        (authViewModel.uiState.value as? AuthUiState.LoggedIn)?.user?.displayName
    )
    // Defaults to false when appContent, eisya or enabled is absent.
    val eisyaEnabled = communityViewModel.state.value.appContent?.eisya?.enabled ?: false
    // Pushed on each recomposition, so the search model follows the latest app content.
    searchViewModel.setEisyaEnabled(eisyaEnabled)
    // The screen gets the same flag that was just given to the search model, so both agree on
    // whether eisya is shown.
    SearchScreen(
        searchViewModel.uiState.value,
        eisyaEnabled,
        searchViewModel.eisyaMessages.value,
        searchViewModel.eisyaLoading.value,
        remember(searchViewModel) { AppNavigationAppNavigationClosure3x5x1x1x4x1x1(searchViewModel) },
        remember(searchViewModel) { AppNavigationAppNavigationClosure3x5x1x1x4x2x1(searchViewModel) },
        remember(searchViewModel) { AppNavigationAppNavigationClosure3x5x1x1x4x3x1(searchViewModel) },
        { songId -> navController.navigate(AppDestination.SongDetail.createRoute(songId)) },
        { slug ->
            communityViewModel.loadBlogDetail(slug)
            // The post detail is requested before navigating, as in BlogContent.
            navController.navigate(AppDestination.BlogDetail.createRoute(slug))
        },
        { username ->
            communityViewModel.loadVisitorProfile(username)
            // Same load-then-navigate order as the other visitor links, on the fixed
            // VisitorProfile route.
            navController.navigate(AppDestination.VisitorProfile.route)
        }
    )
}

// Visitor profiles navigate to a fixed route, so which user is shown depends only on the
// last loadVisitorProfile call, and opening one from here pushes another copy.
// The graph's VisitorProfile route shows the fuller VisitorProfileScreen (visitorProfileEntry).
@Composable
internal fun ProfileContent(model: CommunityViewModel, authModel: AuthViewModel, controller: NavHostController) {
    // canEdit is false here, so this screen is always shown read-only.
    ProfileScreen(
        model = model,
        authModel = authModel,
        canEdit = false,
        onOpenVisitor = { username -> model.loadVisitorProfile(username); controller.navigate(AppDestination.VisitorProfile.route) },
        onYourWall = {
            // Prefers the signed-in profile and falls back to the visited one.
            val profileUsername = model.state.value.profile?.user?.username ?: model.state.value.visitorProfile?.user?.username
            if (profileUsername != null) model.loadWallArchive(profileUsername)
        },
    )
}

/**
 * Every message action is built once per community model, and signing in is routed to Login.
 */
@Composable
internal fun AnimatedContentScope.MessageContent(communityViewModel: CommunityViewModel, authViewModel: AuthViewModel, navController: NavHostController, entry: NavBackStackEntry) {
    // Both state snapshots are read at composition, so the screen redraws with either view model's
    // state.
    MessageScreen(
        communityViewModel.state.value,
        authViewModel.uiState.value,
        { navController.navigate(AppDestination.Login.route) },
        remember(communityViewModel) { AppNavigationAppNavigationClosure3x5x1x1x5x2x1(communityViewModel) },
        remember(communityViewModel) { AppNavigationAppNavigationClosure3x5x1x1x5x3x1(communityViewModel) },
        remember(communityViewModel) { AppNavigationAppNavigationClosure3x5x1x1x5x4x1(communityViewModel) }::invoke,
        remember(communityViewModel) { AppNavigationAppNavigationClosure3x5x1x1x5x5x1(communityViewModel) }::invoke,
        remember(communityViewModel) { AppNavigationAppNavigationClosure3x5x1x1x5x6x1(communityViewModel) }::invoke,
        remember(communityViewModel) { AppNavigationAppNavigationClosure3x5x1x1x5x7x1(communityViewModel) }::invoke,
    )
}

// The signed-in user's own posts and playlists load before navigating, as the visitor's do.
@Composable
internal fun AnimatedContentScope.MeContent(authViewModel: AuthViewModel, communityViewModel: CommunityViewModel, navController: NavHostController, onPlaySong: (SongDto, List<SongDto>) -> Unit, entry: NavBackStackEntry) {
    // Read once per composition and captured by the posts and playlists callbacks below. While no
    // profile is loaded it is null.
    val username = communityViewModel.state.value.profile?.user?.username
    // Arguments are positional, so their order must match MeScreen's parameter list exactly.
    MeScreen(
        authViewModel.uiState.value,
        communityViewModel.state.value,
        { navigateToLogin(navController) },
        { navigateToRegister(navController) },
        remember(authViewModel) { AppNavigationAppNavigationClosure3x5x1x1x6x3x1(authViewModel) }::invoke,
        { navController.navigate(AppDestination.EditProfile.route) },
        communityViewModel::postWallStatus,
        remember(communityViewModel) { AppNavigationAppNavigationClosure3x5x1x1x6x13x1(communityViewModel) }::invoke,
        remember(communityViewModel) { AppNavigationAppNavigationClosure3x5x1x1x6x14x1(communityViewModel) }::invoke,
        remember(communityViewModel) { AppNavigationAppNavigationClosure3x5x1x1x6x15x1(communityViewModel) }::invoke,
        remember(communityViewModel) { AppNavigationAppNavigationClosure3x5x1x1x6x16x1(communityViewModel) }::invoke,
        { visitor -> openVisitorProfile(communityViewModel, navController, visitor) },
        onPlaySong,
        {
            // Loads the user's own archive with visitor = false and reset = true, and only when a
            // username is known.
            if (username != null) communityViewModel.loadWallArchive(username, visitor = false, reset = true)
            // Navigation happens even when username is null. In that case ProfilePosts shows
            // whatever archive state is already there.
            navController.navigate(AppDestination.ProfilePosts.route)
        },
        {
            // Playlists load only for a known username. ProfilePlaylistsContent just displays
            // state.playlists.
            if (username != null) communityViewModel.loadProfilePlaylists(username)
            // Like posts, this navigates regardless of whether anything was loaded.
            navController.navigate(AppDestination.ProfilePlaylists.route)
        },
        { id ->
            communityViewModel.loadPlaylistDetail(id)
            // Same order as ProfilePlaylistsContent: the detail is requested, then the id-carrying
            // route is pushed.
            navController.navigate(AppDestination.PlaylistDetail.createRoute(id))
        },
        remember(communityViewModel) { AppNavigationAppNavigationClosure3x5x1x1x6x5x1(communityViewModel) }::invoke,
        remember(communityViewModel) { AppNavigationAppNavigationClosure3x5x1x1x6x6x1(communityViewModel) }::invoke,
        remember(communityViewModel) { AppNavigationAppNavigationClosure3x5x1x1x6x7x1(communityViewModel) }::invoke,
    )
}
