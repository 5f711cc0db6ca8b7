/*
 * Holds one lyric line together with the playback time it is keyed to.
 */
package com.melvovan.app.data.model

data class TimestampedLyric(
    val time: Double,
    val text: String
)
