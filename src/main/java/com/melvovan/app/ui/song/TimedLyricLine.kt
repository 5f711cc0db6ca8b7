/*
 * One timed lyric line: its start time, optional end time, text, and optional highlight marker
 * times and positions.
 */
package com.melvovan.app.ui.song

internal data class TimedLyricLine(
    val start: Double,
    val end: Double? = null,
    val text: String,
    val advanced: Boolean = false,
    val highlightMarkers: List<Double> = emptyList(),
    val highlightMarkerPositions: List<Int> = emptyList(),
)
