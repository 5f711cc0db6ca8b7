/*
 * Request body pairing an email with a password for login.
 */
package com.melvovan.app.data.remote.dto

data class LoginRequestDto(
    val email: String,
    val password: String
)
