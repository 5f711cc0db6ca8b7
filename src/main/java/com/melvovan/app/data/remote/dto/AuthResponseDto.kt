/*
 * Carries the access and refresh token strings with the user's summary.
 */
package com.melvovan.app.data.remote.dto

data class AuthResponseDto(
    val access: String,
    val refresh: String,
    val user: UserSummaryDto
)
