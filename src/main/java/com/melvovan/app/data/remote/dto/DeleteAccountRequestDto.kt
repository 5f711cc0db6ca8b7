/*
 * Request body with a single field, the password.
 */
package com.melvovan.app.data.remote.dto

data class DeleteAccountRequestDto(
    val password: String
)
