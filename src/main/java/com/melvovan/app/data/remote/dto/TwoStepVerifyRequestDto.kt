/*
 * Request body carrying only a verification code string.
 */
package com.melvovan.app.data.remote.dto

data class TwoStepVerifyRequestDto(
    val code: String
)
