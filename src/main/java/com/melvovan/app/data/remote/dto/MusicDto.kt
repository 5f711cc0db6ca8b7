package com.melvovan.app.data.remote.dto

/**
 * Every property has a default, so absent filters arrive as an empty MusicFiltersDto.
 */
data class MusicDto(
    val results: List<SongDto>? = null,
    val filters: MusicFiltersDto = MusicFiltersDto()
)

/**
 * A missing key leaves its list null, which stays distinct from an empty list sent by the server.
 */
data class MusicFiltersDto(
    val genres: List<FilterOptionDto>? = null,
    val moods: List<FilterOptionDto>? = null,
    val features: List<FilterOptionDto>? = null,
    val types: List<FilterOptionDto>? = null,
    val sorts: List<FilterOptionDto>? = null
)

data class FilterOptionDto(
    val value: String = "",
    val label: String = ""
)
