/*
 * Holds one home feed as an immutable value: five song lists, blog post summaries, quick actions
 * and seven nullable single-value sections.
 */
package com.melvovan.app.data.model

/**
 * Every list is non-null but may be empty, while each nullable section may be missing
 * independently of the others.
 */
data class HomeFeed(
    val featuredSongs: List<Song>,
    val recentSongs: List<Song>,
    val carousel: List<Song>,
    val forYouSongs: List<Song>,
    val continueListening: List<Song>,
    val latestBlogs: List<BlogPostSummary>,
    val quickActions: List<HomeQuickAction>,
    val dailyPrompt: HomeInfo?,
    val quickStats: HomeQuickStats?,
    val echoStreak: EchoStreak?,
    val weeklySummary: WeeklyEchoSummary?,
    val latestAchievement: LatestAchievement?,
    val about: HomeInfo?,
    val cta: HomeInfo?,
)
