/*
 * Holds the detail string that a registration response carries back.
 */
package com.melvovan.app.data.remote.dto

data class RegisterResponseDto(
    val detail: String
)
