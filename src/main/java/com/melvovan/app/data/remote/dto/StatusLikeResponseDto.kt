/*
 * Reply to liking a status with its new count; isLiked copies liked when a Kotlin caller omits it.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class StatusLikeResponseDto(
    @SerializedName("status_id")
    val statusId: Int,
    val liked: Boolean,
    @SerializedName("is_liked")
    val isLiked: Boolean = liked,
    @SerializedName("like_count")
    val likeCount: Int
)
