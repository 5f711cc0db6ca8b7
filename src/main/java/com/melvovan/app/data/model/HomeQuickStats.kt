/*
 * Carries three non-null counts for songs, music videos and stories.
 */
package com.melvovan.app.data.model

data class HomeQuickStats(
    val songs: Int,
    val musicVideos: Int,
    val stories: Int,
)
