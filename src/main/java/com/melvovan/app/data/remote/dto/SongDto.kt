/*
 * Holds one song as Gson decodes it from JSON, including its listing fields, stream and cover
 * URLs, lyrics and karaoke data, related songs and comments.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Gson matches each annotated property to its snake_case JSON key, and every other property to a
 * key spelled exactly like the property name. relatedSongs reuses this same type, so one song can
 * contain further songs, each with its own optional related list and comments.
 */
data class SongDto(
    val id: Int,
    val slug: String,
    val title: String,
    val artist: String,
    val duration: Int,
    val genre: String? = null,
    val mood: String? = null,
    @SerializedName("has_lyrics")  val hasLyrics: Boolean,
    @SerializedName("has_video")   val hasVideo: Boolean,
    @SerializedName("has_lrc")     val hasLrc: Boolean = false,
    @SerializedName("has_advanced_lyrics") val hasAdvancedLyrics: Boolean = false,
    @SerializedName("advanced_lyrics_url") val advancedLyricsUrl: String? = null,
    @SerializedName("cover_art_url") val coverArtUrl: String?,
    @SerializedName("stream_url") val streamUrl: String?,
    @SerializedName("like_count") val likeCount: Long,
    val description: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    val lyrics: String? = null,
    @SerializedName("lyrics_lrc") val lyricsLrc: String? = null,
    @SerializedName("has_synced_lyrics") val hasSyncedLyrics: Boolean = false,
    @SerializedName("has_karaoke")  val hasKaraoke:           Boolean = false,
    @SerializedName("video_stream_url") val videoStreamUrl: String? = null,
    @SerializedName("video_external_url") val videoExternalUrl: String? = null,
    @SerializedName("karaoke_instrumental_url") val karaokeInstrumentalUrl: String? = null,
    @SerializedName("karaoke_vocal_guide_url")  val karaokeVocalGuideUrl:   String? = null,
    @SerializedName("related_songs") val relatedSongs: List<SongDto>? = null,
    val comments: List<BlogCommentDto>? = null,
    @SerializedName("comment_count") val commentCount: Int = 0,
)
