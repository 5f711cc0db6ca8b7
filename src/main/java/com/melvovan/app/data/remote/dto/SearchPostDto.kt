/*
 * One post search hit; its three strings each default to empty.
 */
package com.melvovan.app.data.remote.dto

data class SearchPostDto(
    val slug: String = "",
    val title: String = "",
    val excerpt: String = ""
)
