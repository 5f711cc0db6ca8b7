// Stands in for the Melvovan API server's audio streams: music/stream/{id}/ (the open stream a song's
// stream_url names, which guests play) and api/mobile/stream/{id}/ (the same audio for a signed-in user's
// bearer token). The server makes each song's audio: a WAV tone as long as the song (8 kHz mono 8-bit
// PCM), served whole or by Range request.
package com.melvovan.stub

import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.sin

object StubStreamRoutes {
    private const val RATE = 8000
    private const val HEADER = 44

    fun register() {
        StubServer.route("GET", "music/stream/{id}/") { stream() }
        StubServer.route("GET", "api/mobile/stream/{id}/") {
            requireUser()
            stream()
        }
    }

    /** The song's WAV (its tone raised by toneShift Hz): 200 with all of it, or 206 with the bytes of "Range: bytes=first-[last]". */
    fun StubCall.stream(toneShift: Double = 0.0): StubReply {
        val song = StubData.song(param("id")) ?: throw StubError(404, "Not found.")
        val size = HEADER + song.duration.toLong() * RATE
        val headers = exchange.responseHeaders.apply { add("Accept-Ranges", "bytes") }
        val range = exchange.requestHeaders.getFirst("Range")?.let { Regex("""bytes=(\d+)-(\d*)""").matchEntire(it.trim()) }
        val first = range?.groupValues?.get(1)?.toLong() ?: 0L
        val last = minOf(range?.groupValues?.get(2)?.toLongOrNull() ?: (size - 1), size - 1)
        if (first > last) {
            headers.add("Content-Range", "bytes */$size")
            throw StubError(416, "Range not satisfiable.")
        }
        if (range != null) headers.add("Content-Range", "bytes $first-$last/$size")
        val header = wavHeader(size)
        val hz = 220.0 + 40 * song.id + toneShift
        val body = ByteArray((last - first + 1).toInt()) { i ->
            val at = first + i
            if (at < HEADER) header[at.toInt()] else (128 + 64 * sin(2 * PI * hz * (at - HEADER) / RATE)).toInt().toByte()
        }
        return StubReply(if (range != null) 206 else 200, body, "audio/wav")
    }

    fun wavHeader(size: Long): ByteArray = ByteBuffer.allocate(HEADER).order(ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt((size - 8).toInt()).put("WAVEfmt ".toByteArray())
        .putInt(16).putShort(1).putShort(1).putInt(RATE).putInt(RATE).putShort(1).putShort(8)
        .put("data".toByteArray()).putInt((size - HEADER).toInt())
        .array()
}
