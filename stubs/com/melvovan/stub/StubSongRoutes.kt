// Stands in for the Melvovan API server's song pages: api/mobile/songs/{id}/ (a song with its lyrics,
// video and karaoke links, related songs and comments), api/v1/songs/{id}/lyrics/ (plain, LRC and
// timestamped lyrics, and the advanced-lyrics .rzlrc file it serves), song comments and replies, the
// music-video and karaoke (instrumental, vocal guide) streams (WAV tones made by StubStreamRoutes) and
// the karaoke-cover upload (multipart), kept in memory and re-seeded on reset.
package com.melvovan.stub

import com.google.gson.JsonObject
import java.time.Instant
import java.util.Locale

/** What a song's page holds beyond the catalogue's StubSong. */
class StubSongPage(
    val description: String,
    val lyrics: String? = null,
    val lyricsLrc: String? = null,
    val timestamped: List<StubTimedLine> = emptyList(),
    val advancedXml: String? = null,
    val karaoke: Boolean = false,
    val comments: MutableList<StubComment> = mutableListOf(),
)

/** One timestamped lyric line; serialised as the app's TimestampedLyricDto. */
data class StubTimedLine(val time: Double, val text: String)

/** A karaoke cover as its upload stored it (the audio kept as sent). */
class StubKaraokeCover(
    val id: Int, val songId: Int, val user: StubUser, val title: String, val duration: Int, val keyShift: Int,
    val micVolume: Int, val instrumentalVolume: Int, val syncDelay: Int, val fileName: String, @Transient val audio: ByteArray,
)

object StubSongRoutes {
    val pages = mutableMapOf<Int, StubSongPage>()
    val covers = mutableListOf<StubKaraokeCover>()

    fun register() {
        StubServer.onReset(::seed)
        StubServer.route("GET", "api/mobile/songs/{id}/") { detail(song()) }
        StubServer.route("GET", "api/v1/songs/{id}/lyrics/") {
            val song = song()
            val page = page(song)
            mapOf(
                "id" to song.id, "lyrics" to page.lyrics, "lyrics_lrc" to page.lyricsLrc,
                "advanced_lyrics_url" to page.advancedXml?.let { advancedUrl(song) }, "lyrics_timestamped" to page.timestamped,
                "has_lyrics" to (page.lyrics != null), "has_synced_lyrics" to (page.lyricsLrc != null || page.timestamped.isNotEmpty()),
                "has_advanced_lyrics" to (page.advancedXml != null),
            )
        }
        StubServer.route("GET", "media/lyrics/{id}/{file}") {
            val xml = page(song()).advancedXml ?: throw StubError(404, "Not found.")
            StubReply(200, xml, "text/xml; charset=utf-8")
        }
        StubServer.route("POST", "api/mobile/songs/{id}/comments/") {
            val user = requireUser()
            val page = page(song())
            val content = string("content")?.trim().orEmpty().ifEmpty { throw StubError(400, "Write something first.") }
            val parentId = json.get("parent_id")?.takeUnless { it.isJsonNull }?.asInt
            val thread = if (parentId == null) page.comments else findComment(page.comments, parentId)?.replies ?: throw StubError(404, "Comment not found.")
            StubReply(201, StubComment(StubData.nextId(), user, content, Instant.now().toString()).also { thread += it })
        }
        StubServer.route("GET", "media/video/{id}/") {
            if (!song().hasVideo) throw StubError(404, "Not found.")
            with(StubStreamRoutes) { stream(toneShift = 110.0) }
        }
        StubServer.route("GET", "media/karaoke/{id}/{part}/") {
            if (!page(song()).karaoke || params["part"] !in listOf("instrumental", "vocal-guide")) throw StubError(404, "Not found.")
            with(StubStreamRoutes) { stream(toneShift = if (params["part"] == "instrumental") -55.0 else 55.0) }
        }
        StubServer.route("POST", "api/mobile/songs/{id}/karaoke-covers/") {
            val user = requireUser()
            val song = song()
            val form = multipart()
            val (fileName, audio) = form["audio_file"]?.takeIf { it.first != null && it.second.isNotEmpty() } ?: throw StubError(400, "An audio file is required.")
            fun number(name: String) = form[name]?.second?.toString(Charsets.UTF_8)?.trim()?.toDoubleOrNull()?.toInt() ?: throw StubError(400, "$name must be a number.")
            val cover = StubKaraokeCover(
                StubData.nextId(), song.id, user, form["title"]?.second?.toString(Charsets.UTF_8).orEmpty().ifBlank { song.title },
                number("duration"), number("key_shift"), number("mic_volume"), number("instrumental_volume"), number("sync_delay"),
                fileName!!, audio,
            )
            covers += cover
            StubReply(201, StubServer.gson.toJsonTree(cover).asJsonObject.apply { addProperty("audio_size", audio.size) })
        }
    }

    /** The song page (SongDto): the catalogue fields, its page's fields, related songs (same mood first) and comments. */
    private fun detail(song: StubSong): JsonObject {
        val page = page(song)
        val gson = StubServer.gson
        return gson.toJsonTree(song).asJsonObject.apply {
            addProperty("description", page.description)
            addProperty("lyrics", page.lyrics)
            addProperty("lyrics_lrc", page.lyricsLrc)
            addProperty("has_lrc", page.lyricsLrc != null)
            addProperty("has_synced_lyrics", page.lyricsLrc != null || page.timestamped.isNotEmpty() || page.advancedXml != null)
            addProperty("has_advanced_lyrics", page.advancedXml != null)
            addProperty("advanced_lyrics_url", page.advancedXml?.let { advancedUrl(song) })
            if (song.hasVideo) addProperty("video_stream_url", "${StubServer.baseUrl}media/video/${song.id}/")
            addProperty("has_karaoke", page.karaoke)
            if (page.karaoke) {
                addProperty("karaoke_instrumental_url", "${StubServer.baseUrl}media/karaoke/${song.id}/instrumental/")
                addProperty("karaoke_vocal_guide_url", "${StubServer.baseUrl}media/karaoke/${song.id}/vocal-guide/")
            }
            add("related_songs", gson.toJsonTree(StubData.songs.filter { it.id != song.id }.sortedByDescending { it.mood == song.mood }.take(3)))
            add("comments", gson.toJsonTree(page.comments))
            addProperty("comment_count", count(page.comments))
        }
    }

    private fun advancedUrl(song: StubSong) = "${StubServer.baseUrl}media/lyrics/${song.id}/${song.slug}.rzlrc"

    private fun count(comments: List<StubComment>): Int = comments.sumOf { 1 + count(it.replies) }

    private fun StubCall.song(): StubSong = StubData.song(param("id")) ?: throw StubError(404, "No Song matches the given query.")

    private fun page(song: StubSong): StubSongPage = pages.getOrPut(song.id) { StubSongPage("${song.title} by ${song.artist}.") }

    /** multipart/form-data fields by name: (file name or null, bytes). */
    private fun StubCall.multipart(): Map<String, Pair<String?, ByteArray>> {
        val boundary = exchange.requestHeaders.getFirst("Content-Type").orEmpty().substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) throw StubError(415, "Multipart form data is required.")
        // Latin-1 maps each byte to one char and back, so file bytes pass through the split unchanged.
        val body = exchange.requestBody.readBytes().toString(Charsets.ISO_8859_1)
        return body.split("--$boundary").drop(1).dropLast(1).associate { part ->
            val head = part.substringBefore("\r\n\r\n")
            val name = Regex("""name="([^"]*)"""").find(head)?.groupValues?.get(1).orEmpty()
            val fileName = Regex("""filename="([^"]*)"""").find(head)?.groupValues?.get(1)
            name to (fileName to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }
    }

    /** The seed: lyrics of every kind, a karaoke song, and a comment thread on the first song. */
    private fun seed() {
        pages.clear()
        covers.clear()
        val (melvo, aisyah) = StubData.users
        val lampu = listOf(2.0 to "Lampu kota menyala", 6.5 to "Aku berjalan sendiri", 11.0 to "Mencari namamu di jalan", 15.5 to "Hingga pagi tiba")
        pages[1] = StubSongPage(
            "A night walk under the city lights.",
            lyrics = lampu.joinToString("\n") { it.second },
            lyricsLrc = lampu.joinToString("\n") { (t, text) -> String.format(Locale.ROOT, "[%02d:%05.2f]%s", t.toInt() / 60, t % 60, text) },
            karaoke = true,
        ).apply {
            comments += StubComment(StubData.nextId(), aisyah, "This one feels like home.", "2026-03-04T20:00:00Z")
                .apply { replies += StubComment(StubData.nextId(), melvo, "Then welcome home.", "2026-03-04T21:00:00Z") }
        }
        pages[2] = StubSongPage(
            "Rain, a window and a long wait.",
            lyrics = "Hujan di jendela\nMenunggu kabar darimu",
            timestamped = listOf(StubTimedLine(3.0, "Hujan di jendela"), StubTimedLine(8.0, "Menunggu kabar darimu")),
        )
        pages[4] = StubSongPage(
            "A fire that will not go out.",
            lyrics = "Api dalam dada\nMenyala tanpa suara\nMembakar sunyi malam",
            advancedXml = """<?xml version="1.0" encoding="utf-8"?>
                |<Lyric>
                |  <item dStartTime="1.0" dEndTime="4.0"><text>Api &lt;2.0&gt;dalam &lt;3.0&gt;dada</text></item>
                |  <item dStartTime="5.0" dEndTime="8.0"><text>Menyala &lt;6.5&gt;tanpa suara</text></item>
                |  <item dStartTime="9.0"><text>Membakar sunyi malam</text></item>
                |</Lyric>""".trimMargin(),
        )
        pages[6] = StubSongPage("A pantun for the evening.", lyrics = "Pisang emas dibawa berlayar\nMasak sebiji di atas peti")
    }
}
