package com.melvovan.app.data.model

/**
 * One timed lyric line; end is null when no end time is given, and rawText and cleanText default
 * to text.
 */
data class AdvancedLyric(
    val start: Double,

    val end: Double?,

    val text: String,

    /** Defaults to [text] when not given. */
    val rawText: String = text,

    /** Defaults to [text] when not given. */
    val cleanText: String = text,

    val highlightMarkers: List<Double> = emptyList(),

    val highlightMarkerPositions: List<Int> = emptyList()
)
