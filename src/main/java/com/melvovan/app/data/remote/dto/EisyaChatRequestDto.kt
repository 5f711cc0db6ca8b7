/*
 * Chat request body carrying a message and an optional user name sent as user_name.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class EisyaChatRequestDto(
    val message: String,
    @SerializedName("user_name") val userName: String? = null
)
