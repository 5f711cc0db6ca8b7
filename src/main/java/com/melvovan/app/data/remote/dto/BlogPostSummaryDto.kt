/*
 * Models a post preview without body or date; its image URL arrives under a snake_case JSON key.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class BlogPostSummaryDto(
    val slug: String,
    val title: String,
    val excerpt: String,
    val category: String?,
    @SerializedName("featured_image_url")
    val featuredImageUrl: String?
)
