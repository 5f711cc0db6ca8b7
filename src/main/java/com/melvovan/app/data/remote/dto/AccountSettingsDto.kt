/*
 * Describes the account settings the server returns. Every property has a default, so Kotlin
 * provides a no-argument constructor and Gson leaves absent keys at those defaults.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * The signed-in account as the settings screen shows it; preferences mirror NativeSettingsState.
 */
data class AccountSettingsDto(
    val email: String = "",
    val username: String = "",
    @SerializedName("two_step_enabled") val twoStepEnabled: Boolean = false,
    val preferences: AccountPreferencesDto = AccountPreferencesDto()
)

/**
 * With no preferences sent, message badges and screen-awake are on, privacy shield and text
 * masking are off, and theme is "system".
 */
data class AccountPreferencesDto(
    @SerializedName("privacy_shield") val privacyShield: Boolean = false,
    @SerializedName("mask_sensitive_text") val maskSensitiveText: Boolean = false,
    @SerializedName("show_message_badges") val showMessageBadges: Boolean = true,
    @SerializedName("keep_screen_awake") val keepScreenAwake: Boolean = true,
    val theme: String = "system"
)
