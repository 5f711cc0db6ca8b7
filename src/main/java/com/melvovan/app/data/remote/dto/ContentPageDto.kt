/*
 * Content page with a title, body and sections, each empty by default.
 */
package com.melvovan.app.data.remote.dto

data class ContentPageDto(
    val title: String = "",
    val body: String = "",
    val sections: List<ContentSectionDto> = emptyList()
)
