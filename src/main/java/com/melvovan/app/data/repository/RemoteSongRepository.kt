/*
 * Implements SongRepository on top of MelvovanApiService, turning response DTOs into app models.
 * Each public method wraps its work in runCatching, so any exception it lets escape becomes a
 * failed Result rather than being thrown. A single song is enriched through follow-up lyric
 * requests whose failures are absorbed, so they degrade the song instead of failing it. Home and
 * music responses have nullable fields, which are mapped to empty lists, zero counts or empty
 * strings, and music filters fall back to built-in option lists. The class holds no state beyond
 * the injected service.
 */
package com.melvovan.app.data.repository

import com.melvovan.app.data.mapper.toSong
import com.melvovan.app.data.model.BlogPostSummary
import com.melvovan.app.data.model.EchoStreak
import com.melvovan.app.data.model.FilterOption
import com.melvovan.app.data.model.HomeFeed
import com.melvovan.app.data.model.HomeInfo
import com.melvovan.app.data.model.HomeQuickAction
import com.melvovan.app.data.model.HomeQuickStats
import com.melvovan.app.data.model.LatestAchievement
import com.melvovan.app.data.model.MusicFeed
import com.melvovan.app.data.model.MusicFilters
import com.melvovan.app.data.model.Song
import com.melvovan.app.data.model.TimestampedLyric
import com.melvovan.app.data.model.WeeklyEchoSummary
import com.melvovan.app.data.remote.MelvovanApiService
import com.melvovan.app.data.remote.dto.SongDto
import com.melvovan.app.data.remote.dto.SongListResponseDto

class RemoteSongRepository(
    private val apiService: MelvovanApiService,
) : SongRepository {
    /**
     * Pages are accumulated into one list. If any page request throws, the whole Result fails and
     * the pages already read are discarded.
     */
    override suspend fun getSongs(): Result<List<Song>> = runCatching {
        val songs = mutableListOf<Song>()
        var page: SongListResponseDto = apiService.getSongs("api/v1/songs/")
        // Follow the "next" links until the last page has been read
        while (true) {
            songs += page.results.map(SongDto::toSong)
            // The loop stops only when the current page has no next link. For example, three pages
            // cost one initial call plus two follow-up calls, and each next value is passed to the
            // service as it stands.
            val nextUrl = page.next ?: break
            page = apiService.getSongs(nextUrl)
        }
        songs
    }

    /**
     * Only the base song request can fail this Result. The lyric requests that follow are each
     * wrapped so that their errors are swallowed.
     */
    override suspend fun getSong(songId: Int): Result<Song> = runCatching {
        val baseSong = apiService.getSong(songId).toSong()
        // If the lyrics request throws, the base song is returned unchanged, keeping whatever
        // lyric fields toSong set.
        val lyricsResponse = runCatching { apiService.getLyrics(songId) }.getOrNull()
            ?: return@runCatching baseSong

        // The URL from the lyrics response takes priority, and the song's own URL is used only
        // when that one is null.
        val resolvedAdvancedUrl = lyricsResponse.advancedLyricsUrl ?: baseSong.advancedLyricsUrl
        // A blank URL counts as absent and skips the download. A failed download or parse yields
        // an empty list rather than an error.
        val advancedLyrics = resolvedAdvancedUrl
            ?.takeIf { it.isNotBlank() }
            ?.let { url ->
                runCatching {
                    parseAdvancedLyrics(apiService.getAdvancedLyrics(url).bytes(), url)
                }.getOrDefault(emptyList())
            }
            .orEmpty()
        val timestampedLyrics = lyricsResponse.lyricsTimestamped.orEmpty().map { lyric ->
            TimestampedLyric(time = lyric.time, text = lyric.text)
        }
        // Each flag ORs the server's flag with local evidence. For example, if hasLyrics is false
        // but an advanced URL is present, hasPlainLyrics becomes true even when that download
        // failed. In the same case hasAdvancedLyrics also needs parsed lines, so it stays false
        // unless the server flag is set.
        val hasPlainLyrics = lyricsResponse.hasLyrics || !resolvedAdvancedUrl.isNullOrBlank() || advancedLyrics.isNotEmpty()
        val hasAdvancedLyrics = lyricsResponse.hasAdvancedLyrics || advancedLyrics.isNotEmpty()
        val hasSyncedLyrics = lyricsResponse.hasSyncedLyrics || timestampedLyrics.isNotEmpty() || advancedLyrics.isNotEmpty()

        // The text fields lyrics and lyricsLrc take the lyrics response's values even when they
        // are null, replacing any values from the base song.
        baseSong.copy(
            hasLyrics = hasPlainLyrics,
            hasAdvancedLyrics = hasAdvancedLyrics,
            lyrics = lyricsResponse.lyrics,
            lyricsLrc = lyricsResponse.lyricsLrc,
            advancedLyricsUrl = resolvedAdvancedUrl,
            advancedLyrics = advancedLyrics,
            lyricsTimestamped = timestampedLyrics,
            hasSyncedLyrics = hasSyncedLyrics,
        )
    }

    override suspend fun getHome(): Result<HomeFeed> = runCatching {
        val response = apiService.getHome()
        // The latestBlogs list is used when it is non-empty. The recentPosts list is used only
        // when latestBlogs is null or empty.
        val blogPosts = (response.latestBlogs.orEmpty().ifEmpty { response.recentPosts.orEmpty() }).map { post ->
            BlogPostSummary(
                slug = post.slug,
                title = post.title,
                excerpt = post.excerpt,
                category = post.category,
                featuredImageUrl = post.featuredImageUrl,
            )
        }
        // A missing song or action list becomes empty, while a missing section object stays null.
        // Inside a section that is present, missing counts become 0. For the streak label, current
        // 5 with no label gives "5 Days", and with current also missing it gives "0 Days".
        HomeFeed(
            featuredSongs = response.featuredSongs.orEmpty().map(SongDto::toSong),
            recentSongs = response.recentSongs.orEmpty().map(SongDto::toSong),
            carousel = response.carousel.orEmpty().map(SongDto::toSong),
            forYouSongs = response.forYouSongs.orEmpty().map(SongDto::toSong),
            continueListening = response.continueListening.orEmpty().map(SongDto::toSong),
            latestBlogs = blogPosts,
            quickActions = response.quickActions.orEmpty().map { action ->
                HomeQuickAction(
                    title = action.title,
                    subtitle = action.subtitle,
                    action = action.action,
                )
            },
            dailyPrompt = response.dailyPrompt?.let { prompt ->
                HomeInfo(
                    title = prompt.title.orEmpty(),
                    body = prompt.body,
                    subtitle = prompt.subtitle,
                    buttonLabel = prompt.buttonLabel,
                )
            },
            quickStats = response.quickStats?.let { stats ->
                HomeQuickStats(
                    songs = stats.songs ?: 0,
                    musicVideos = stats.musicVideos ?: 0,
                    stories = stats.stories ?: 0,
                )
            },
            echoStreak = response.echoStreak?.let { streak ->
                EchoStreak(
                    current = streak.current ?: 0,
                    label = streak.label ?: "${streak.current ?: 0} Days",
                    milestones = streak.milestones ?: emptyList(),
                    nextMilestone = streak.nextMilestone,
                )
            },
            weeklySummary = response.weeklySummary?.let { summary ->
                WeeklyEchoSummary(
                    songsPlayed = summary.songsPlayed ?: 0,
                    memoriesShared = summary.memoriesShared ?: 0,
                    echoesReceived = summary.echoesReceived ?: 0,
                )
            },
            latestAchievement = response.latestAchievement?.let { achievement ->
                LatestAchievement(
                    name = achievement.name.orEmpty(),
                    slug = achievement.slug.orEmpty(),
                    description = achievement.description.orEmpty(),
                    icon = achievement.icon.orEmpty(),
                    unlockedAt = achievement.unlockedAt.orEmpty(),
                )
            },
            about = response.about?.let { info ->
                HomeInfo(
                    title = info.title.orEmpty(),
                    body = info.body,
                    subtitle = info.subtitle,
                    buttonLabel = info.buttonLabel,
                )
            },
            cta = response.cta?.let { info ->
                HomeInfo(
                    title = info.title.orEmpty(),
                    body = info.body,
                    subtitle = info.subtitle,
                    buttonLabel = info.buttonLabel,
                )
            },
        )
    }

    /**
     * The blank checks below apply only to what is sent to the service. The sort parameter is
     * non-null here but may still be sent as null.
     */
    override suspend fun getMusic(
        query: String,
        genre: String?,
        type: String?,
        sort: String,
    ): Result<MusicFeed> = runCatching {
        // Blank strings are sent as null, so an empty search box or a cleared filter is sent as an
        // absent parameter rather than an empty one.
        val response = apiService.getMusic(
            query = query.takeIf { it.isNotBlank() },
            genre = genre?.takeIf { it.isNotBlank() },
            type = type?.takeIf { it.isNotBlank() },
            sort = sort.takeIf { it.isNotBlank() },
        )
        // These fallback lists apply only when the server returns no entries for that category.
        // Moods and features have no fallback and can end up empty.
        val defaultGenres = listOf(
            FilterOption(value = "pop", label = "Pop"),
            FilterOption(value = "pop_rock", label = "Pop Rock"),
            FilterOption(value = "ballad", label = "Ballad"),
            FilterOption(value = "rock_ballad", label = "Rock Ballad"),
            FilterOption(value = "nasheed", label = "Nasheed"),
            FilterOption(value = "indie", label = "Indie"),
            FilterOption(value = "malay_folk", label = "Malay Folk"),
            FilterOption(value = "english", label = "English"),
        )
        val defaultTypes = listOf(
            FilterOption(value = "audio", label = "Audio"),
            FilterOption(value = "mv", label = "MV"),
            FilterOption(value = "lrc", label = "LRC"),
            FilterOption(value = "lrc_plus", label = "LRC+"),
        )
        val defaultSorts = listOf(
            FilterOption(value = "newest", label = "Newest"),
            FilterOption(value = "oldest", label = "Oldest"),
            FilterOption(value = "az", label = "A-Z"),
            FilterOption(value = "za", label = "Z-A"),
            FilterOption(value = "popular", label = "Popular"),
        )
        // The filters object on the response is read without a null check, while each list inside
        // it may be null and is treated as empty.
        MusicFeed(
            songs = response.results.orEmpty().map(SongDto::toSong),
            filters = MusicFilters(
                genres = response.filters.genres.orEmpty()
                    .map { FilterOption(value = it.value, label = it.label) }
                    .ifEmpty { defaultGenres },
                moods = response.filters.moods.orEmpty().map { FilterOption(value = it.value, label = it.label) },
                features = response.filters.features.orEmpty().map { FilterOption(value = it.value, label = it.label) },
                types = response.filters.types.orEmpty()
                    .map { FilterOption(value = it.value, label = it.label) }
                    .ifEmpty { defaultTypes },
                sorts = response.filters.sorts.orEmpty()
                    .map { FilterOption(value = it.value, label = it.label) }
                    .ifEmpty { defaultSorts },
            ),
        )
    }

}
