/*
 * Holds a titled block of text; both parts default to empty strings.
 */
package com.melvovan.app.data.remote.dto

data class ContentSectionDto(
    val title: String = "",
    val body: String = ""
)
