/*
 * Holds a last message's sender name, content text and optional created_at timestamp.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class LastMessageDto(
    val sender: String,
    val content: String,
    @SerializedName("created_at") val createdAt: String? = null
)
