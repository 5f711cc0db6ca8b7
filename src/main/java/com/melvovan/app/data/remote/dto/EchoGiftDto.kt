/*
 * Describes one gift read by Gson from snake_case keys, with its tier, echo price and three
 * availability flags.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Only id lacks a default, so Kotlin callers must always pass it.
 */
data class EchoGiftDto(
    val id: Int,
    val name: String = "",
    val tier: String = "common",
    @SerializedName("tier_label")
    val tierLabel: String = "Common",
    val description: String = "",
    @SerializedName("price_echo")
    val priceEcho: Int = 0,
    @SerializedName("is_limited")
    val isLimited: Boolean = false,
    @SerializedName("is_seasonal")
    val isSeasonal: Boolean = false,
    @SerializedName("can_send")
    val canSend: Boolean = false
)
