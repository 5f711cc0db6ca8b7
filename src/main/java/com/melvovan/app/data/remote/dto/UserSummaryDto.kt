/*
 * Summary of a user profile read from JSON, with SerializedName mapping snake_case keys onto
 * properties; only avatarUrl and coverImageUrl may be null.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class UserSummaryDto(
    val id: Int,
    val username: String,
    val email: String,
    @SerializedName("display_name")
    val displayName: String,
    @SerializedName("avatar_url")
    val avatarUrl: String?,
    @SerializedName("cover_image_url")
    val coverImageUrl: String?,
    val bio: String,
    @SerializedName("echo_points")
    val echoPoints: Int,
    @SerializedName("is_staff")
    val isStaff: Boolean
)
