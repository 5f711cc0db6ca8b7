/*
 * Sends the current password with the new one twice, under snake_case keys.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class PasswordChangeRequestDto(
    @SerializedName("current_password") val currentPassword: String,
    @SerializedName("new_password") val newPassword: String,
    @SerializedName("confirm_password") val confirmPassword: String
)
