/*
 * Holds the short form of a playlist read from JSON by Gson, with SerializedName mapping the
 * snake_case keys onto camelCase fields.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class PlaylistSummaryDto(
    val id: Int,
    val name: String,
    val slug: String,
    val description: String = "",
    @SerializedName("cover_image_url") val coverImageUrl: String? = null,
    @SerializedName("total_songs") val totalSongs: Int = 0,
    @SerializedName("is_public") val isPublic: Boolean = false
)
