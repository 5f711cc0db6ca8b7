/*
 * Weekly activity counts, each nullable and defaulting to null, so a missing one reads as null,
 * not zero.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class WeeklyEchoSummaryDto(
    @SerializedName("songs_played")
    val songsPlayed: Int? = null,
    @SerializedName("memories_shared")
    val memoriesShared: Int? = null,
    @SerializedName("echoes_received")
    val echoesReceived: Int? = null
)
