/*
 * One shop item as Gson reads it: price, type code with its display label, and purchase state from
 * the server.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * hasPurchased, canPurchase and pointsNeeded are read as sent; nothing here computes them from
 * price.
 */
data class EchoShopItemDto(
    val id: Int,
    val name: String,
    val slug: String,
    val description: String,
    val price: Int,
    @SerializedName("item_type") val itemType: String,
    @SerializedName("item_type_label") val itemTypeLabel: String,
    @SerializedName("has_purchased") val hasPurchased: Boolean,
    @SerializedName("can_purchase") val canPurchase: Boolean,
    @SerializedName("points_needed") val pointsNeeded: Int
)
