/*
 * Wraps a shared ExoPlayer that streams songs through an authenticated HTTP data source and
 * publishes a Compose state snapshot of what is playing. play() filters the queue, refreshes the
 * access token and picks each song's stream URL before loading items; the transport calls refresh
 * the token first too. A main-looper runnable ticks every 500 ms from init until release(),
 * cutting guest playback at the preview limit, rebuilding the UI state and saving the current song
 * and position, which init restores on the next start. A second standalone player can be created
 * on demand, and starting main playback stops it.
 */
package com.melvovan.app.player

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.google.gson.Gson
import com.melvovan.app.data.auth.AuthRepository
import com.melvovan.app.data.model.Song
import com.melvovan.app.data.remote.AppSignature
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class PlaybackController(
    context: Context,
    private val authRepository: AuthRepository,
) : Player.Listener {
    private val appContext = context.applicationContext
    /**
     * Maps each media ID (the song id as a string) back to its Song, so updateState and
     * persistState can resolve the current item; play() clears and refills it for every new queue.
     */
    private val songsById = LinkedHashMap<String, Song>()
    private val preferences: SharedPreferences = appContext.getSharedPreferences("melvovan_player", Context.MODE_PRIVATE)
    private val gson = Gson()
    /**
     * The Main dispatcher keeps launched blocks on the same thread as the handler and the player
     * calls; SupervisorJob stops one failed launch from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A player without a session is stopped after one minute of playback.
     */
    private val guestPreviewLimitMs = 60_000L
    private var standalonePlayer: ExoPlayer? = null
    /**
     * Hides the player UI without pausing playback; it is ANDed with shouldShowPlayer whenever
     * state is published.
     */
    private var globalPlayerSuppressed = false
    private var playbackError: String? = null
    private var playbackErrorAction: String? = null
    /**
     * Becomes true only after play() is called, so a song restored at startup is loaded but not
     * shown.
     */
    private var shouldShowPlayer = false
    /**
     * Because each tick calls updateState, which persists, preferences are written about twice a
     * second while the controller is alive.
     */
    private val progressUpdater = object : Runnable {
        override fun run() {
            enforceGuestPreviewLimit()
            updateState()
            handler.postDelayed(this, 500L)
        }
    }
    /**
     * Shared by the main and standalone players, so both send requests with the token store and
     * the app signature fingerprint.
     */
    private val mediaSourceFactory = DefaultMediaSourceFactory(appContext)
        .setDataSourceFactory(
            AuthenticatedHttpDataSourceFactory(
                tokenStore = authRepository.tokenStore,
                appSignature = AppSignature.sha256Fingerprint(appContext),
            )
        )

    val player: ExoPlayer = ExoPlayer.Builder(appContext)
        .setMediaSourceFactory(mediaSourceFactory)
        .build().apply {
            addListener(this@PlaybackController)
        }

    private val _uiState: MutableState<PlaybackUiState> = mutableStateOf(PlaybackUiState())
    val uiState: State<PlaybackUiState> = _uiState

    /**
     * This block sits after player and _uiState, so both are initialised when restoreLastSong
     * calls updateState; moving it above them would touch uninitialised properties.
     */
    init {
        restoreLastSong()
        handler.post(progressUpdater)
    }

    fun play(song: Song, queue: List<Song> = listOf(song)) {
        stopStandalonePlayback()
        // Songs with no stream URL are dropped from the queue; a song missing from its queue goes in
        // front of it. If the tapped song itself has none, only the error state is shown.
        val playableQueue = (if (queue.any { it.id == song.id }) queue else listOf(song) + queue)
            .filter { !it.streamUrl.isNullOrBlank() }
        // The tapped song is checked separately: if it has no URL but the rest of the queue does,
        // playableQueue is not empty and this branch still shows the error.
        if (playableQueue.isEmpty() || song.streamUrl.isNullOrBlank()) {
            playbackError = "Audio is unavailable for this song."
            playbackErrorAction = null
            shouldShowPlayer = true
            _uiState.value = PlaybackUiState(
                song = song,
                isPlaying = false,
                shouldShowPlayer = !globalPlayerSuppressed,
                positionMs = 0L,
                durationMs = 0L,
                errorMessage = playbackError,
                errorActionLabel = playbackErrorAction,
            )
            return
        }

        scope.launch {
            val tokenResult = authRepository.refreshAccessTokenIfNeeded()
            // A guest without a session carries on even if the refresh fails; only a failed
            // refresh on an existing session is reported as expired.
            if (tokenResult.isFailure && authRepository.hasSession()) {
                showAuthPlaybackError(song, "Your session expired. Sign in again to listen to the full song.")
                return@launch
            }
            if (authRepository.hasSession() && !authRepository.hasAccessToken()) {
                showAuthPlaybackError(song, "Sign in to listen to the full song.")
                return@launch
            }

            Log.d(
                "MelvovanStreamAuth",
                "beforePlayback songId=${song.id} accessTokenPresent=${authRepository.hasAccessToken()} originalStreamUrl=${song.streamUrl}",
            )
            // Clears any earlier error before the new song loads, so the next state snapshot no
            // longer shows it.
            playbackError = null
            playbackErrorAction = null
            shouldShowPlayer = true

            // Computed once, so the comparison below and the item built for the tapped song use
            // the same URL.
            val playbackUrl = playbackStreamUrl(song)
            val currentUrl = player.currentMediaItem?.localConfiguration?.uri?.toString()
            // A matching ID with a different URL, as after signing in switches a song from the
            // guest URL to the token URL, falls through and rebuilds the queue.
            if (player.currentMediaItem?.mediaId == song.id.toString() && currentUrl == playbackUrl) {
                // Prepares again after an error and starts over after the end, as play() alone does not.
                Util.handlePlayButtonAction(player)
                updateState()
                return@launch
            }

            songsById.clear()
            playableQueue.forEach { songsById[it.id.toString()] = it }
            // The tapped song has a stream URL here, so it is in playableQueue and playback starts at it.
            val startIndex = playableQueue.indexOfFirst { it.id == song.id }.coerceAtLeast(0)
            val items = playableQueue.map { item ->
                toMediaItem(
                    item,
                    if (item.id == song.id) playbackUrl else playbackStreamUrl(item),
                )
            }

            // Replaces the whole playlist and starts the chosen item from position 0.
            player.setMediaItems(items, startIndex, 0L)
            player.prepare()
            player.play()
            updateState()
        }
    }

    /**
     * Resuming stops the standalone player first, so the two players do not sound at once.
     */
    fun toggle() {
        withFreshAccessToken {
            if (player.isPlaying) player.pause() else {
                stopStandalonePlayback()
                Util.handlePlayButtonAction(player)
            }
        }
    }

    fun seekTo(positionMs: Long) {
        withFreshAccessToken {
            player.seekTo(positionMs)
        }
    }

    fun previous() {
        withFreshAccessToken {
            player.seekToPreviousMediaItem()
        }
    }

    fun next() {
        withFreshAccessToken {
            player.seekToNextMediaItem()
        }
    }

    /**
     * Order matters: state is saved while the current item is still readable, then the ticker and
     * pending coroutines are stopped so nothing touches the player after it is released.
     */
    fun release() {
        persistState()
        handler.removeCallbacks(progressUpdater)
        scope.cancel()
        player.removeListener(this)
        stopStandalonePlayback()
        player.release()
    }

    /**
     * Pauses main playback and replaces any earlier standalone player; the caller owns the
     * returned player and hands it back through releaseStandalonePlayer.
     */
    fun createStandalonePlayer(): ExoPlayer {
        player.pause()
        stopStandalonePlayback()
        return ExoPlayer.Builder(appContext)
            .setMediaSourceFactory(mediaSourceFactory)
            .build()
            .also { standalonePlayer = it }
    }

    fun releaseStandalonePlayer(playerToRelease: ExoPlayer) {
        // The field is cleared only for the same instance, so releasing an older player keeps
        // track of a newer one.
        if (standalonePlayer == playerToRelease) standalonePlayer = null
        playerToRelease.stop()
        playerToRelease.release()
    }

    fun setGlobalPlayerSuppressed(suppressed: Boolean) {
        globalPlayerSuppressed = suppressed
        updateState()
    }

    fun stopStandalonePlayback() {
        standalonePlayer?.apply {
            stop()
            release()
        }
        standalonePlayer = null
    }

    override fun onEvents(player: Player, events: Player.Events) {
        updateState()
    }

    /**
     * Every playback exception is reported with a sign-in action; only the wording depends on
     * whether a session exists.
     */
    override fun onPlayerError(error: PlaybackException) {
        playbackErrorAction = "Sign in"
        playbackError = if (authRepository.hasSession()) {
            "Unable to verify your session. Sign in again to listen to the full song."
        } else {
            "Sign in to listen to the full song."
        }
        updateState()
    }

    /**
     * The refresh result is ignored: the action runs after the refresh returns, whether it
     * succeeded or not.
     */
    private fun withFreshAccessToken(action: () -> Unit) {
        scope.launch {
            authRepository.refreshAccessTokenIfNeeded()
            action()
        }
    }

    private fun updateState() {
        // Before the duration is known the player reports a negative value, which becomes 0.
        val duration = player.duration.takeIf { it > 0 } ?: 0L
        // The song is null when there is no current item or its ID is not in songsById.
        val song = player.currentMediaItem?.mediaId?.let { mediaId -> songsById[mediaId] }
        _uiState.value = PlaybackUiState(
            song = song,
            isPlaying = player.isPlaying,
            shouldShowPlayer = shouldShowPlayer && !globalPlayerSuppressed,
            positionMs = player.currentPosition.coerceAtLeast(0L),
            durationMs = duration,
            hasPrevious = player.hasPreviousMediaItem(),
            hasNext = player.hasNextMediaItem(),
            errorMessage = playbackError,
            errorActionLabel = playbackErrorAction,
        )
        persistState()
    }

    private fun enforceGuestPreviewLimit() {
        // Acts only for a guest who is playing at or past the limit: at 60,400 ms it pauses and
        // seeks back to 60,000; the next tick sees the player paused and returns early. The error
        // is published by the updateState call that follows in progressUpdater.
        if (authRepository.hasSession() || !player.isPlaying || player.currentPosition < guestPreviewLimitMs) return
        player.pause()
        player.seekTo(guestPreviewLimitMs)
        playbackError = "Sign in to listen to the full song."
        playbackErrorAction = "Sign in"
    }

    /**
     * Writes the state directly rather than through updateState, so it shows the requested song
     * even though the player's current item may be another one or none.
     */
    private fun showAuthPlaybackError(song: Song, message: String) {
        playbackError = message
        playbackErrorAction = "Sign in"
        shouldShowPlayer = true
        _uiState.value = PlaybackUiState(
            song = song,
            isPlaying = false,
            shouldShowPlayer = !globalPlayerSuppressed,
            positionMs = 0L,
            durationMs = 0L,
            errorMessage = playbackError,
            errorActionLabel = playbackErrorAction,
        )
    }

    private fun toMediaItem(song: Song, playbackUrl: String = playbackStreamUrl(song)): MediaItem =
        MediaItem.Builder()
            .setMediaId(song.id.toString())
            .setUri(playbackUrl)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(song.title)
                    .setArtist(song.artist)
                    .setArtworkUri(song.coverArtUrl?.let(Uri::parse))
                    .build(),
            )
            .build()

    /**
     * Only a path that exactly matches one of the two stream paths for this song id, including the
     * trailing slash, is rewritten, and only when a token exists. For example,
     * /music/stream/42/?t=x becomes /api/mobile/stream/42/ on the same scheme and host.
     * requireNotNull throws on a null URL, which is why both callers check first.
     */
    private fun playbackStreamUrl(song: Song): String {
        val streamUrl = requireNotNull(song.streamUrl)
        val uri = Uri.parse(streamUrl)
        val path = uri.path.orEmpty()
        val isMobileStreamUrl =
            path == "/music/stream/${song.id}/" || path == "/api/mobile/stream/${song.id}/"

        if (!isMobileStreamUrl) {
            Log.d("MelvovanStreamAuth", "playbackUrl songId=${song.id} mode=direct url=$streamUrl")
            return streamUrl
        }
        if (!authRepository.hasAccessToken()) {
            Log.d("MelvovanStreamAuth", "playbackUrl songId=${song.id} mode=guest url=$streamUrl")
            return streamUrl
        }

        val jwtUrl = uri.buildUpon()
            .path("/api/mobile/stream/${song.id}/")
            .encodedQuery(null)
            .fragment(null)
            .build()
            .toString()
        Log.d("MelvovanStreamAuth", "playbackUrl songId=${song.id} mode=jwt url=$jwtUrl")
        return jwtUrl
    }

    private fun persistState() {
        // Saves nothing when the current item is not in songsById; a negative position is stored
        // as 0.
        val song = player.currentMediaItem?.mediaId?.let(songsById::get) ?: return
        preferences.edit()
            .putString("song", gson.toJson(song))
            .putLong("position", player.currentPosition.coerceAtLeast(0L))
            .apply()
    }

    /**
     * A missing, unparseable or URL-less saved song is skipped silently. The song is prepared and
     * sought to the saved position but not played, and shouldShowPlayer stays false.
     */
    private fun restoreLastSong() {
        val json = preferences.getString("song", null) ?: return
        val song = runCatching { gson.fromJson(json, Song::class.java) }.getOrNull() ?: return
        if (song.streamUrl.isNullOrBlank()) return
        songsById[song.id.toString()] = song
        player.setMediaItem(toMediaItem(song))
        player.prepare()
        player.seekTo(preferences.getLong("position", 0L))
        updateState()
    }
}
