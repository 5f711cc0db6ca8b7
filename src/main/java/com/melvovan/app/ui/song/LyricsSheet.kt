/*
 * Shows a full-screen lyrics sheet for a song. It either highlights timed lines against the
 * playback position or lists plain text. Timed lines come from syncedLines, and the sheet picks
 * among three sources in a fixed order. On each recomposition the controller's position is turned
 * into seconds, and buildLyricDisplayState maps it to a status, a displayed line and a 0–1
 * progress. That progress colours the sung characters, moves a small orb and scrolls the timeline
 * list. Tapping a timeline row seeks the controller to that line's start, and the close button
 * only calls onDismiss.
 */
package com.melvovan.app.ui.song

import androidx.compose.animation.core.animateFloat
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvovan.app.data.model.Song
import com.melvovan.app.player.PlaybackController
import com.melvovan.app.ui.theme.melvovanTextPrimary
import com.melvovan.app.ui.theme.melvovanTextSecondary
import kotlinx.coroutines.delay
import kotlin.math.floor

@Composable
fun LyricsSheet(
    song: Song,
    controller: PlaybackController,
    startSynced: Boolean,
    onDismiss: () -> Unit
) {
    // Keyed on the three timed sources so the parsing and sorting in syncedLines run again only
    // when one of them changes.
    val synced = remember(song.advancedLyrics, song.lyricsLrc, song.lyricsTimestamped) { syncedLines(song) }
    // Plain text falls back in order: trimmed advanced-line text, then lyrics (or LRC when lyrics
    // is null) with timestamps stripped, then timestamped text. A non-null but empty lyrics string
    // skips LRC and goes straight to the timestamped text.
    val plainLines = remember(song.lyrics, song.lyricsLrc, song.lyricsTimestamped, song.advancedLyrics) {
        song.advancedLyrics.map { it.text.trim() }.filter { it.isNotEmpty() }.ifEmpty {
            plainLines(song.lyrics ?: song.lyricsLrc.orEmpty()).ifEmpty {
                song.lyricsTimestamped.map { it.text.trim() }.filter { it.isNotEmpty() }
            }
        }
    }
    // Resets whenever the song, the requested mode or the timed lines change, and can start true
    // only when there is at least one timed line to show.
    var showSynced by remember(startSynced, song.id, synced) { mutableStateOf(startSynced && synced.isNotEmpty()) }
    // Milliseconds to fractional seconds, e.g. 62500 ms becomes 62.5, which is the unit
    // TimedLyricLine.start is compared in.
    val currentSeconds = controller.uiState.value.positionMs / 1000.0
    // Recomputed for every new position, since the status and progress depend on the exact second.
    val displayState = remember(synced, currentSeconds) { buildLyricDisplayState(synced, currentSeconds) }
    val animatedProgress = displayState.progress

    val listState = androidx.compose.foundation.lazy.rememberLazyListState()

    // Keyed on the display index rather than the position, so the list scrolls once per line
    // change and not on every position tick.
    LaunchedEffect(displayState.displayIndex, synced.size) {
        // A negative display index means no line is being shown, so the list is left where it is.
        if (synced.isNotEmpty() && displayState.displayIndex >= 0) {
            listState.animateScrollToItem(displayState.displayIndex.coerceIn(0, synced.lastIndex))
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xB8000000))
            .padding(horizontal = 0.dp, vertical = 0.dp),
        contentAlignment = Alignment.BottomCenter
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Brush.verticalGradient(listOf(Color(0xFF0A0A0C), Color(0xFF050508)))),
            verticalArrangement = Arrangement.Top
        ) {
            Row(Modifier.fillMaxWidth().padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text("LYRICS", color = melvovanTextSecondary, fontSize = 11.sp, letterSpacing = 1.6.sp)
                    Text(song.title, color = melvovanTextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 7.dp))
                    Text(song.artist, color = melvovanTextSecondary, fontSize = 13.sp, modifier = Modifier.padding(top = 4.dp))
                }
                Surface(shape = CircleShape, color = Color(0x558B2C2C)) {
                    IconButton(onClick = onDismiss) { Icon(Icons.Filled.Close, contentDescription = null) }
                }
            }

            // The timed view needs both the toggle and at least one timed line; otherwise the
            // plain list below is used.
            if (showSynced && synced.isNotEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(190.dp)
                        .background(Brush.radialGradient(listOf(Color(0x4438C878), Color(0x1F8B5CF6), Color.Transparent)))
                        .padding(horizontal = 28.dp, vertical = 18.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // During a long gap between lines the animated notes replace the lyric text
                    // and the orb.
                    if (displayState.status == STATUS_INTERLUDE) {
                        InterludeNotes()
                    } else {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(7.dp),
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            ActiveLyricText(line = displayState.displayLine, progress = animatedProgress)
                            if (displayState.displayLine != null) {
                                AdvancedLyricOrb(
                                    progress = animatedProgress,
                                    bumpKey = displayState.displayLine.sungCharacterCount(animatedProgress)
                                )
                            }
                        }
                    }
                }
                LazyColumn(
                    state = listState,
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 18.dp, vertical = 0.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    itemsIndexed(synced) { index, line ->
                        LyricTimelineRow(
                            text = line.text,
                            active = index == displayState.displayIndex,
                            onClick = {
                                controller.seekTo((line.start * 1000).toLong())
                            }
                        )
                    }
                }
            } else {
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 26.dp, vertical = 22.dp),
                    verticalArrangement = Arrangement.spacedBy(22.dp)
                ) {
                    // An empty plain list still renders a single placeholder item, so the sheet is
                    // never blank.
                    if (plainLines.isEmpty()) {
                        item {
                            Text("No lyrics available", color = melvovanTextSecondary, fontSize = 16.sp, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth().padding(top = 48.dp))
                        }
                    } else {
                        itemsIndexed(plainLines) { _, line ->
                            Text(line, color = Color(0xFFCFE0D1), fontSize = 18.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center, lineHeight = 27.sp)
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun ActiveLyricText(line: TimedLyricLine?, progress: Double) {
    // With no display line (for example before the first line starts) a prompt is shown, with
    // every character in the primary colour.
    val text = line?.text ?: "Select play to sync lyrics"
    val sungCount = line?.sungCharacterCount(progress) ?: 0
    val annotated = buildAnnotatedString {
        // Each character gets its own span: indices below sungCount take the sung colour and the
        // rest the unsung colour, so a count of 3 colours "Hel" of "Hello".
        text.forEachIndexed { index, character ->
            val color = when {
                line == null -> melvovanTextPrimary
                index < sungCount -> AdvancedLyricSung
                else -> AdvancedLyricUnsung
            }
            withStyle(SpanStyle(color = color)) { append(character) }
        }
    }
    Text(
        text = annotated,
        color = AdvancedLyricActive,
        fontSize = 21.sp,
        fontWeight = FontWeight.ExtraBold,
        textAlign = TextAlign.Center,
        lineHeight = 31.sp,
        modifier = Modifier.fillMaxWidth()
    )
}

@Composable
private fun InterludeNotes() {
    // One infinite transition drives all six animations below, so the notes share a clock.
    val transition = androidx.compose.animation.core.rememberInfiniteTransition(label = "lyric-interlude-notes")
    Row(
        horizontalArrangement = Arrangement.spacedBy(13.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each note fades and bobs over a 900 ms tween that reverses. Start offsets of 0, 150 and
        // 300 ms stagger the three notes into a wave, and only the middle note uses the cyan
        // colour.
        listOf("♪", "♫", "♪").forEachIndexed { index, note ->
            val alpha by transition.animateFloat(
                initialValue = 0.44f,
                targetValue = 0.92f,
                animationSpec = androidx.compose.animation.core.infiniteRepeatable(
                    animation = androidx.compose.animation.core.tween(900),
                    repeatMode = androidx.compose.animation.core.RepeatMode.Reverse,
                    initialStartOffset = androidx.compose.animation.core.StartOffset(index * 150)
                ), label = "lyric-note-alpha-$index"
            )
            val offsetY by transition.animateFloat(
                initialValue = 3f,
                targetValue = -5f,
                animationSpec = androidx.compose.animation.core.infiniteRepeatable(
                    animation = androidx.compose.animation.core.tween(900),
                    repeatMode = androidx.compose.animation.core.RepeatMode.Reverse,
                    initialStartOffset = androidx.compose.animation.core.StartOffset(index * 150)
                ), label = "lyric-note-y-$index"
            )
            Text(
                note,
                color = if (index == 1) InterludeCyan.copy(alpha = alpha) else InterludeGreen.copy(alpha = alpha),
                fontSize = 26.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.graphicsLayer { translationY = offsetY }
            )
        }
    }
}

@Composable
private fun AdvancedLyricOrb(progress: Double, bumpKey: Int) {
    // Briefly enlarges the orb whenever bumpKey changes to a positive value.
    val kickScale = remember { mutableStateOf(1f) }
    val animatedKick by androidx.compose.animation.core.animateFloatAsState(
        targetValue = kickScale.value,
        animationSpec = androidx.compose.animation.core.tween(durationMillis = 60),
        label = "lyric-orb-bump"
    )
    // A new bumpKey cancels any running effect and starts again. The scale jumps to 1.18 and
    // returns to 1 after 120 ms, and the 60 ms tween animates both steps.
    androidx.compose.runtime.LaunchedEffect(bumpKey) {
        if (bumpKey > 0) {
            kickScale.value = 1.18f
            delay(120)
            kickScale.value = 1f
        }
    }
    Box(
        contentAlignment = Alignment.CenterStart,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 92.dp, vertical = 0.dp)
    ) {
        // The inner box's width is the progress fraction, with the orb pinned to its end. At
        // progress 0.5 the orb sits halfway across the track inside the 92 dp side padding.
        Box(
            contentAlignment = Alignment.CenterEnd,
            modifier = Modifier.fillMaxWidth(progress.coerceIn(0.0, 1.0).toFloat())
        ) {
            Box(
                modifier = Modifier
                    .width(9.dp)
                    .height(9.dp)
                    .graphicsLayer { scaleX = animatedKick; scaleY = animatedKick }
                    .background(Brush.radialGradient(listOf(Color(0xFFDCFCE7), Color(0xFF86EFAC), Color(0xFF22C55E))), CircleShape)
            )
        }
    }
}

@Composable
private fun LyricTimelineRow(text: String, active: Boolean, onClick: () -> Unit) {
    val shape = RoundedCornerShape(18.dp)
    // The whole row is the tap target, and only the active row gets a tinted background, a larger
    // font and more padding.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = shape,
        color = if (active) Color(0x1F86EFAC) else Color.Transparent
    ) {
        Text(
            text = text,
            color = if (active) Color(0xEDE2E8F0) else AdvancedLyricInactive.copy(alpha = 0.46f),
            fontSize = if (active) 17.sp else 14.sp,
            fontWeight = if (active) FontWeight.Bold else FontWeight.Medium,
            textAlign = TextAlign.Center,
            lineHeight = if (active) 25.sp else 22.sp,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = if (active) 13.dp else 8.dp)
        )
    }
}

/**
 * Status labels carried by LyricDisplayState; this file only compares against STATUS_INTERLUDE.
 */
private const val STATUS_BEFORE_START: String = "before-start"

private const val STATUS_ACTIVE: String = "active"

private const val STATUS_INTERLUDE: String = "interlude"

private const val STATUS_PREPARING_NEXT: String = "preparing-next"

/**
 * Example: a line starts at 10.0 and ends at 12.0, with the next line at 15.0. At 12.5 the line is
 * still active, since the 0.8 s grace runs to 12.8. At 13.0 the next line is 2.0 s away, which
 * gives interlude. At 14.0 it is 1.0 s away, which gives preparing-next with the next line as the
 * display line.
 */
private fun buildLyricDisplayState(lines: List<TimedLyricLine>, currentSeconds: Double): LyricDisplayState {
    // indexOfLast relies on lines being sorted by start, as syncedLines returns them. It yields -1
    // when the list is empty or no line has started yet.
    val activeIndex = lines.indexOfLast { it.start <= currentSeconds }
    val activeLine = lines.getOrNull(activeIndex)
    val nextLine = lines.getOrNull(activeIndex + 1)
    // No line has started, so the before-start state is returned with zero progress.
    if (activeLine == null) {
        return LyricDisplayState(STATUS_BEFORE_START, activeIndex, -1, null, null, lines.firstOrNull(), 0.0)
    }
    val activeEnd = activeLineEndTime(activeLine, nextLine)
    // With no following line the gap is 0, and both gap cases below require a next line, so the
    // final line stays active.
    val timeToNext = if (nextLine != null) nextLine.start - currentSeconds else 0.0
    // Past the line's end: a long wait for the next line is an interlude, a short one already shows the next line.
    return when {
        nextLine != null && currentSeconds > activeEnd + 0.8 && timeToNext > 1.2 -> LyricDisplayState(STATUS_INTERLUDE, activeIndex, -1, activeLine, null, nextLine, 0.0)
        nextLine != null && currentSeconds > activeEnd + 0.8 && timeToNext <= 1.2 -> LyricDisplayState(STATUS_PREPARING_NEXT, activeIndex, activeIndex + 1, activeLine, nextLine, nextLine, 0.0)
        else -> LyricDisplayState(
            status = STATUS_ACTIVE,
            activeIndex = activeIndex,
            displayIndex = activeIndex,
            activeLine = activeLine,
            displayLine = activeLine,
            nextLine = nextLine,
                progress = calculateLineProgress(activeLine, currentSeconds, nextLine)
        )
    }
}

/**
 * The end time is chosen in priority order. An explicit end after the start comes first, then the
 * latest finite highlight marker after the start, then the next line's start. When none of these
 * exist, the start itself is used, which gives a zero-length line.
 */
private fun activeLineEndTime(line: TimedLyricLine, nextLine: TimedLyricLine?): Double {
    val lastMarker = line.highlightMarkers.filter { it.isFinite() }.maxOrNull()
    return when {
        line.end != null && line.end > line.start -> line.end
        lastMarker != null && lastMarker > line.start -> lastMarker
        nextLine != null && nextLine.start > line.start -> nextLine.start
        else -> line.start
    }
}

/**
 * Example: 10 characters at progress 0.37 gives floor(3.7) = 3 sung characters; progress is
 * clamped, so values outside 0–1 give 0 or all.
 */
private fun TimedLyricLine.sungCharacterCount(progress: Double): Int {
    val length = text.length.coerceAtLeast(0)
    if (length == 0) return 0
    return floor(length * progress.coerceIn(0.0, 1.0)).toInt().coerceIn(0, length)
}

/**
 * Returns the fraction of the line's text that should look sung at currentSeconds.
 */
private fun calculateLineProgress(line: TimedLyricLine, currentSeconds: Double, nextLine: TimedLyricLine?): Double {
    val lineEnd = activeLineEndTime(line, nextLine)
    // A zero-length line has no span to interpolate over, so it jumps from 0 to 1 once its start
    // is reached.
    val duration = if (lineEnd <= line.start) {
        if (currentSeconds >= line.start) 1.0 else 0.0
    } else {
        ((currentSeconds - line.start) / (lineEnd - line.start)).coerceIn(0.0, 1.0)
    }
    // Lines without markers use the plain time ratio. For example, a line from 10 to 14 read at 11
    // gives 0.25.
    if (!line.advanced || line.highlightMarkers.isEmpty()) return duration
    // Builds (time, character index) points and interpolates between them. Take text length 10,
    // start 0, markers at 1 and 2 with no stored positions, and end 4. The points are (0,0),
    // (1,3), (2,6) and (4,10), so at 3.0 the position is 6 + 4 × 0.5 = 8, which gives 0.8.
    val textLength = line.text.length.coerceAtLeast(1)
    val points = mutableListOf<Pair<Double, Int>>()
    points.add(line.start to 0)
    line.highlightMarkers.forEachIndexed { index, markerTime ->
        val fallbackCharacter = (textLength * (index + 1) / (line.highlightMarkers.size + 1.0)).toInt()
        val storedCharacter = line.highlightMarkerPositions.getOrNull(index) ?: fallbackCharacter
        points.add(markerTime to storedCharacter.coerceIn(0, textLength))
    }
    // The end point is only appended when it is later than the last marker added, so the text
    // reaches full length by the line's end.
    if (lineEnd > points.last().first) points.add(lineEnd to textLength)
    // Sorting keeps the segment walk valid even when markers are stored out of time order.
    points.sortBy { it.first }
    if (currentSeconds <= points.first().first) return (points.first().second.toDouble() / textLength).coerceIn(0.0, 1.0)
    for (index in 1 until points.size) {
        val previous = points[index - 1]
        val current = points[index]
        if (currentSeconds <= current.first) {
            // Markers that share a timestamp would give a zero-length segment, so a 1 ms floor
            // keeps the division finite.
            val segmentDuration = (current.first - previous.first).coerceAtLeast(0.001)
            val segmentProgress = ((currentSeconds - previous.first) / segmentDuration).coerceIn(0.0, 1.0)
            val stableCharacterPosition = previous.second + ((current.second - previous.second) * segmentProgress)
            return (stableCharacterPosition / textLength).coerceIn(0.0, 1.0)
        }
    }
    // Past the last point the line stays at that point's character position.
    return (points.last().second.toDouble() / textLength).coerceIn(0.0, 1.0)
}

/**
 * Timed lines come from the first non-empty source: advanced lines (keeping their end and
 * markers), then parsed LRC, then timestamped entries. Blank texts are dropped and every result is
 * sorted by start.
 */
internal fun syncedLines(song: Song): List<TimedLyricLine> {
    val advanced = song.advancedLyrics.filter { it.text.isNotBlank() }.map {
        TimedLyricLine(it.start, it.end, it.text.trim(), advanced = true, highlightMarkers = it.highlightMarkers, highlightMarkerPositions = it.highlightMarkerPositions)
    }.sortedBy { it.start }
    return advanced.ifEmpty {
        parseLrc(song.lyricsLrc.orEmpty()).ifEmpty {
            song.lyricsTimestamped.filter { it.text.isNotBlank() }.map { TimedLyricLine(it.time, text = it.text.trim()) }.sortedBy { it.start }
        }
    }
}

private fun parseLrc(raw: String): List<TimedLyricLine> {
    // Only the first tag on each line is used, and the text after it becomes the lyric. Minutes
    // have one or two digits, and the fraction is optional with one to three digits.
    val regex = Regex("""\[(\d{1,2}):(\d{2})(?:\.(\d{1,3}))?]\s*(.*)""")
    return raw.lineSequence().mapNotNull { line ->
        val match = regex.find(line) ?: return@mapNotNull null
        val minutes = match.groupValues[1].toInt()
        val seconds = match.groupValues[2].toInt()
        // Right-padding makes the fraction read as milliseconds. For example, "[01:02.5]" becomes
        // "500", so the line starts at 60 + 2 + 0.5 = 62.5 s.
        val fractionText = match.groupValues[3].padEnd(3, '0')
        val fraction = fractionText.ifEmpty { "0" }.toInt() / 1000.0
        val text = match.groupValues[4].trim()
        // Tags with no text after them, which are often used as gaps, produce no line.
        if (text.isEmpty()) null else TimedLyricLine(start = minutes * 60 + seconds + fraction, text = text)
    }.sortedBy { it.start }.toList()
}

/**
 * Strips every timestamp tag anywhere in the text, trims each line and drops empty ones, giving
 * display-only lines.
 */
private fun plainLines(raw: String): List<String> =
    raw.replace(Regex("""\[\d{1,2}:\d{2}(?:\.\d{1,3})?]"""), "")
        .lineSequence()
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .toList()

/**
 * ActiveLyricText gives each character either the sung or the unsung colour, according to the
 * progress.
 */
private val AdvancedLyricSung = Color(0xFFB7F5D4)

private val AdvancedLyricActive = Color(0xFFF3F5F7)

private val AdvancedLyricUnsung = Color(0x9EE2E8F0)

/**
 * Timeline rows that are not active use this colour with its alpha replaced by 0.46.
 */
private val AdvancedLyricInactive = Color(0x7394A3B8)

/**
 * The interlude notes replace this alpha with the animated value on every frame.
 */
private val InterludeGreen = Color(0xBF86EFAC)

private val InterludeCyan = Color(0x8C7DD3FC)
