// Stands in for the device's audio output (android.media.AudioTrack) under Robolectric, installed for
// every test by src/test/resources/robolectric.properties. Robolectric's own ShadowAudioTrack takes all
// PCM at once and reports it played, so ExoPlayer's position would run as fast as the data arrives.
// This track plays in time: while playing, its playback head moves at the track's sample rate on
// Robolectric's clock (up to the frames written), and a write takes only what its buffer has room for.
package com.melvovan.stub

import android.media.AudioTimestamp
import android.media.AudioTrack
import android.os.SystemClock
import java.nio.ByteBuffer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

@Implements(AudioTrack::class)
class StubAudioTrack : ShadowAudioTrack() {
    @field:RealObject private lateinit var track: AudioTrack
    private var written = 0L
    private var head = 0.0
    private var since = 0L

    /** The frames played: the head moved on by the time the track has played since the last call. */
    private fun played(): Long {
        val now = SystemClock.uptimeMillis()
        if (track.playState == AudioTrack.PLAYSTATE_PLAYING) head = minOf(written.toDouble(), head + (now - since) * track.sampleRate / 1000.0)
        since = now
        return head.toLong()
    }

    @Implementation
    override fun native_write_native_bytes(audioData: ByteBuffer, positionInBytes: Int, sizeInBytes: Int, format: Int, isBlocking: Boolean): Int {
        val frameSize = track.format.frameSizeInBytes
        val frames = minOf(sizeInBytes / frameSize.toLong(), track.bufferSizeInFrames - (written - played())).toInt()
        if (frames <= 0) return 0
        return super.native_write_native_bytes(audioData, positionInBytes, frames * frameSize, format, isBlocking)
            .also { if (it > 0) written += it / frameSize }
    }

    @Implementation
    override fun getPlaybackHeadPosition(): Int = played().toInt()

    /**
     * This flush always resets the written frames and the head, unlike AudioTrack, whose flush
     * does nothing unless the track is paused or stopped.
     */
    @Implementation
    override fun flush() {
        written = 0
        head = 0.0
    }

    @Implementation
    override fun play() {
        played()
        super.play()
    }

    @Implementation
    protected fun pause() {
        played()
        reflector(Real::class.java, track).pause()
    }

    @Implementation
    protected fun stop() {
        played()
        reflector(Real::class.java, track).stop()
    }

    /** Like a device that gives no timestamps: ExoPlayer then follows the playback head. */
    @Implementation
    protected fun getTimestamp(timestamp: AudioTimestamp): Boolean = false

    @ForType(AudioTrack::class)
    internal interface Real {
        @Direct fun pause()
        @Direct fun stop()
    }
}
