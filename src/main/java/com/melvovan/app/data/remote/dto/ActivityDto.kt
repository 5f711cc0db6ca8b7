/*
 * Carries one activity entry read from JSON, embedding a summary of the acting user.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * SerializedName maps the snake_case JSON keys onto these camelCase properties.
 */
data class ActivityDto(
    val id: Int,
    val actor: UserSummaryDto,
    @SerializedName("activity_label") val activityLabel: String,
    val message: String,
    @SerializedName("target_url") val targetUrl: String? = null,
    @SerializedName("created_at") val createdAt: String
)
