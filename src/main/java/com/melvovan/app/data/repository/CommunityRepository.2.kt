package com.melvovan.app.data.repository

import android.content.Context
import com.melvovan.app.data.remote.MelvovanApiService
import com.melvovan.app.data.remote.dto.AccountPreferencesUpdateDto
import com.melvovan.app.data.remote.dto.AccountSettingsDto
import com.melvovan.app.data.remote.dto.AccountUpdateRequestDto
import com.melvovan.app.data.remote.dto.PasswordChangeRequestDto

class CommunityRepository(context: Context) {
    private val api: MelvovanApiService

    suspend fun accountSettings(): Result<AccountSettingsDto> = authorized { api.getAccountSettings(it) }

    /**
     * Sends only the trimmed email and username; preferences keeps whatever default
     * AccountUpdateRequestDto gives it.
     */
    suspend fun updateAccountSettings(email: String, username: String): Result<AccountSettingsDto> = authorized {
        api.updateAccountSettings(it, AccountUpdateRequestDto(email = email.trim(), username = username.trim()))
    }

    suspend fun updateAccountPreferences(
        email: String,
        username: String,
        privacyShield: Boolean,
        maskSensitiveText: Boolean,
        showMessageBadges: Boolean,
        keepScreenAwake: Boolean,
        theme: String,
    ): Result<AccountSettingsDto> = authorized {
        // Same endpoint as updateAccountSettings, but also carries the preference flags and a
        // trimmed theme.
        api.updateAccountSettings(
            it,
            AccountUpdateRequestDto(
                email = email.trim(),
                username = username.trim(),
                preferences = AccountPreferencesUpdateDto(
                    privacyShield = privacyShield,
                    maskSensitiveText = maskSensitiveText,
                    showMessageBadges = showMessageBadges,
                    keepScreenAwake = keepScreenAwake,
                    theme = theme.trim(),
                ),
            ),
        )
    }

    suspend fun changePassword(
        currentPassword: String,
        newPassword: String,
        confirmPassword: String,
    ): Result<Map<String, String>> = authorized {
        // Passwords go out exactly as typed, unlike email and username, so leading or trailing
        // spaces stay part of them. newPassword is not checked against confirmPassword here; all
        // three are sent.
        api.changePassword(
            it,
            PasswordChangeRequestDto(
                currentPassword = currentPassword,
                newPassword = newPassword,
                confirmPassword = confirmPassword,
            ),
        )
    }

    suspend fun requestTwoStepCode(): Result<Map<String, String>> = authorized { api.requestTwoStepCode(it) }
}
