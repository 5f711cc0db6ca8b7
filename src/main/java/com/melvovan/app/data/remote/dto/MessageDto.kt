/*
 * One message parsed by Gson, with a nested sender summary, is_read flag and created_at.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class MessageDto(
    val id: Int,
    val sender: UserSummaryDto,
    val content: String,
    @SerializedName("is_read") val isRead: Boolean = false,
    @SerializedName("created_at") val createdAt: String
)
