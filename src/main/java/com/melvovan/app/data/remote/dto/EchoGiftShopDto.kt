/*
 * Gson response model for the gift shop: point balance, streak, weekly summary, gift list, and a
 * collection with its owner.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-arg constructor that Gson can use, and
 * missing keys keep these defaults.
 */
data class EchoGiftShopDto(
    @SerializedName("echo_points") val echoPoints: Int = 0,
    val streak: EchoStreakDto = EchoStreakDto(),
    @SerializedName("weekly_summary") val weeklySummary: WeeklyEchoSummaryDto = WeeklyEchoSummaryDto(),
    @SerializedName("collection_owner") val collectionOwner: String = "",
    val gifts: List<EchoGiftDto> = emptyList(),
    val collection: List<EchoGiftCollectionDto> = emptyList()
)
