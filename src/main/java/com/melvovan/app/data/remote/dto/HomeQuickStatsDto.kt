/*
 * Optional counts for songs, music videos and stories, each of which is null when its key is
 * missing from the JSON.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class HomeQuickStatsDto(
    val songs: Int? = null,
    @SerializedName("music_videos")
    val musicVideos: Int? = null,
    val stories: Int? = null
)
