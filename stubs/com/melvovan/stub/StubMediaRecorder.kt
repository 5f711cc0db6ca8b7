// Stands in for the device's microphone and recorder (android.media.MediaRecorder) under Robolectric,
// installed for every test by src/test/resources/robolectric.properties. Robolectric's own shadow only
// tracks the recorder's state and writes nothing. This one hears a singer while it records (a voice-like
// tone with vibrato, in real time, as a microphone would) and on stop writes the take to the output file
// as 8 kHz mono 8-bit PCM WAV, whatever format was asked for (it has no Opus encoder). It also tells the
// device's MediaPlayer the take's length, so the take can be played back.
package com.melvovan.stub

import android.media.MediaRecorder
import java.io.File
import kotlin.math.PI
import kotlin.math.sin
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.util.DataSource

@Implements(MediaRecorder::class)
class StubMediaRecorder : ShadowMediaRecorder() {
    private var startedAt = 0L

    @Implementation
    override fun start() {
        super.start()
        startedAt = System.nanoTime()
    }

    @Implementation
    override fun stop() {
        super.stop()
        // A stop right after start writes a header-only take here; the device's MediaRecorder
        // throws a RuntimeException when no data came in.
        val frames = (System.nanoTime() - startedAt) / 1_000_000 * RATE / 1000
        val header = StubStreamRoutes.wavHeader(44 + frames)
        val voice = ByteArray(frames.toInt()) { i ->
            val t = i.toDouble() / RATE
            (128 + 48 * sin(2 * PI * (330 + 6 * sin(2 * PI * 5 * t)) * t)).toInt().toByte()
        }
        File(outputPath).writeBytes(header + voice)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(outputPath), ShadowMediaPlayer.MediaInfo((frames * 1000 / RATE).toInt(), 0))
    }

    private companion object {
        const val RATE = 8000
    }
}
