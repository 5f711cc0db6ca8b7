/*
 * Holds the account's display preferences for a request body, with the flags written under
 * snake_case keys.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * No property has a default, unlike AccountPreferencesDto, so a caller must supply all five
 * values.
 */
data class AccountPreferencesUpdateDto(
    @SerializedName("privacy_shield") val privacyShield: Boolean,
    @SerializedName("mask_sensitive_text") val maskSensitiveText: Boolean,
    @SerializedName("show_message_badges") val showMessageBadges: Boolean,
    @SerializedName("keep_screen_awake") val keepScreenAwake: Boolean,
    val theme: String
)
