/*
 * Models one profile status as Gson reads it from JSON. It holds the post's text and mood, an
 * optional image and attached song, its pin and like state, its inline comments and a creation
 * time kept as an unparsed string.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class ProfileStatusDto(
    val id: Int,
    val author: UserSummaryDto? = null,
    val content: String,
    val mood: String,
    @SerializedName("mood_label")
    val moodLabel: String = "",
    @SerializedName("mood_icon")
    val moodIcon: String = "",
    @SerializedName("image_url")
    val imageUrl: String?,
    @SerializedName("attached_song")
    val attachedSong: SongDto? = null,
    @SerializedName("is_pinned")
    val isPinned: Boolean,
    @SerializedName("like_count")
    val likeCount: Int = 0,
    @SerializedName("is_liked")
    val isLiked: Boolean = false,
    @SerializedName("comment_count")
    val commentCount: Int = 0,
    val comments: List<ProfileStatusCommentDto> = emptyList(),
    @SerializedName("is_owner")
    val isOwner: Boolean = false,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("detail_url")
    val detailUrl: String? = null,
)
