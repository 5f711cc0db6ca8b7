/*
 * Carries registration fields; Gson names passwordConfirm as password_confirm in the JSON.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class RegisterRequestDto(
    val email: String,
    val username: String,
    val password: String,
    @SerializedName("password_confirm")
    val passwordConfirm: String
)
