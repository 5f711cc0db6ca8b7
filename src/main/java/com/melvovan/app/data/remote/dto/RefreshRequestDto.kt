/*
 * Wraps a single string that is serialized under the key "refresh".
 */
package com.melvovan.app.data.remote.dto

data class RefreshRequestDto(
    val refresh: String,
)
