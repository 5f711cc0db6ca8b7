/*
 * Carries aggregate discography counts read by Gson from snake_case keys; first and latest release
 * dates stay nullable, unparsed strings here.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class DiscographyStatsDto(
    @SerializedName("total_releases")
    val totalReleases: Int = 0,
    @SerializedName("total_tracks")
    val totalTracks: Int = 0,
    @SerializedName("total_singles")
    val totalSingles: Int = 0,
    @SerializedName("total_eps")
    val totalEps: Int = 0,
    @SerializedName("first_release_date")
    val firstReleaseDate: String? = null,
    @SerializedName("latest_release_date")
    val latestReleaseDate: String? = null
)
