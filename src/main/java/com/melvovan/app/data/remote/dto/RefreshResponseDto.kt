/*
 * Holds the one string field, access, read from a refresh response.
 */
package com.melvovan.app.data.remote.dto

data class RefreshResponseDto(
    val access: String
)
