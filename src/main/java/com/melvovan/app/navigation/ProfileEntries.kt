/*
 * Registers three navigation destinations: profile editing, a visited user's profile, and the wall
 * archive (route ProfilePosts). Each screen reads its data from the shared CommunityViewModel
 * state and gets callbacks that call the model before navigating. Callbacks that open another
 * screen first ask the model to load that screen's data, then navigate. The loaded data lives in
 * the shared state rather than in route arguments. The two helpers at the end work out which
 * user's wall the archive shows.
 */
package com.melvovan.app.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.melvovan.app.ui.content.CommunityViewModel
import com.melvovan.app.ui.me.EditProfileScreen
import com.melvovan.app.ui.me.VisitorProfileScreen
import com.melvovan.app.ui.me.WallArchiveScreen

/**
 * The edit screen's back step after saving is not taken at once. navigateUp is wrapped in the
 * lambda handed to updateProfile, so leaving depends on when updateProfile calls it.
 */
fun NavGraphBuilder.editProfileEntry(model: CommunityViewModel, controller: NavHostController) {
    composable(AppDestination.EditProfile.route) { entry ->
        // Runs once when the route is first composed.
        LaunchedEffect(Unit, remember(model) { AppNavigationAppNavigationClosure3x5x1x1x7x1x1(model) })
        // Each callback is wrapped in remember keyed on model and controller. This keeps the same
        // callback instance across recompositions and rebuilds it only when one of those keys
        // changes.
        EditProfileScreen(
            profile = model.state.value.profile,
            options = model.state.value.profileEditOptions,
            onBack = remember(controller) { AppNavigationAppNavigationClosure3x5x1x1x7x2x1(controller) }::invoke,
            onSave = remember(model, controller) {
                { request -> model.updateProfile(request) { controller.navigateUp() } }
            }
        )
    }
}

/**
 * echoVisitorRoute is passed through as the screen's diagnosticPanel. songs falls back to an empty
 * list when profileEditOptions is null.
 */
fun NavGraphBuilder.visitorProfileEntry(
    model: CommunityViewModel,
    controller: NavHostController,
    echoVisitorRoute: @Composable () -> Unit
) {
    composable(AppDestination.VisitorProfile.route) { entry ->
        VisitorProfileScreen(
            state = model.state.value.visitorProfile,
            echoGifts = model.state.value.visitorEchoGifts,
            echoLoading = model.state.value.echoActionLoading,
            echoError = model.state.value.echoError,
            songs = model.state.value.profileEditOptions?.songs.orEmpty(),
            onBack = remember(controller) { AppNavigationAppNavigationClosure3x5x1x1x8x1x1(controller) }::invoke,
            onMessages = remember(controller) { { controller.navigate(AppDestination.Message.route) } },
            onOpenPosts = remember(model, controller) {
                {
                    // If the visitor profile, its user or its username is null, nothing is loaded
                    // and the app does not navigate.
                    model.state.value.visitorProfile?.user?.username?.let { username ->
                        model.loadWallArchive(username, visitor = true, reset = true)
                        // The archive is loaded with reset = true before navigating, so the
                        // ProfilePosts screen starts from this user's wall rather than adding to a
                        // previous archive.
                        controller.navigate(AppDestination.ProfilePosts.route)
                    }
                }
            },
            onOpenPlaylist = remember(model, controller) {
                { playlistId ->
                    model.loadPlaylistDetail(playlistId)
                    // The detail is requested before navigating. The route is built from the same
                    // playlistId, so the destination and the loaded data match.
                    controller.navigate(AppDestination.PlaylistDetail.createRoute(playlistId))
                }
            },
            onLike = remember(model) { AppNavigationAppNavigationClosure3x5x1x1x8x5x1(model) }::invoke,
            onComment = remember(model) { AppNavigationAppNavigationClosure3x5x1x1x8x6x1(model) }::invoke,
            onOpenVisitor = remember(model, controller) {
                { username ->
                    model.loadVisitorProfile(username)
                    // This pushes another VisitorProfile entry, but every entry reads the single
                    // state.visitorProfile field. After going back, the earlier entry therefore
                    // shows whichever profile was loaded last.
                    controller.navigate(AppDestination.VisitorProfile.route)
                }
            },
            diagnosticPanel = echoVisitorRoute,
            onSendGift = remember(model) { AppNavigationAppNavigationClosure3x5x1x1x8x8x1(model) }::invoke
        )
    }
}

/**
 * This is the archive destination. Its paging and owner taps go through the two helpers below
 * rather than inline lambdas.
 */
fun NavGraphBuilder.wallArchiveEntry(model: CommunityViewModel, controller: NavHostController, echoVisitorRoute: @Composable () -> Unit) {
    // hasMore and isOwnWall come from the same state as the posts, and refreshWallArchive relies
    // on the same owner flag.
    composable(AppDestination.ProfilePosts.route) { entry ->
        WallArchiveScreen(
            state = model.state.value.wallArchive,
            songs = model.state.value.profileEditOptions?.songs.orEmpty(),
            hasMore = model.state.value.wallArchiveHasMore,
            isOwnWall = model.state.value.wallArchiveIsOwner,
            onBack = remember(controller) { AppNavigationAppNavigationClosure3x5x1x1x9x1x1(controller) }::invoke,
            onLike = remember(model) { AppNavigationAppNavigationClosure3x5x1x1x9x2x1(model) }::invoke,
            onComment = remember(model) { AppNavigationAppNavigationClosure3x5x1x1x9x3x1(model) }::invoke,
            onEdit = remember(model) { AppNavigationAppNavigationClosure3x5x1x1x9x4x1(model) }::invoke,
            onDelete = remember(model) { AppNavigationAppNavigationClosure3x5x1x1x9x5x1(model) }::invoke,
            onOpenOwner = remember(model, controller) { { openWallOwner(model, controller, it) } },
            onLoadMore = remember(model) { { refreshWallArchive(model) } },
            diagnosticPanel = echoVisitorRoute
        )
    }
}

/** Opens the profile of a post's owner from the archive. */
internal fun openWallOwner(model: CommunityViewModel, controller: NavHostController, username: String) {
    // This passes the username on unchanged to openVisitorProfile.
    openVisitorProfile(model, controller, username)
}

/** Loads the archive's next page (Load more) for the wall it shows: the signed-in user's or the visited one. */
internal fun refreshWallArchive(model: CommunityViewModel) {
    // The state is read once, so the owner choice and the visitor flag below come from the same
    // snapshot.
    val state = model.state.value
    // If wallArchiveIsOwner is true, the signed-in profile's user is used; if false, the visited
    // profile's user is used.
    val owner = if (state.wallArchiveIsOwner) state.profile?.user else state.visitorProfile?.user
    // reset = false asks for the next page instead of restarting, and visitor is the inverse of
    // the owner flag. If the chosen user is null, no load happens.
    owner?.let { model.loadWallArchive(it.username, visitor = !state.wallArchiveIsOwner, reset = false) }
}
