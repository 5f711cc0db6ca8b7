/*
 * Pairs one gift with a count and an echo total, both defaulting to zero.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class EchoGiftCollectionDto(
    val gift: EchoGiftDto,
    val count: Int = 0,
    @SerializedName("total_echo")
    val totalEcho: Int = 0
)
