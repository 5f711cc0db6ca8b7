/*
 * Gson response pairing the user's echo point balance with the shop's items.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class EchoShopDto(
    @SerializedName("echo_points") val echoPoints: Int,
    val items: List<EchoShopItemDto> = emptyList()
)
