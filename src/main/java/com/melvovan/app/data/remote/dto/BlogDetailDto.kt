/*
 * Models a full blog post with body, tags and optional comment threads; Gson maps the image URL
 * and creation-time properties from snake_case JSON keys.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class BlogDetailDto(
    val slug: String,
    val title: String,
    val excerpt: String,
    val content: String,
    val category: String?,
    val tags: List<String> = emptyList(),
    val comments: List<BlogCommentDto>? = null,
    @SerializedName("featured_image_url")
    val featuredImageUrl: String?,
    @SerializedName("created_at")
    val createdAt: String
)
