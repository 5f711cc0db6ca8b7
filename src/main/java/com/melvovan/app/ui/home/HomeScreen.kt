/*
 * Builds the home feed from a HomeUiState as one LazyColumn. Loading and error states return early
 * with their own content, so only a successful feed reaches the list. The feed's five song lists
 * each pass through songSection, which pairs songs into rows and keys each row by its section's
 * name. Info cards and blogs follow in a fixed order, and the legal footer comes last.
 * Quick-action strings are mapped to navigation callbacks by one remembered lambda, and an info
 * card shows its button only when it has both a label and a click handler.
 */
package com.melvovan.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvovan.app.data.model.BlogPostSummary
import com.melvovan.app.data.model.HomeInfo
import com.melvovan.app.data.model.HomeQuickAction
import com.melvovan.app.data.model.Song
import com.melvovan.app.player.PlaybackUiState
import com.melvovan.app.ui.components.EmptyContent
import com.melvovan.app.ui.components.ErrorContent
import com.melvovan.app.ui.components.LegalFooter
import com.melvovan.app.ui.components.LoadingContent
import com.melvovan.app.ui.components.SectionHeader
import com.melvovan.app.ui.theme.melvovanBackground
import com.melvovan.app.ui.theme.melvovanSurface
import com.melvovan.app.ui.theme.melvovanTextPrimary
import com.melvovan.app.ui.theme.melvovanTextSecondary

/**
 * The home feed: quick actions, the feed's song sections in rows of two, its info cards and latest
 * blogs, then the legal footer. Quick actions go by their action string: music, memory_wall,
 * message, about and contact; any other does nothing.
 */
@Composable
fun HomeScreen(
    homeState: HomeUiState,
    playbackState: PlaybackUiState,
    onRefresh: () -> Unit,
    onSongClick: (Song) -> Unit,
    onBlogClick: (String) -> Unit,
    onAbout: () -> Unit,
    onContact: () -> Unit,
    onMusic: () -> Unit,
    onMemoryWall: () -> Unit,
    onMessage: () -> Unit,
    onSongPlay: (Song, List<Song>) -> Unit,
    onPrivacy: () -> Unit,
    onTerms: () -> Unit,
    onCookies: () -> Unit,
    onGuidelines: () -> Unit,
    onCopyright: () -> Unit,
) {
    // Loading and Error return straight out of HomeScreen, so everything below runs only for
    // Success. The error view's retry is wired to onRefresh.
    val feed = when (homeState) {
        HomeUiState.Loading -> return LoadingContent("Loading home...")
        is HomeUiState.Error -> return ErrorContent(homeState.message, onRefresh)
        is HomeUiState.Success -> homeState.feed
    }
    // Remembered on the five callbacks, so HomeQuickActions gets the same lambda until one of them
    // changes. That in turn keeps each chip's remembered click handler.
    val onAction: (String) -> Unit = remember(onMusic, onMemoryWall, onMessage, onAbout, onContact) {
        { action ->
            when (action) {
                "music" -> onMusic()
                "memory_wall" -> onMemoryWall()
                "message" -> onMessage()
                "about" -> onAbout()
                "contact" -> onContact()
            }
        }
    }
    // This list sets the order the sections appear in. Each first value prefixes its section's row
    // keys, so those names must differ from one another and from "blog".
    val songSections = listOf(
        Triple("featured", "Featured", feed.featuredSongs),
        Triple("carousel", "Highlights", feed.carousel),
        Triple("recent", "Recently added", feed.recentSongs),
        Triple("for-you", "For you", feed.forYouSongs),
        Triple("continue", "Continue listening", feed.continueListening),
    )
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(melvovanBackground),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        if (feed.quickActions.isNotEmpty()) {
            item { HomeQuickActions(feed.quickActions, onAction) }
        }
        // The daily prompt's button, when the prompt has a button label, opens the memory wall.
        feed.dailyPrompt?.let { item { HomeInfoCard(it, onMemoryWall) } }
        songSections.forEach { (name, title, songs) ->
            songSection(name, title, songs, playbackState, onSongClick, onSongPlay)
        }
        feed.quickStats?.let {
            // For example, 12 songs, 3 music videos and 5 stories read "12 songs · 3 music videos
            // · 5 stories". The card has no click handler, so it never shows a button.
            item { HomeInfoCard(HomeInfo("Archive", "${it.songs} songs · ${it.musicVideos} music videos · ${it.stories} stories", null, null)) }
        }
        feed.echoStreak?.let {
            // With no next milestone, that text is null. With a next milestone of 30, it reads
            // "Next milestone: 30 days".
            item { HomeInfoCard(HomeInfo("Echo streak", it.nextMilestone?.let { next -> "Next milestone: $next days" }, it.label, null)) }
        }
        feed.weeklySummary?.let {
            val body = "${it.songsPlayed} songs played · ${it.memoriesShared} memories shared · ${it.echoesReceived} echoes received"
            item { HomeInfoCard(HomeInfo("This week", body, null, null)) }
        }
        feed.latestAchievement?.let {
            item { HomeInfoCard(HomeInfo("Latest achievement: ${it.name}", it.description, it.unlockedAt, null)) }
        }
        if (feed.latestBlogs.isNotEmpty()) {
            item { SectionHeader("Latest blogs") }
            val blogs = feed.latestBlogs
            // One row builder serves every blog index, and it opens a post through onBlogClick.
            val blogRow = HomeBlogRow(blogs, onBlogClick)
            // Keys are "blog-" plus the slug, so slugs must be unique among the latest blogs.
            items(
                count = blogs.size,
                key = HomeBlogItemsKey({ "blog-" + (it as BlogPostSummary).slug }, blogs),
                contentType = HomeBlogItemsContentType(HomeBlogItemsDefaultKey, blogs),
            ) { index -> blogRow(this, index) }
        }
        // The empty message shows only when all five song lists and the blog list are empty. Quick
        // actions, info cards and the footer can still appear around it.
        if (songSections.all { it.third.isEmpty() } && feed.latestBlogs.isEmpty()) {
            item { EmptyContent("No songs or stories yet.") }
        }
        // The about card's button goes to the about page, and the call-to-action card's button
        // goes to music.
        feed.about?.let { item { HomeInfoCard(it, onAbout) } }
        feed.cta?.let { item { HomeInfoCard(it, onMusic) } }
        // The footer is always the last item, even for an empty feed.
        item {
            LegalFooter(
                onPrivacy = onPrivacy,
                onTerms = onTerms,
                onCookies = onCookies,
                onGuidelines = onGuidelines,
                onCopyright = onCopyright,
            )
        }
    }
}

/** A header and the songs in rows of two; playing one queues the whole section. */
private fun LazyListScope.songSection(
    name: String,
    title: String,
    songs: List<Song>,
    playbackState: PlaybackUiState,
    onSongClick: (Song) -> Unit,
    onSongPlay: (Song, List<Song>) -> Unit,
) {
    // An empty list adds nothing, not even its header.
    if (songs.isEmpty()) return
    item { SectionHeader(title) }
    // Pairs of songs; for example, 5 songs give rows of 2, 2 and 1, so the last row may hold a
    // single song.
    val rows = songs.chunked(2)
    // The row builder also gets the unchunked list, which is what playing a song queues.
    val songRow = HomeSongRow(rows, onSongClick, onSongPlay, songs, playbackState)
    // A row's key is the section name, a dash and the id of the row's first song. For example, a
    // "featured" row starting with song 42 gets "featured-42", so ids within one section must be
    // distinct.
    items(
        count = rows.size,
        // A song may stand in several sections, so the key carries the section's name.
        key = HomeSongItemsKey({ "$name-" + ((it as List<*>).first() as Song).id }, rows),
        contentType = HomeSongItemsContentType(HomeSongItemsDefaultKey, rows),
    ) { index -> songRow(this, index) }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun HomeQuickActions(actions: List<HomeQuickAction>, onAction: (String) -> Unit) {
    // FlowRow wraps the chips onto new lines when they don't fit across.
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        actions.forEach { action ->
            val onClick = remember(onAction, action) { HomeQuickActionClick(onAction, action) }
            AssistChip(onClick = onClick, label = { Text(action.title) })
        }
    }
}

/** A card with the info's title, subtitle and body, and its button when it has a label and an action. */
@Composable
private fun HomeInfoCard(info: HomeInfo, onClick: (() -> Unit)? = null) {
    Surface(shape = RoundedCornerShape(16.dp), color = melvovanSurface, modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(info.title, color = melvovanTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            info.subtitle?.let { Text(it, color = melvovanTextSecondary, fontSize = 13.sp) }
            info.body?.let { Text(it, color = melvovanTextSecondary) }
            // Both conditions must hold. The archive, streak, weekly and achievement cards are
            // passed no click handler, so they never show a button.
            if (info.buttonLabel != null && onClick != null) {
                Button(onClick = onClick) { Text(info.buttonLabel) }
            }
        }
    }
}

/** A blog post's title and excerpt; tapping it opens the post. */
@Composable
internal fun BlogArchiveCard(title: String, excerpt: String, onClick: () -> Unit) {
    // The whole card is the tap target, not just its title.
    Surface(
        shape = RoundedCornerShape(16.dp),
        color = melvovanSurface,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(title, color = melvovanTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text(excerpt, color = melvovanTextSecondary, fontSize = 13.sp)
        }
    }
}
