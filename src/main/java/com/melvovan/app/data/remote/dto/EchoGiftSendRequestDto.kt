/*
 * Gson request body naming a gift receiver and song; both fields default to null.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class EchoGiftSendRequestDto(
    val receiver: String? = null,
    @SerializedName("song_id") val songId: Int? = null
)
