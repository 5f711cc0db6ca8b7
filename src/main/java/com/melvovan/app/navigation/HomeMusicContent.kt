package com.melvovan.app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melvovan.app.data.model.Song
import com.melvovan.app.player.PlaybackController
import com.melvovan.app.ui.content.CommunityViewModel
import com.melvovan.app.ui.home.HomeScreen
import com.melvovan.app.ui.home.HomeViewModel
import com.melvovan.app.ui.music.MusicScreen

// Builds the home and music destination content and the navigation and
// playback callbacks they pass on.
@Composable
internal fun AnimatedContentScope.HomeContent(
    model: HomeViewModel,
    playback: PlaybackController,
    navController: NavHostController,
    community: CommunityViewModel,
    entry: NavBackStackEntry,
) {
    // Reading .value here subscribes this composable to both states, so a change in either
    // recomposes the destination with fresh values.
    val homeState = model.homeUiState.value
    // HomeScreen receives this snapshot so it can mark the current song. The play decision itself
    // reads playback state fresh at tap time.
    val playbackState = playback.uiState.value
    // Each callback is remembered against the object it captures, so HomeScreen gets the same
    // lambda instances across recompositions until that object changes.
    val onRefresh = remember(model) { AppNavigationAppNavigationClosure3x5x1x1x1x1x1(model) }
    val onSongClick = remember(navController) { { song: Song -> navigateToSongDetail(navController, song) } }
    val onBlogClick = remember(community, navController) { { slug: String -> openBlogDetail(community, navController, slug) } }
    val onAbout = remember(navController) { { navigateToAbout(navController) } }
    val onContact = remember(navController) { { navigateToContact(navController) } }
    val onMusic = remember(navController) { { navigateToMusic(navController) } }
    val onMemoryWall = remember(navController) { { navigateToMemoryWall(navController) } }
    val onMessage = remember(navController) { { navigateToMessage(navController) } }
    // toggleOrPlaySong reads playback.uiState when the song is tapped, not this captured
    // playbackState, so a stale snapshot cannot pick the wrong branch.
    val onSongPlay = remember(playback) { { song: Song, songs: List<Song> -> toggleOrPlaySong(playback, song, songs) } }
    val onPrivacy = remember(navController) { { navigateToPrivacy(navController) } }
    val onTerms = remember(navController) { { navigateToTerms(navController) } }
    val onCookies = remember(navController) { { navigateToCookies(navController) } }
    val onGuidelines = remember(navController) { { navigateToGuidelines(navController) } }
    val onCopyright = remember(navController) { { navigateToCopyright(navController) } }
    // HomeScreen takes these callbacks by position, so this order must match its parameter list;
    // swapping two callbacks of the same type still compiles.
    HomeScreen(
        homeState,
        playbackState,
        onRefresh,
        onSongClick,
        onBlogClick,
        onAbout,
        onContact,
        onMusic,
        onMemoryWall,
        onMessage,
        onSongPlay,
        onPrivacy,
        onTerms,
        onCookies,
        onGuidelines,
        onCopyright,
    )
}

/** Navigates to the song detail screen for [song]. */
private fun navigateToSongDetail(navController: NavHostController, song: Song) {
    // The route is built from the song id only, so the detail screen has to look the song up by
    // that id.
    navController.navigate(AppDestination.SongDetail.createRoute(song.id))
}

/** Loads the blog detail for [slug] and navigates to its screen. */
private fun openBlogDetail(community: CommunityViewModel, navController: NavHostController, slug: String) {
    // The detail load is started before navigating, so the blog screen can show it as soon as it
    // opens; both calls use the same slug.
    community.loadBlogDetail(slug)
    navController.navigate(AppDestination.BlogDetail.createRoute(slug))
}

/** Navigates to the About screen. */
private fun navigateToAbout(navController: NavHostController) {
    navController.navigate(AppDestination.About.route)
}

/** Navigates to the Contact screen. */
private fun navigateToContact(navController: NavHostController) {
    navController.navigate(AppDestination.Contact.route)
}

/** Navigates to the Music screen. */
private fun navigateToMusic(navController: NavHostController) {
    navController.navigate(AppDestination.Music.route)
}

/** Navigates to the Memory Wall screen. */
private fun navigateToMemoryWall(navController: NavHostController) {
    navController.navigate(AppDestination.MemoryWall.route)
}

/** Navigates to the Message screen. */
private fun navigateToMessage(navController: NavHostController) {
    navController.navigate(AppDestination.Message.route)
}

/** Navigates to the Privacy screen. */
private fun navigateToPrivacy(navController: NavHostController) {
    navController.navigate(AppDestination.Privacy.route)
}

/** Navigates to the Terms screen. */
private fun navigateToTerms(navController: NavHostController) {
    navController.navigate(AppDestination.Terms.route)
}

/** Navigates to the Cookies screen. */
private fun navigateToCookies(navController: NavHostController) {
    navController.navigate(AppDestination.Cookies.route)
}

/** Navigates to the Guidelines screen. */
private fun navigateToGuidelines(navController: NavHostController) {
    navController.navigate(AppDestination.Guidelines.route)
}

/** Navigates to the Copyright screen. */
private fun navigateToCopyright(navController: NavHostController) {
    navController.navigate(AppDestination.Copyright.route)
}

/**
 * Tapping the song that is already playing toggles pause/resume instead of
 * restarting it; any other song is played with the given queue.
 */
private fun toggleOrPlaySong(playback: PlaybackController, song: Song, songs: List<Song>) {
    // State is read at call time, so two taps in a row see the result of the first.
    val state = playback.uiState.value
    // Toggling only when this song is already playing means a paused current song goes to play(),
    // which resumes it where it was (and starts it again once it has ended).
    if (state.song?.id == song.id && state.isPlaying) {
        playback.toggle()
    } else {
        // The whole list is handed over as the queue, so the next songs follow the order shown on
        // screen.
        playback.play(song, songs)
    }
}

/**
 * Builds the music destination content, with reload, filter, detail and play callbacks remembered
 * the same way as on the home destination.
 */
@Composable
internal fun AnimatedContentScope.MusicContent(
    model: HomeViewModel,
    playback: PlaybackController,
    navController: NavHostController,
    entry: NavBackStackEntry,
) {
    val musicState = model.musicUiState.value
    val playbackState = playback.uiState.value
    // onReload always calls loadMusic with no arguments, while onFilter passes its arguments
    // straight through.
    val onReload = remember(model) { { model.loadMusic() } }
    // Remembered against model only, so MusicScreen keeps the same filter callback until the model
    // changes.
    val onFilter = remember(model) { AppNavigationAppNavigationClosure3x5x1x1x2x2x1(model) }
    val onSongClick = remember(navController) { { song: Song -> navigateToSongDetail(navController, song) } }
    // Same toggle-or-play rule as on the home destination: tapping the playing song pauses it
    // instead of restarting it.
    val onSongPlay = remember(playback) { { song: Song, songs: List<Song> -> toggleOrPlaySong(playback, song, songs) } }
    MusicScreen(
        musicState,
        playbackState,
        onReload,
        onFilter,
        onSongClick,
        onSongPlay,
    )
}
