package com.melvovan.app.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.melvovan.app.data.remote.dto.SongDto
import com.melvovan.app.ui.auth.AuthViewModel
import com.melvovan.app.ui.content.BlogDetailScreen
import com.melvovan.app.ui.content.BlogScreen
import com.melvovan.app.ui.content.CommunityViewModel
import com.melvovan.app.ui.content.WallScreen
import com.melvovan.app.ui.me.PlaylistDetailScreen
import com.melvovan.app.ui.me.ProfilePlaylistsScreen

@Composable
fun AppNavigation() {
    val controller = rememberNavController()
    // Both view models are obtained once here and shared by every destination, so state loaded on
    // one screen is what the next screen reads.
    val model: CommunityViewModel = viewModel()
    val authModel: AuthViewModel = viewModel()
    // One shared callback lets every screen that plays songs hand the whole queue along with the
    // chosen song.
    val onPlaySong: (SongDto, List<SongDto>) -> Unit = { song, queue -> model.playSong(song, queue) }

    NavHost(
        navController = controller,
        startDestination = AppDestination.Home.route,
    ) {
        composable(AppDestination.Playlists.route) {
            ProfilePlaylistsScreen(
                model.state.value.playlists,
                AppNavigationAppNavigationClosure3x5x1x1x10x1x1(controller),
                { id ->
                    model.loadPlaylistDetail(id)
                    // The detail load starts before navigating, so the detail screen may first
                    // render whatever playlistDetail held from an earlier load.
                    controller.navigate(AppDestination.PlaylistDetail.createRoute(id))
                },
            )
        }
        // Nothing is shown when the back stack entry carries no arguments.
        composable(route = AppDestination.PlaylistDetail.route, arguments = listOf(navArgument("playlistId") { type = NavType.IntType })) { entry -> val playlistId = entry.arguments?.getInt("playlistId") ?: return@composable; LaunchedEffect(playlistId, AppNavigationAppNavigationClosure3x5x1x1x12x1x1(model, playlistId)); PlaylistDetailScreen(model.state.value.playlistDetail, AppNavigationAppNavigationClosure3x5x1x1x12x2x1(controller), onPlaySong) }
        // The blog detail load starts before navigation and the slug is placed in the route, so
        // the detail screen can read it back.
        composable(AppDestination.Blog.route) { BlogScreen(model.state.value) { slug -> model.loadBlogDetail(slug); controller.navigate(AppDestination.BlogDetail.createRoute(slug)) } }

        composable(AppDestination.Wall.route) {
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

        // An absent slug becomes an empty string, so comments are still submitted, keyed by that
        // empty slug rather than skipped.
        composable(route = AppDestination.BlogDetail.route, arguments = listOf(navArgument("slug") { type = NavType.StringType })) { entry -> val slug = entry.arguments?.getString("slug").orEmpty(); BlogDetailScreen(model.state.value.blogDetail, authModel.uiState.value, { controller.navigate(AppDestination.Login.route) }, { username -> model.loadVisitorProfile(username); controller.navigate(AppDestination.VisitorProfile.route) }, { content, parentId -> model.postBlogComment(slug, content, parentId) }) }

        // Visitor profiles navigate to a fixed route, so which user is shown depends only on the
        // last loadVisitorProfile call, and opening one from here pushes another copy.
        composable(AppDestination.VisitorProfile.route) {
            // Editing is turned off because this screen shows someone else's profile.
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
    }
}
