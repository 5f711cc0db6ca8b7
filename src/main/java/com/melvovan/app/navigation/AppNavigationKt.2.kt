package com.melvovan.app.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.melvovan.app.player.PlaybackController
import com.melvovan.app.ui.auth.AuthViewModel
import com.melvovan.app.ui.content.CommunityViewModel
import com.melvovan.app.ui.home.HomeViewModel

// Registers the route destinations of the app's NavHost graph, wiring each route to its
// screen content and to the navigation arguments it takes.
fun NavGraphBuilder.addAppDestinations(
    model: HomeViewModel,
    controller: PlaybackController,
    navController: NavHostController,
    communityModel: CommunityViewModel,
    authModel: AuthViewModel,
    profileAction: (String, String) -> Unit,
    settingsAction: (Boolean) -> Unit,
    themeMode: MutableState<String>
) {
    // Each screen is handed its NavBackStackEntry, which keeps the entry's own state and arguments
    // tied to that screen's place in the back stack.
    composable(AppDestination.Home.route) { entry -> HomeContent(model, controller, navController, communityModel, entry) }
    composable(AppDestination.Music.route) { entry -> MusicContent(model, controller, navController, entry) }
    composable(AppDestination.Discography.route) { entry -> DiscographyContent(communityModel, navController, entry) }
    composable(AppDestination.Search.route) { entry -> SearchContent(authModel, communityModel, navController, entry) }
    composable(AppDestination.Message.route) { entry -> MessageContent(communityModel, authModel, navController, entry) }
    composable(AppDestination.Me.route) { entry -> MeContent(authModel, communityModel, navController, profileAction, entry) }
    composable(AppDestination.EditProfile.route) { entry -> EditProfileContent(communityModel, navController, entry) }
    // The profile-related screens share profileAction, so opening a profile from any of them goes
    // through the same callback.
    composable(AppDestination.VisitorProfile.route) { entry -> VisitorProfileContent(communityModel, navController, profileAction, entry) }
    composable(AppDestination.ProfilePosts.route) { entry -> ProfilePostsContent(communityModel, navController, profileAction, entry) }
    composable(AppDestination.ProfilePlaylists.route) { entry -> ProfilePlaylistsContent(communityModel, navController, entry) }
    // Only the three parameterized routes declare navArgument entries; the names "playlistId",
    // "slug" and "songId" must match the placeholders in their route strings, or the argument
    // never reaches the entry's arguments bundle.
    composable(
        AppDestination.PlaylistDetail.route,
        arguments = listOf(navArgument("playlistId") { type = NavType.StringType })
    ) { entry -> PlaylistDetailContent(communityModel, navController, profileAction, entry) }
    composable(AppDestination.Blog.route) { entry -> BlogContent(communityModel, navController, entry) }
    composable(AppDestination.MemoryWall.route) { entry -> MemoryWallContent(communityModel, navController, profileAction, entry) }
    composable(
        AppDestination.BlogDetail.route,
        arguments = listOf(navArgument("slug") { type = NavType.StringType })
    ) { entry -> BlogDetailContent(communityModel, authModel, navController, entry) }
    // These legal and contact routes take no back stack entry and render only a fixed placeholder
    // title, so nothing on them reacts to arguments or saved state.
    composable(AppDestination.Contact.route) { PlaceholderScreen("Contact") }
    composable(AppDestination.About.route) { entry -> AboutContent(communityModel, navController, entry) }
    composable(AppDestination.Privacy.route) { PlaceholderScreen("Datenschutz") }
    composable(AppDestination.Terms.route) { PlaceholderScreen("Nutzungsbedingungen") }
    composable(AppDestination.Cookies.route) { PlaceholderScreen("Cookie-Einstellungen") }
    composable(AppDestination.Guidelines.route) { PlaceholderScreen("Community-Guidelines") }
    composable(AppDestination.Copyright.route) { PlaceholderScreen("Copyright") }
    // Settings is the only destination given the shared themeMode state and settingsAction, so a
    // theme change made here is what the rest of the graph sees.
    composable(AppDestination.Settings.route) { entry ->
        SettingsContent(communityModel, authModel, navController, settingsAction, themeMode, entry)
    }
    composable(AppDestination.Login.route) { entry -> LoginContent(authModel, communityModel, navController, entry) }
    composable(AppDestination.Register.route) { entry -> RegisterContent(authModel, communityModel, navController, entry) }
    // The song id is declared as a string, so the screen receives it as text and has to read it
    // from the entry with the string getter, not as a number.
    composable(
        AppDestination.SongDetail.route,
        arguments = listOf(navArgument("songId") { type = NavType.StringType })
    ) { entry -> SongDetailContent(navController, authModel, communityModel, controller, entry) }
}
