/*
 * Carries one announcement read from JSON, with its read flag and creation time.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * In Kotlin construction, isRead defaults to false and createdAt to null.
 */
data class AnnouncementDto(
    val id: Int,
    val title: String,
    val content: String,
    @SerializedName("is_read") val isRead: Boolean = false,
    @SerializedName("created_at") val createdAt: String? = null
)
