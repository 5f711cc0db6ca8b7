/*
 * Models a post preview like the post summary type, but it also carries the creation time as a raw
 * string.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class BlogSummaryDto(
    val slug: String,
    val title: String,
    val excerpt: String,
    val category: String?,
    @SerializedName("featured_image_url")
    val featuredImageUrl: String?,
    @SerializedName("created_at")
    val createdAt: String
)
