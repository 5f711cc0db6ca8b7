/*
 * Pairs a follow record's id and user summary with its created_at string.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class FollowerDto(
    val id: Int,
    val user: UserSummaryDto,
    @SerializedName("created_at")
    val createdAt: String
)
