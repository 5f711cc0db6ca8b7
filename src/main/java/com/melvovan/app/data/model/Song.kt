/*
 * Holds one song as an immutable value: its metadata, media URLs, lyric variants, related songs
 * and comments. Every field except id, title, artist and duration has a default, so partial data
 * can build it.
 */
package com.melvovan.app.data.model

import com.melvovan.app.data.remote.dto.BlogCommentDto

/**
 * Generated equals and copy cover every field, including the nested relatedSongs and comments
 * lists. The has-flags are separate fields from the content they describe, and nothing here
 * derives one from the other.
 */
data class Song(
    val id: Int,
    val slug: String = "",
    val title: String,
    val artist: String,
    val duration: String,
    val genre: String? = null,
    val mood: String? = null,
    val hasLyrics: Boolean = false,
    val hasVideo: Boolean = false,
    val hasLrc: Boolean = false,
    val hasAdvancedLyrics: Boolean = false,
    val coverArtUrl: String? = null,
    val streamUrl: String? = null,
    val likeCount: Long = 0L,
    val description: String? = null,
    val createdAt: String? = null,
    val lyrics: String? = null,
    val lyricsLrc: String? = null,
    val advancedLyricsUrl: String? = null,
    val advancedLyrics: List<AdvancedLyric> = emptyList(),
    val lyricsTimestamped: List<TimestampedLyric> = emptyList(),
    val hasSyncedLyrics: Boolean = false,
    val hasKaraoke: Boolean = false,
    val videoStreamUrl: String? = null,
    val videoExternalUrl: String? = null,
    val karaokeInstrumentalUrl: String? = null,
    val karaokeVocalGuideUrl: String? = null,
    val relatedSongs: List<Song> = emptyList(),
    val comments: List<BlogCommentDto> = emptyList(),
    val commentCount: Int = 0
)
