/*
 * Describes an achievement parsed by Gson; every field is nullable, including the unlocked_at
 * timestamp string.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class LatestAchievementDto(
    val name: String? = null,
    val slug: String? = null,
    val description: String? = null,
    val icon: String? = null,
    @SerializedName("unlocked_at") val unlockedAt: String? = null
)
