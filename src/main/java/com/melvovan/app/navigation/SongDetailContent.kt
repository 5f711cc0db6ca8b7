/*
 * Shows the song detail destination: it reads the song id from the back-stack entry, gets a view
 * model built for that id, and passes its state with navigation and community callbacks to
 * SongDetailScreen. Each callback is kept in remember, keyed on what it captures, so recomposition
 * reuses it until one of those objects changes.
 */
package com.melvovan.app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melvovan.app.player.PlaybackController
import com.melvovan.app.ui.auth.AuthViewModel
import com.melvovan.app.ui.content.CommunityViewModel
import com.melvovan.app.ui.song.SongDetailScreen
import com.melvovan.app.ui.song.SongDetailViewModel

@Composable
internal fun AnimatedContentScope.SongDetailContent(
    navController: NavHostController,
    authViewModel: AuthViewModel,
    communityViewModel: CommunityViewModel,
    playbackController: PlaybackController,
    entry: NavBackStackEntry
) {
    // Nothing is shown when the entry carries no arguments
    val arguments = entry.arguments ?: return

    // The factory only runs when no view model exists yet for this entry's store. If "songId" is
    // missing, Bundle.getInt yields 0.
    val songDetailViewModel: SongDetailViewModel = viewModel(
        factory = SongDetailViewModel.Factory(
            songId = arguments.getInt("songId")
        )
    )

    val state = songDetailViewModel.uiState.value
    val onRefresh = remember(songDetailViewModel) { AppNavigationAppNavigationClosure3x5x1x1x22x1x1(songDetailViewModel) }
    val onBack = remember(navController) { AppNavigationAppNavigationClosure3x5x1x1x22x2x1(navController) }
    // No launchSingleTop here, so moving from song A to song B stacks a new entry, and back
    // returns to A.
    val onSongSelected = remember(navController) { { songId: Int ->
        navController.navigate(AppDestination.SongDetail.createRoute(songId))
    } }
    val authState = authViewModel.uiState.value
    val onLoginClick = remember(navController) { { navController.navigate(AppDestination.Login.route) } }
    val onVisitorClick = remember(communityViewModel, navController) { { username: String ->
        communityViewModel.loadVisitorProfile(username)
        // The route carries no username; the name reaches that screen only through
        // loadVisitorProfile, called just before.
        navController.navigate(AppDestination.VisitorProfile.route)
    } }
    val onMusicClick = remember(navController) { {
        // launchSingleTop avoids stacking a second Music entry when it is already on top.
        navController.navigate(AppDestination.Music.route) { launchSingleTop = true }
    } }
    val onMeClick = remember(communityViewModel, navController) { {
        // Community data is refreshed before the Me screen opens.
        communityViewModel.refresh()
        navController.navigate(AppDestination.Me.route) { launchSingleTop = true }
    } }
    // parentId is nullable. The last argument is built from songDetailViewModel, so both view
    // models key this remember.
    val onCommentPost = remember(communityViewModel, songDetailViewModel) { { songId: Int, content: String, parentId: Int? ->
        communityViewModel.postSongComment(songId, content, parentId, AppNavigationAppNavigationClosure3x5x1x1x22x8x1x1(songDetailViewModel))
    } }

    SongDetailScreen(
        state = state,
        onRefresh = onRefresh,
        onBack = onBack,
        onSongSelected = onSongSelected,
        authState = authState,
        onLoginClick = onLoginClick,
        onVisitorClick = onVisitorClick,
        onMusicClick = onMusicClick,
        onMeClick = onMeClick,
        onPostComment = onCommentPost,
        playbackController = playbackController
    )
}
