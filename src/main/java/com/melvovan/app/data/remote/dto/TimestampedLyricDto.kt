/*
 * Pairs one lyric line's text with its time, matched to JSON by name.
 */
package com.melvovan.app.data.remote.dto

data class TimestampedLyricDto(
    val time: Double,
    val text: String
)
