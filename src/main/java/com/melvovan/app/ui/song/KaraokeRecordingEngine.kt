/*
 * Records microphone audio into a WebM file in the app cache, using at most one MediaRecorder at a
 * time. start stores the recorder, file and start time only once recording has begun. stop or
 * cancel clears all three, so isRecording turns false again. stop returns the file and its
 * wall-clock duration, while cancel swallows every error.
 */
package com.melvovan.app.ui.song

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import java.io.File

class KaraokeRecordingEngine(
    private val context: Context
) {
    private var recorder: MediaRecorder? = null
    private var outputFile: File? = null
    private var startedAtMs: Long = 0L
    val isRecording: Boolean get() = recorder != null

    fun start(songSlug: String): Result<Unit> = runCatching {
        // A second start while already recording does nothing and still reports success.
        if (recorder != null) return@runCatching
        // Each run of characters other than letters, digits and hyphens becomes one hyphen, so "My
        // Song!" gives "my-song-"; a blank slug becomes "song".
        val safeSlug = songSlug.ifBlank { "song" }.replace(Regex("[^a-zA-Z0-9-]+"), "-").lowercase()
        val outputDir = File(context.cacheDir, "karaoke-recordings").apply { mkdirs() }
        val file = File(outputDir, "melvovan-cover-$safeSlug-${System.currentTimeMillis()}.webm")
        val nextRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            MediaRecorder(context)
        } else {
            @Suppress("DEPRECATION")
            MediaRecorder()
        }
        try {
            nextRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            nextRecorder.setOutputFormat(MediaRecorder.OutputFormat.WEBM)
            // OPUS is chosen from API 29 (Q) and VORBIS on older versions.
            nextRecorder.setAudioEncoder(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    MediaRecorder.AudioEncoder.OPUS
                } else {
                    MediaRecorder.AudioEncoder.VORBIS
                }
            )
            nextRecorder.setAudioEncodingBitRate(128_000)
            nextRecorder.setAudioSamplingRate(48_000)
            nextRecorder.setOutputFile(file.absolutePath)
            nextRecorder.prepare()
            nextRecorder.start()
        } catch (failure: Exception) {
            // A recorder that failed to start is released here, as nothing else holds it.
            nextRecorder.release()
            throw failure
        }
        // State is assigned only after start succeeds, so a failed start leaves isRecording false.
        recorder = nextRecorder
        outputFile = file
        startedAtMs = System.currentTimeMillis()
    }

    fun stop(): Result<KaraokeRecordingFile> = runCatching {
        val activeRecorder = checkNotNull(recorder) { "Recording is not active." }
        val file = checkNotNull(outputFile) { "Recording file was not created." }
        // The duration is truncated to whole seconds, so 2,999 ms gives 2.
        val durationSeconds = ((System.currentTimeMillis() - startedAtMs) / 1_000L)
            .toInt()
            .coerceAtLeast(0)
        try {
            activeRecorder.stop()
        } finally {
            // Teardown and state clearing run even if stop throws, and that exception still
            // becomes the failure that stop returns.
            activeRecorder.reset()
            activeRecorder.release()
            recorder = null
            outputFile = null
            startedAtMs = 0L
        }
        // A missing or zero-length file is returned as a failure.
        if (!file.exists() || file.length() <= 0L) error("Recording did not capture audio.")
        KaraokeRecordingFile(file = file, durationSeconds = durationSeconds)
    }

    fun cancel() {
        // State is cleared first so isRecording is false whatever happens next; stop and release
        // are wrapped separately so that a failing stop cannot skip release.
        val activeRecorder = recorder
        recorder = null
        outputFile = null
        startedAtMs = 0L
        runCatching { activeRecorder?.stop() }
        runCatching {
            activeRecorder?.reset()
            activeRecorder?.release()
        }
    }
}
