/*
 * Request body with the comment text and an optional parent_id, null by default.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class CommentRequestDto(
    val content: String,
    @SerializedName("parent_id")
    val parentId: Int? = null
)
