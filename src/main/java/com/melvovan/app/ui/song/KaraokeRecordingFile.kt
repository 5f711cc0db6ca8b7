/*
 * Pairs a finished recording file with its length in whole seconds, as built by stop.
 */
package com.melvovan.app.ui.song

import java.io.File

data class KaraokeRecordingFile(
    val file: File,
    val durationSeconds: Int
)
