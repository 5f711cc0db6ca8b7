/*
 * Holds the home screen payload as Gson reads it from JSON. Each section is a nullable field that
 * defaults to null, so a section missing from the response stays null. Snake_case keys are bound
 * through @SerializedName, while carousel, about and cta match their JSON keys by property name.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Several sections share item types: five lists hold SongDto, two hold BlogPostSummaryDto, and
 * dailyPrompt, about and cta all reuse HomeInfoDto.
 */
data class HomeDto(
    @SerializedName("featured_songs")
    val featuredSongs: List<SongDto>? = null,
    @SerializedName("recent_songs")
    val recentSongs: List<SongDto>? = null,
    val carousel: List<SongDto>? = null,
    @SerializedName("latest_blogs")
    val latestBlogs: List<BlogPostSummaryDto>? = null,
    @SerializedName("recent_posts")
    val recentPosts: List<BlogPostSummaryDto>? = null,
    @SerializedName("for_you_songs")
    val forYouSongs: List<SongDto>? = null,
    @SerializedName("continue_listening")
    val continueListening: List<SongDto>? = null,
    @SerializedName("quick_actions")
    val quickActions: List<HomeQuickActionDto>? = null,
    @SerializedName("daily_prompt")
    val dailyPrompt: HomeInfoDto? = null,
    @SerializedName("quick_stats")
    val quickStats: HomeQuickStatsDto? = null,
    @SerializedName("echo_streak")
    val echoStreak: EchoStreakDto? = null,
    @SerializedName("weekly_summary")
    val weeklySummary: WeeklyEchoSummaryDto? = null,
    @SerializedName("latest_achievement")
    val latestAchievement: LatestAchievementDto? = null,
    val about: HomeInfoDto? = null,
    val cta: HomeInfoDto? = null
)
