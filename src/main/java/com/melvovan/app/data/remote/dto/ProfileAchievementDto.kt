/*
 * Holds one unlocked achievement; every field has a default, so any key missing from the JSON
 * stays an empty string.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class ProfileAchievementDto(
    val name: String = "",
    val slug: String = "",
    @SerializedName("unlocked_at") val unlockedAt: String = ""
)
