/*
 * Gson model of a streak: current count, label, milestone list and next milestone, each nullable.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class EchoStreakDto(
    val current: Int? = null,
    val label: String? = null,
    val milestones: List<Int>? = null,
    @SerializedName("next_milestone") val nextMilestone: Int? = null
)
