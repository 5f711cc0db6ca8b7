/*
 * Holds one notification; is_read and created_at map to camelCase, and createdAt stays null when
 * absent.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class NotificationDto(
    val id: Int = 0,
    val title: String = "",
    val message: String = "",
    @SerializedName("is_read") val isRead: Boolean = false,
    @SerializedName("created_at") val createdAt: String? = null
)
