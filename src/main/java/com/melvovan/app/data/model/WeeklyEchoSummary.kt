/*
 * Bundles three per-week counts: songs played, memories shared and echoes received.
 */
package com.melvovan.app.data.model

data class WeeklyEchoSummary(
    val songsPlayed: Int,
    val memoriesShared: Int,
    val echoesReceived: Int
)
