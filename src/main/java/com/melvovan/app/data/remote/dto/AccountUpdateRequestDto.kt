package com.melvovan.app.data.remote.dto

/**
 * A null preferences is left out of the body, so the server keeps the stored ones.
 */
data class AccountUpdateRequestDto(
    val email: String,
    val username: String,
    val preferences: AccountPreferencesUpdateDto? = null
)
