package com.melvovan.app.ui.player

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.melvovan.app.data.mapper.formatDuration
import com.melvovan.app.data.model.Song
import com.melvovan.app.player.PlaybackController
import com.melvovan.app.player.PlaybackUiState
import com.melvovan.app.ui.components.SongArtwork
import com.melvovan.app.ui.theme.melvovanAccent
import com.melvovan.app.ui.theme.melvovanBackground
import com.melvovan.app.ui.theme.melvovanSurface
import com.melvovan.app.ui.theme.melvovanTextPrimary
import com.melvovan.app.ui.theme.melvovanTextSecondary

/**
 * The mini player above the bottom navigation: shown while the controller has a song to show
 * (also when its playback failed, so the song stays in view beside the error snackbar). Tapping
 * it opens the fullscreen player for that song.
 */
@Composable
fun GlobalPlayer(
    playbackController: PlaybackController,
    onFullscreenOpen: (Song) -> Unit,
) {
    val state = playbackController.uiState.value
    val song = state.song
    if (!state.shouldShowPlayer || song == null) return
    val onPrevious = remember(playbackController) { GlobalPlayerGlobalPlayerClosure2x1x1x1x1x1x1(playbackController) }
    val onToggle = remember(playbackController) { GlobalPlayerGlobalPlayerClosure2x1x1x1x1x3x1(playbackController) }
    val onNext = remember(playbackController) { GlobalPlayerGlobalPlayerClosure2x1x1x1x1x5x1(playbackController) }
    val onSeek = remember(playbackController) { GlobalPlayerGlobalPlayerClosure2x1x1x1x2x1x1(playbackController) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(melvovanSurface)
            .clickable { onFullscreenOpen(song) }
            .padding(start = 12.dp, end = 4.dp, top = 8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            SongArtwork(imageUrl = song.coverArtUrl, contentDescription = song.title, modifier = Modifier.size(44.dp))
            Column(modifier = Modifier.weight(1f).padding(horizontal = 12.dp)) {
                Text(song.title, color = melvovanTextPrimary, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(song.artist, color = melvovanTextSecondary, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            PlayerControls(state, { onPrevious() }, { onToggle() }, { onNext() }, iconSize = 28.dp)
        }
        SeekBar(state, { onSeek(it) }, showTimes = false, modifier = Modifier.height(28.dp))
    }
}

/**
 * The player over the whole screen, with the system bars hidden while it is open. It covers the
 * app's snackbar, so it shows the playback error itself; the error's action closes it, back to
 * that snackbar and its action.
 */
@Composable
fun FullscreenPlayerDialog(
    playbackController: PlaybackController,
    onDismiss: () -> Unit,
) {
    val state = playbackController.uiState.value
    val song = state.song
    val onPrevious = remember(playbackController) { GlobalPlayerFullscreenPlayerDialogClosure1x2x1x2x1x1(playbackController) }
    val onToggle = remember(playbackController) { GlobalPlayerFullscreenPlayerDialogClosure1x2x1x2x3x1(playbackController) }
    val onNext = remember(playbackController) { GlobalPlayerFullscreenPlayerDialogClosure1x2x1x2x5x1(playbackController) }
    val onSeek = remember(playbackController) { GlobalPlayerFullscreenPlayerDialogClosure1x2x1x3x1x1(playbackController) }

    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        ImmersiveSystemBars()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(melvovanBackground)
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            IconButton(onClick = onDismiss, modifier = Modifier.align(Alignment.Start)) {
                Icon(Icons.Filled.KeyboardArrowDown, contentDescription = "Close player", tint = melvovanTextPrimary)
            }
            // The artwork takes the room the rest leaves, so the controls stay on small screens.
            SongArtwork(
                imageUrl = song?.coverArtUrl,
                contentDescription = song?.title,
                modifier = Modifier.weight(1f, fill = false).aspectRatio(1f, matchHeightConstraintsFirst = true),
            )
            Text(song?.title.orEmpty(), color = melvovanTextPrimary, style = MaterialTheme.typography.headlineSmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Text(song?.artist.orEmpty(), color = melvovanTextSecondary)
            state.errorMessage?.let { message ->
                Text(message, color = melvovanAccent, style = MaterialTheme.typography.bodyMedium)
                state.errorActionLabel?.let { label -> TextButton(onClick = onDismiss) { Text(label) } }
            }
            SeekBar(state, { onSeek(it) }, showTimes = true)
            PlayerControls(state, { onPrevious() }, { onToggle() }, { onNext() }, iconSize = 44.dp)
        }
    }
}

/** Hides the status and navigation bars of the dialog's window, and shows them again on dispose. */
@Composable
private fun ImmersiveSystemBars() {
    val view = LocalView.current
    DisposableEffect(view) {
        val window = (view.parent as? DialogWindowProvider)?.window
        val controller = window?.let { WindowCompat.getInsetsController(it, view) }
        controller?.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller?.hide(WindowInsetsCompat.Type.systemBars())
        GlobalPlayerImmersiveSystemBarsLambdaLambdaInlinedOnDisposeClosure39x38x1(controller)
    }
}

@Composable
private fun PlayerControls(
    state: PlaybackUiState,
    onPrevious: () -> Unit,
    onToggle: () -> Unit,
    onNext: () -> Unit,
    iconSize: Dp,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onPrevious, enabled = state.hasPrevious) {
            Icon(Icons.Filled.SkipPrevious, contentDescription = "Previous", modifier = Modifier.size(iconSize))
        }
        IconButton(onClick = onToggle) {
            Icon(
                if (state.isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                contentDescription = if (state.isPlaying) "Pause" else "Play",
                tint = melvovanAccent,
                modifier = Modifier.size(iconSize),
            )
        }
        IconButton(onClick = onNext, enabled = state.hasNext) {
            Icon(Icons.Filled.SkipNext, contentDescription = "Next", modifier = Modifier.size(iconSize))
        }
    }
}

/** A slider over the song's duration; a drag seeks once, when it ends. */
@Composable
private fun SeekBar(
    state: PlaybackUiState,
    onSeek: (Long) -> Unit,
    showTimes: Boolean,
    modifier: Modifier = Modifier,
) {
    var dragged by remember { mutableStateOf<Float?>(null) }
    val duration = state.durationMs.coerceAtLeast(1L).toFloat()
    val position = (dragged ?: state.positionMs.toFloat()).coerceIn(0f, duration)
    Slider(
        value = position,
        onValueChange = { dragged = it },
        onValueChangeFinished = {
            dragged?.let { onSeek(it.toLong()) }
            dragged = null
        },
        valueRange = 0f..duration,
        enabled = state.durationMs > 0,
        colors = SliderDefaults.colors(thumbColor = melvovanAccent, activeTrackColor = melvovanAccent),
        modifier = modifier.fillMaxWidth().semantics { contentDescription = "Seek" },
    )
    if (showTimes) {
        Row(modifier = Modifier.fillMaxWidth()) {
            Text(formatDuration((position.toLong() / 1000).toInt()), color = melvovanTextSecondary, style = MaterialTheme.typography.bodySmall)
            Spacer(modifier = Modifier.weight(1f))
            Text(formatDuration((state.durationMs / 1000).toInt()), color = melvovanTextSecondary, style = MaterialTheme.typography.bodySmall)
        }
    }
}
