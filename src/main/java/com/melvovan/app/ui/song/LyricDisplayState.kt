/*
 * Snapshot of lyric playback: the active and shown lines with their indices, the next line, a
 * status and progress.
 */
package com.melvovan.app.ui.song

internal data class LyricDisplayState(
    val status: String,
    val activeIndex: Int,
    val displayIndex: Int,
    val activeLine: TimedLyricLine?,
    val displayLine: TimedLyricLine?,
    val nextLine: TimedLyricLine?,
    val progress: Double,
)
