package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * DTO for song lyrics response.
 */
data class LyricsDto(
    val id: Int,
    val lyrics: String?,
    @SerializedName("lyrics_lrc") val lyricsLrc: String?,
    @SerializedName("advanced_lyrics_url") val advancedLyricsUrl: String? = null,
    @SerializedName("lyrics_timestamped") val lyricsTimestamped: List<TimestampedLyricDto>?,
    @SerializedName("has_lyrics") val hasLyrics: Boolean,
    @SerializedName("has_synced_lyrics") val hasSyncedLyrics: Boolean,
    @SerializedName("has_advanced_lyrics") val hasAdvancedLyrics: Boolean = false
)
