package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * A playlist's summary fields together with its songs in playlist order.
 */
data class PlaylistDetailDto(
    val id: Int = 0,
    val name: String = "",
    val slug: String = "",
    val description: String = "",
    @SerializedName("cover_image_url") val coverImageUrl: String? = null,
    @SerializedName("total_songs") val totalSongs: Int = 0,
    @SerializedName("is_public") val isPublic: Boolean = false,
    val songs: List<SongDto> = emptyList()
)
