/*
 * Holds a current streak count, its label, milestones and an optional next milestone.
 */
package com.melvovan.app.data.model

data class EchoStreak(
    val current: Int,
    val label: String,
    val milestones: List<Int>,
    val nextMilestone: Int?
)
