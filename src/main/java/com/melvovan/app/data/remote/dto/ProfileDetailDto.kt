/*
 * Holds the JSON body of one user's detailed profile, mapping the server's snake_case keys to
 * camelCase properties through Gson's SerializedName annotations. Nested DTOs (UserSummaryDto,
 * SongDto, PlaylistSummaryDto and the status, activity and achievement lists) let a single
 * response carry the whole profile page. It holds data only, with no behaviour of its own.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Properties without SerializedName, such as user, bio, location and achievements, read JSON keys
 * spelled exactly like the property. Only pinnedSong and favoritePlaylist are nullable types, so a
 * profile can lack either one. The five profile sound fields (title, artist, audio URL, artwork
 * URL, duration) together describe one attached track.
 */
data class ProfileDetailDto(
    val user: UserSummaryDto,
    val bio: String,
    @SerializedName("room_theme") val roomTheme: String = "",
    @SerializedName("room_theme_label") val roomThemeLabel: String = "",
    @SerializedName("profile_sound_title") val profileSoundTitle: String = "",
    @SerializedName("profile_sound_artist") val profileSoundArtist: String = "",
    @SerializedName("profile_sound_audio_url") val profileSoundAudioUrl: String = "",
    @SerializedName("profile_sound_artwork_url") val profileSoundArtworkUrl: String = "",
    @SerializedName("profile_sound_duration") val profileSoundDuration: Int = 0,
    @SerializedName("profile_mood") val profileMood: String,
    @SerializedName("favorite_genres") val favoriteGenres: String,
    @SerializedName("personal_quote") val personalQuote: String,
    val location: String,
    @SerializedName("website_url") val websiteUrl: String = "",
    @SerializedName("instagram_url") val instagramUrl: String = "",
    @SerializedName("tiktok_url") val tiktokUrl: String = "",
    @SerializedName("youtube_url") val youtubeUrl: String = "",
    @SerializedName("echo_points") val echoPoints: Int,
    @SerializedName("current_level") val currentLevel: Int,
    @SerializedName("rank_title") val rankTitle: String,
    @SerializedName("special_role") val specialRole: String,
    @SerializedName("special_role_label") val specialRoleLabel: String = "",
    @SerializedName("is_verified") val isVerified: Boolean,
    @SerializedName("joined_label") val joinedLabel: String = "",
    @SerializedName("favorite_artist") val favoriteArtist: String = "",
    @SerializedName("follower_count") val followerCount: Int,
    @SerializedName("following_count") val followingCount: Int,
    @SerializedName("liked_count") val likedCount: Int,
    @SerializedName("playlist_count") val playlistCount: Int,
    @SerializedName("status_count") val statusCount: Int,
    @SerializedName("pinned_song") val pinnedSong: SongDto?,
    @SerializedName("favorite_playlist") val favoritePlaylist: PlaylistSummaryDto? = null,
    @SerializedName("recently_played") val recentlyPlayed: List<SongDto> = emptyList(),
    @SerializedName("recent_statuses") val recentStatuses: List<ProfileStatusDto> = emptyList(),
    @SerializedName("recent_activity") val recentActivity: List<ActivityDto> = emptyList(),
    val achievements: List<ProfileAchievementDto> = emptyList()
)
