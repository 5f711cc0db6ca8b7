/*
 * Builds the app's navigation graph by adding one destination per route to the NavGraphBuilder.
 * The caller creates the view models, playback controller, nav controller, callbacks and theme
 * state once and passes them in. Every destination receives these same instances, so state held in
 * a view model carries over between screens. Most routes hand their NavBackStackEntry to a content
 * function, which reads the route's arguments from it.
 */
package com.melvovan.app.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.melvovan.app.data.remote.dto.SongDto
import com.melvovan.app.player.PlaybackController
import com.melvovan.app.ui.auth.AuthViewModel
import com.melvovan.app.ui.content.CommunityViewModel
import com.melvovan.app.ui.home.HomeViewModel
import com.melvovan.app.ui.settings.NativeSettingsState

// Registers the route destinations of the app's NavHost graph, wiring each route to its
// screen content and to the navigation arguments it takes.
fun NavGraphBuilder.addAppDestinations(
    model: HomeViewModel,
    controller: PlaybackController,
    navController: NavHostController,
    communityModel: CommunityViewModel,
    authModel: AuthViewModel,
    profileAction: (SongDto, List<SongDto>) -> Unit,
    settingsAction: (NativeSettingsState) -> Unit,
    themeMode: MutableState<NativeSettingsState>
) {
    // Home is the only screen given both HomeViewModel and CommunityViewModel together with the
    // playback controller.
    composable(AppDestination.Home.route) { entry -> HomeContent(model, controller, navController, communityModel, entry) }
    // Music shares the same PlaybackController instance as Home and SongDetail, so playback state
    // is common to these screens.
    composable(AppDestination.Music.route) { entry -> MusicContent(model, controller, navController, entry) }
    composable(AppDestination.Discography.route) { entry -> DiscographyContent(communityModel, navController, entry) }
    composable(AppDestination.Search.route) { entry -> SearchContent(authModel, communityModel, navController, entry) }
    composable(AppDestination.Message.route) { entry -> MessageContent(communityModel, authModel, navController, entry) }
    // profileAction goes to Me, PlaylistDetail and MemoryWall, so one callback receives the
    // (SongDto, List<SongDto>) pair from each of those screens.
    composable(AppDestination.Me.route) { entry -> MeContent(authModel, communityModel, navController, profileAction, entry) }
    editProfileEntry(communityModel, navController)
    // The visitor profile and its posts register their own routes and share one (empty) panel.
    visitorProfileEntry(communityModel, navController) {}
    wallArchiveEntry(communityModel, navController) {}
    composable(AppDestination.ProfilePlaylists.route) { entry -> ProfilePlaylistsContent(communityModel, navController, entry) }
    composable(
        AppDestination.PlaylistDetail.route,
        arguments = listOf(navArgument("playlistId", ::configureIntArgument))
    ) { entry -> PlaylistDetailContent(communityModel, navController, profileAction, entry) }
    composable(AppDestination.Blog.route) { entry -> BlogContent(communityModel, navController, entry) }
    composable(AppDestination.MemoryWall.route) { entry -> MemoryWallContent(communityModel, navController, profileAction, entry) }
    composable(
        AppDestination.BlogDetail.route,
        arguments = listOf(navArgument("slug") { type = NavType.StringType })
    ) { entry -> BlogDetailContent(communityModel, authModel, navController, entry) }
    // These contact and legal routes ignore the back stack entry, so nothing on them reacts to
    // arguments or saved state.
    composable(AppDestination.Contact.route, content = AppNavigationComposables.contactScreenLambda)
    composable(AppDestination.About.route) { entry -> AboutContent(communityModel, navController, entry) }
    composable(AppDestination.Privacy.route, content = AppNavigationComposables.privacyScreenLambda)
    composable(AppDestination.Terms.route, content = AppNavigationComposables.termsScreenLambda)
    composable(AppDestination.Cookies.route, content = AppNavigationComposables.cookiesScreenLambda)
    composable(AppDestination.Guidelines.route, content = AppNavigationComposables.guidelinesScreenLambda)
    composable(AppDestination.Copyright.route, content = AppNavigationComposables.copyrightScreenLambda)
    composable(AppDestination.Settings.route) { entry ->
        SettingsContent(communityModel, authModel, navController, settingsAction, themeMode, entry)
    }
    // Login and Register both receive the community model as well as the auth model.
    composable(AppDestination.Login.route) { entry -> LoginContent(authModel, communityModel, navController, entry) }
    composable(AppDestination.Register.route) { entry -> RegisterContent(authModel, communityModel, navController, entry) }
    // The song and playlist ids are Int arguments, as createRoute writes them and the screens read
    // them with getInt.
    composable(
        AppDestination.SongDetail.route,
        arguments = listOf(navArgument("songId", ::configureIntArgument))
    ) { entry -> SongDetailContent(navController, authModel, communityModel, controller, entry) }
}
