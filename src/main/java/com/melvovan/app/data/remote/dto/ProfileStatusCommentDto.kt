/*
 * Holds one comment on a profile status, with an author summary and the creation time kept as an
 * unparsed string.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class ProfileStatusCommentDto(
    val id: Int,
    val author: UserSummaryDto,
    val content: String,
    @SerializedName("created_at") val createdAt: String
)
