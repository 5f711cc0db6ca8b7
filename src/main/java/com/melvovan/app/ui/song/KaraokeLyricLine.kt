/*
 * Holds one timed lyric line: its text, a start, an optional end, and highlight markers with their
 * positions.
 */
package com.melvovan.app.ui.song

internal data class KaraokeLyricLine(
    val start: Double,
    val end: Double?,
    val text: String,
    val highlightMarkers: List<Double> = emptyList(),
    val highlightMarkerPositions: List<Int> = emptyList()
)
