/*
 * Gathers the editable profile fields into one object for Gson to serialize. Each snake_case JSON
 * key is set by @SerializedName.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Every text field is non-null and has no default, so a caller must supply each one. Only
 * pinnedSong and pinnedPlaylist accept null, and they hold integers rather than nested objects.
 */
data class ProfileUpdateRequestDto(
    @SerializedName("display_name")
    val displayName: String,
    val bio: String,
    @SerializedName("room_theme")
    val roomTheme: String,
    @SerializedName("profile_mood")
    val profileMood: String,
    val location: String,
    @SerializedName("favorite_genres")
    val favoriteGenres: String,
    @SerializedName("favorite_artist")
    val favoriteArtist: String,
    @SerializedName("personal_quote")
    val personalQuote: String,
    @SerializedName("website_url")
    val websiteUrl: String,
    @SerializedName("instagram_url")
    val instagramUrl: String,
    @SerializedName("tiktok_url")
    val tiktokUrl: String,
    @SerializedName("youtube_url")
    val youtubeUrl: String,
    @SerializedName("pinned_song")
    val pinnedSong: Int?,
    @SerializedName("pinned_playlist")
    val pinnedPlaylist: Int?,
)
