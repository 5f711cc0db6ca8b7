/*
 * Converts network song DTOs into the app's Song model. Most fields are copied unchanged, and a
 * few are reshaped for display.
 */
package com.melvovan.app.data.mapper

import com.melvovan.app.data.model.Song
import com.melvovan.app.data.remote.dto.SongDto

/**
 * Duration becomes an m:ss string. Null related songs and null comments become empty lists, and
 * related songs are mapped recursively. Karaoke is flagged when the DTO flag is set or when either
 * karaoke URL is non-blank.
 */
fun SongDto.toSong(): Song = Song(
    id = id,
    slug = slug,
    title = title,
    artist = artist,
    duration = formatDuration(duration),
    genre = genre,
    mood = mood,
    hasLyrics = hasLyrics,
    hasVideo = hasVideo,
    hasLrc = hasLrc,
    hasAdvancedLyrics = hasAdvancedLyrics,
    coverArtUrl = coverArtUrl,
    streamUrl = streamUrl,
    likeCount = likeCount,
    description = description,
    createdAt = createdAt,
    lyrics = lyrics,
    lyricsLrc = lyricsLrc,
    advancedLyricsUrl = advancedLyricsUrl,
    hasSyncedLyrics = hasSyncedLyrics,
    hasKaraoke = hasKaraoke || !karaokeInstrumentalUrl.isNullOrBlank() || !karaokeVocalGuideUrl.isNullOrBlank(),
    videoStreamUrl = videoStreamUrl,
    videoExternalUrl = videoExternalUrl,
    karaokeInstrumentalUrl = karaokeInstrumentalUrl,
    karaokeVocalGuideUrl = karaokeVocalGuideUrl,
    relatedSongs = relatedSongs?.map { it.toSong() } ?: emptyList(),
    comments = comments ?: emptyList(),
    commentCount = commentCount,
)

internal fun formatDuration(durationSeconds: Int): String {
    val minutes = durationSeconds / 60
    val seconds = durationSeconds % 60
    // Seconds are zero-padded but minutes are not, so 185 gives 3:05 and 3725 gives 62:05.
    return "$minutes:${seconds.toString().padStart(2, '0')}"
}
