/*
 * Holds one discography release read by Gson, with SerializedName linking each snake_case JSON key
 * to its camelCase property.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Only releaseDate, year and internalSongId are nullable; other text fields default to empty
 * strings and trackCount to zero when built from Kotlin.
 */
data class DiscographyReleaseDto(
    val title: String = "",
    @SerializedName("release_date")
    val releaseDate: String? = null,
    val year: Int? = null,
    @SerializedName("month_name")
    val monthName: String = "",
    val duration: String = "",
    @SerializedName("release_type")
    val releaseType: String = "",
    @SerializedName("release_type_key")
    val releaseTypeKey: String = "",
    @SerializedName("track_count")
    val trackCount: Int = 0,
    @SerializedName("cover_url")
    val coverUrl: String = "",
    @SerializedName("internal_song_id")
    val internalSongId: Int? = null,
    @SerializedName("internal_song_url")
    val internalSongUrl: String = "",
    @SerializedName("youtube_music_url")
    val youtubeMusicUrl: String = ""
)
