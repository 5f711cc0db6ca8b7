/*
 * Models one blog comment, with Gson mapping the snake_case keys; replies nest as more comments of
 * the same type, so threads form a tree.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class BlogCommentDto(
    val id: Int,
    val author: UserSummaryDto,
    val content: String,
    val replies: List<BlogCommentDto>? = null,
    @SerializedName("like_count")
    val likeCount: Int = 0,
    @SerializedName("is_liked")
    val isLiked: Boolean = false,
    @SerializedName("created_at")
    val createdAt: String
)
