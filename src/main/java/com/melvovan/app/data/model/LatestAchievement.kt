/*
 * Holds one achievement as five non-null strings, with unlockedAt kept as text rather than a
 * parsed time.
 */
package com.melvovan.app.data.model

data class LatestAchievement(
    val name: String,
    val slug: String,
    val description: String,
    val icon: String,
    val unlockedAt: String,
)
