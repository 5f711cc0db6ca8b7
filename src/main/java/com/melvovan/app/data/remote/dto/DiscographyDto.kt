/*
 * Discography with stats, years from the filter_years key, releases and a timeline of the same
 * release type; each field has an empty default.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class DiscographyDto(
    val stats: DiscographyStatsDto = DiscographyStatsDto(),
    @SerializedName("filter_years") val filterYears: List<Int> = emptyList(),
    val releases: List<DiscographyReleaseDto> = emptyList(),
    val timeline: List<DiscographyReleaseDto> = emptyList()
)
