/*
 * Renders the community screens: the blog list, a blog post with its threaded comments, and the
 * memory wall of status posts. Each screen is a LazyColumn on screenModifier's full-size
 * background, with 12.dp spacing, whose items come from a row builder made from the list and
 * callbacks. Cards share CommunityCard's styling and AuthorName's profile link. The screens own no
 * data: they read CommunityUiState or a BlogDetailDto and report likes, comments, edits, deletes,
 * profile opens and playback through callbacks. They keep only transient flags, such as an open
 * comment box or dialog, in remember. Wall posts may name a song by a [song:slug] shortcode, which
 * the cards strip from the text and show as a play row.
 */
package com.melvovan.app.ui.content

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.melvovan.app.data.remote.dto.BlogCommentDto
import com.melvovan.app.data.remote.dto.BlogDetailDto
import com.melvovan.app.data.remote.dto.BlogSummaryDto
import com.melvovan.app.data.remote.dto.ProfileStatusDto
import com.melvovan.app.data.remote.dto.SongDto
import com.melvovan.app.data.remote.dto.UserSummaryDto
import com.melvovan.app.ui.auth.AuthUiState
import com.melvovan.app.ui.components.KvActionBar
import com.melvovan.app.ui.components.LoadingContent
import com.melvovan.app.ui.components.MoodChip
import com.melvovan.app.ui.components.ownerPostActions
import com.melvovan.app.ui.content.ComposableSingletonsCommunityScreens as Parts
import com.melvovan.app.ui.content.CommunityScreensBlogDetailScreenLambdaLambdaInlinedItemsDefaultClosure24x23x1 as CommentType
import com.melvovan.app.ui.content.CommunityScreensBlogDetailScreenLambdaLambdaInlinedItemsDefaultClosure24x23x2 as CommentKeys
import com.melvovan.app.ui.content.CommunityScreensBlogDetailScreenLambdaLambdaInlinedItemsDefaultClosure24x23x3 as CommentTypes
import com.melvovan.app.ui.content.CommunityScreensBlogDetailScreenLambdaLambdaInlinedItemsDefaultClosure24x23x4 as CommentRow
import com.melvovan.app.ui.content.CommunityScreensBlogScreenLambdaLambdaInlinedItemsDefaultClosure4x3x1 as PostType
import com.melvovan.app.ui.content.CommunityScreensBlogScreenLambdaLambdaInlinedItemsDefaultClosure4x3x2 as PostKeys
import com.melvovan.app.ui.content.CommunityScreensBlogScreenLambdaLambdaInlinedItemsDefaultClosure4x3x3 as PostTypes
import com.melvovan.app.ui.content.CommunityScreensBlogScreenLambdaLambdaInlinedItemsDefaultClosure4x3x4 as PostRow
import com.melvovan.app.ui.content.CommunityScreensWallScreenLambdaLambdaInlinedItemsDefaultClosure78x77x1 as StatusType
import com.melvovan.app.ui.content.CommunityScreensWallScreenLambdaLambdaInlinedItemsDefaultClosure78x77x2 as StatusKeys
import com.melvovan.app.ui.content.CommunityScreensWallScreenLambdaLambdaInlinedItemsDefaultClosure78x77x3 as StatusTypes
import com.melvovan.app.ui.content.CommunityScreensWallScreenLambdaLambdaInlinedItemsDefaultClosure78x77x4 as StatusRow
import com.melvovan.app.ui.theme.melvovanAccent
import com.melvovan.app.ui.theme.melvovanBackground
import com.melvovan.app.ui.theme.melvovanSurfaceRaised
import com.melvovan.app.ui.theme.melvovanTextPrimary
import com.melvovan.app.ui.theme.melvovanTextSecondary

/**
 * How a wall post's text names a song: the composer appends it (withSongShortcode) and the server
 * attaches that song to the post as attached_song.
 */
fun songShortcode(song: SongDto): String = "[song:${song.slug}]"

/** Text in a wall post that names its song; the card shows the song instead. */
internal val songShortcodes = Regex("""\[song:[^\]]*]""")

/** The blog: a header, then one card per post; a card opens its post by slug. */
@Composable
fun BlogScreen(state: CommunityUiState, onOpen: (String) -> Unit) {
    // The list is read once per composition, so the row builder and the item count always agree on
    // size.
    val posts = state.blog
    // The builder is made from the posts and onOpen, and each items slot below calls it with its
    // index.
    val row = PostRow(posts, onOpen)
    LazyColumn(screenModifier(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // The header is its own lazy item ahead of the posts; items still hands the row builder
        // 0-based indices into posts.
        item(content = Parts.blogHeader)
        // Lazy-list keys must be unique within the list. The key function here is made from the
        // slug property, and the content type comes from PostTypes over the same list.
        items(posts.size, PostKeys(BlogSummaryDto::slug, posts), PostTypes(PostType, posts)) { index -> row(this, index) }
    }
}

@Composable
fun BlogCard(post: BlogSummaryDto, onOpen: (String) -> Unit) {
    // The modifier goes to CommunityCard ahead of fillMaxWidth, so the whole card is the tap
    // target.
    CommunityCard(Modifier.clickable { onOpen(post.slug) }) {
        // A null category hides the label. uppercase() is locale-independent, so "news" always
        // shows as "NEWS".
        post.category?.let { Text(it.uppercase(), color = melvovanAccent, fontSize = 11.sp, fontWeight = FontWeight.Bold) }
        Text(post.title, color = melvovanTextPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        // Long excerpts are cut at three lines.
        Text(post.excerpt, color = melvovanTextSecondary, fontSize = 13.sp, maxLines = 3)
    }
}

/**
 * One post with its comment thread. Signed in, a comment box sits above the thread and each
 * comment can be replied to; signed out, a Sign in button takes the box's place.
 */
@Composable
fun BlogDetailScreen(
    detail: BlogDetailDto?,
    authState: AuthUiState,
    onLogin: () -> Unit,
    onOpenProfile: (String) -> Unit,
    onPostComment: (String, Int?) -> Unit,
) {
    // A null detail shows the loading text. Returning LoadingContent's Unit ends the function, so
    // nothing below runs.
    if (detail == null) return LoadingContent("Loading...")
    // A missing comment list counts as empty, giving zero comment items.
    val comments = detail.comments.orEmpty()
    // The builder is made once from the comments, auth state and callbacks; each comment item
    // below calls it with its index.
    val row = CommentRow(comments, authState, onOpenProfile, onPostComment)
    LazyColumn(screenModifier(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                detail.category?.let { Text(it.uppercase(), color = melvovanAccent, fontSize = 11.sp, fontWeight = FontWeight.Bold) }
                Text(detail.title, color = melvovanTextPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                Text(detail.content, color = melvovanTextPrimary, fontSize = 15.sp, lineHeight = 23.sp)
            }
        }
        // The top-level box calls onPostComment with null for its Int argument. Only LoggedIn
        // counts as signed in, so any other auth state gets the button instead.
        item {
            if (authState is AuthUiState.LoggedIn) {
                CommentBox(Parts.blogCommentHint, Parts.postCommentLabel, Parts.cancelCommentLabel) { onPostComment(it, null) }
            } else {
                Button(onClick = onLogin, content = Parts.signInLabel)
            }
        }
        // Comment keys come from the id property, so ids must be unique within the list.
        items(comments.size, CommentKeys(BlogCommentDto::id, comments), CommentTypes(CommentType, comments)) { index -> row(this, index) }
    }
}

/** A comment with its replies nested inside; a reply to a reply continues the same thread. */
@Composable
fun BlogCommentCard(comment: BlogCommentDto, authState: AuthUiState, onOpenProfile: (String) -> Unit, onReply: (String) -> Unit) {
    // The flag is per card: each comment and each nested reply keeps its own, so opening one reply
    // box leaves the others closed.
    var replying by remember { mutableStateOf(false) }
    CommunityCard {
        AuthorName(comment.author, onOpenProfile)
        Text(comment.content, color = melvovanTextPrimary, fontSize = 14.sp, lineHeight = 20.sp)
        // Signed-out users see neither Reply nor the box.
        if (authState is AuthUiState.LoggedIn) {
            if (replying) {
                // Cancel and submit both close the box. Closing drops the draft, because
                // CommentBox's state leaves composition with it.
                CommentBox(Parts.replyHint, Parts.replyLabel, Parts.cancelReplyLabel, { replying = false }) {
                    onReply(it)
                    replying = false
                }
            } else {
                TextButton(onClick = { replying = true }, content = Parts.replyLabel)
            }
        }
        // Each reply is another BlogCommentCard nested inside this one, and the same onReply is
        // passed down. A reply typed under a nested reply therefore reaches the callback given to
        // the top-level card. Nesting depth is limited only by the data.
        comment.replies.orEmpty().forEach { reply -> BlogCommentCard(reply, authState, onOpenProfile, onReply) }
    }
}

/** The memory wall: recent public posts, or a card saying there are none yet. */
@Composable
fun WallScreen(
    state: CommunityUiState,
    statusSongs: List<SongDto>,
    onLike: (Int) -> Unit,
    onComment: (Int, String) -> Unit,
    onEdit: (Int, String, String, Boolean) -> Unit,
    onDelete: (Int) -> Unit,
    onOpenProfile: (String) -> Unit,
    onPlaySong: (SongDto, List<SongDto>) -> Unit,
) {
    // The builder is made from the statuses, statusSongs and every callback; each status item
    // below calls it with its index.
    val statuses = state.memoryWall
    val row = StatusRow(statuses, statusSongs, onLike, onComment, onEdit, onDelete, onOpenProfile, onPlaySong)
    LazyColumn(screenModifier(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item(content = Parts.wallHeader)
        // The empty card shows only when the list is empty and loading has finished. While
        // loading, an empty wall shows just the header.
        if (statuses.isEmpty() && !state.loading) item(content = Parts.emptyWallCard)
        // Status keys come from the id property, so ids must be unique within the wall.
        items(statuses.size, StatusKeys(ProfileStatusDto::id, statuses), StatusTypes(StatusType, statuses)) { index -> row(this, index) }
    }
}

/**
 * The labels are built once at file level, and every wall post's StatusCard receives these same
 * labels.
 */
private val wallLabels = PostCardLabels(
    Parts.commentHint, Parts.commentLabel, Parts.editTitle, Parts.saveLabel,
    Parts.cancelEditLabel, Parts.deleteTitle, Parts.deleteText, Parts.deleteLabel, Parts.keepLabel,
)

/**
 * One wall post, its song found in statusSongs when the server attached none; its owner edits
 * the whole text, and an edit keeps the post public (the wall only holds public posts).
 */
@Composable
fun MemoryWallStatusCard(
    status: ProfileStatusDto,
    statusSongs: List<SongDto>,
    onLike: (Int) -> Unit,
    onComment: (Int, String) -> Unit,
    onEdit: (Int, String, String, Boolean) -> Unit,
    onDelete: (Int) -> Unit,
    onOpenProfile: (String) -> Unit,
    onPlaySong: (SongDto, List<SongDto>) -> Unit,
) {
    // The song comes from attachedSong first, otherwise from the first statusSongs entry whose
    // shortcode is a substring of the content. For example, content "rainy day [song:rain]" finds
    // the song with slug "rain". An edit sends status.mood unchanged, and mine comes from
    // status.isOwner.
    StatusCard(
        status, statusSongs, status.isOwner, wallLabels, { onLike(status.id) }, { onComment(status.id, it) },
        { onEdit(status.id, it, status.mood, true) }, { onDelete(status.id) }, onOpenProfile, onPlaySong,
        song = status.attachedSong ?: statusSongs.firstOrNull { songShortcode(it) in status.content }, editText = status.content,
    )
}

/** The labels of a post card's comment box and its edit and delete dialogs. */
internal class PostCardLabels(
    val commentHint: @Composable () -> Unit,
    val comment: @Composable RowScope.() -> Unit,
    val editTitle: @Composable () -> Unit,
    val save: @Composable RowScope.() -> Unit,
    val cancel: @Composable RowScope.() -> Unit,
    val deleteTitle: @Composable () -> Unit,
    val deleteText: @Composable () -> Unit,
    val delete: @Composable RowScope.() -> Unit,
    val keep: @Composable RowScope.() -> Unit,
)

/**
 * One wall post: author, mood, text, its [song] (played with [songs] as the queue when they hold
 * it), the like/comment bar, the comments and, when [mine], Edit (from [editText], by default the
 * text without the song's name) and Delete (which asks first).
 */
@Composable
internal fun StatusCard(
    status: ProfileStatusDto,
    songs: List<SongDto>,
    mine: Boolean,
    labels: PostCardLabels,
    onLike: () -> Unit,
    onComment: (String) -> Unit,
    onEdit: (String) -> Unit,
    onDelete: () -> Unit,
    onOpenProfile: (String) -> Unit,
    onPlaySong: (SongDto, List<SongDto>) -> Unit,
    song: SongDto? = status.attachedSong,
    editText: String = status.content.replace(songShortcodes, "").trim(),
) {
    /**
     * These are three independent flags, for the comment box, the edit dialog and the delete
     * dialog. All three reset if the card leaves composition.
     */
    var commenting by remember { mutableStateOf(false) }
    var editing by remember { mutableStateOf(false) }
    var deleting by remember { mutableStateOf(false) }
    CommunityCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The weighted column pushes MoodChip to the right even when author is null and the
            // column stays empty.
            Column(Modifier.weight(1f)) { status.author?.let { AuthorName(it, onOpenProfile) } }
            MoodChip(status.mood, status.moodLabel, status.moodIcon)
        }
        // Shortcodes are removed for display only. "Hi [song:x] there" becomes "Hi  there",
        // keeping the inner double space, and "[song:x]" alone becomes "". Each match stops at the
        // first ']'.
        Text(status.content.replace(songShortcodes, "").trim(), color = melvovanTextPrimary, fontSize = 14.sp, lineHeight = 20.sp)
        if (song != null) {
            // Membership is checked by id, not by object equality. With song id 7, songs [3, 7, 9]
            // queue all three; with [3, 9] the queue is just [7].
            SongPlayRow(song.title, song, songs.takeIf { list -> list.any { it.id == song.id } } ?: listOf(song), onPlaySong)
        }
        // Comment toggles the box, so a second tap closes it and loses its draft. Edit and Delete
        // only raise flags for the dialogs below. Non-owners get no actions, and therefore no
        // overflow button.
        KvActionBar(
            status.isLiked, status.likeCount, status.commentCount,
            onLike = onLike,
            onComment = { commenting = !commenting },
            actions = if (mine) ownerPostActions(onEdit = { editing = true }, onDelete = { deleting = true }) else emptyList(),
        )
        // Every comment is listed as "name: text", with no paging or limit.
        status.comments.forEach { comment ->
            Text("${comment.author.displayName}: ${comment.content}", color = melvovanTextSecondary, fontSize = 13.sp)
        }
        // Submitting sends the trimmed text and closes the box.
        if (commenting) {
            CommentBox(labels.commentHint, labels.comment) {
                onComment(it)
                commenting = false
            }
        }
    }
    /**
     * draft is remembered inside this branch, so it is dropped when the dialog closes and each
     * reopening starts again from editText. A change to editText while the dialog is open does not
     * reset it.
     */
    if (editing) {
        var draft by remember { mutableStateOf(editText) }
        // Save closes the dialog, then calls onEdit with the draft exactly as typed. Cancel or
        // dismissing leaves the post unchanged.
        AlertDialog(
            onDismissRequest = { editing = false },
            confirmButton = { TextButton(onClick = { editing = false; onEdit(draft) }, content = labels.save) },
            dismissButton = { TextButton(onClick = { editing = false }, content = labels.cancel) },
            title = labels.editTitle,
            text = { OutlinedTextField(draft, { draft = it }, Modifier.fillMaxWidth()) },
            containerColor = melvovanSurfaceRaised,
            // Full width, as the account deletion's dialog: a text field never settles at the platform's width.
            properties = DialogProperties(usePlatformDefaultWidth = false),
        )
    }
    /**
     * Only the confirm button calls onDelete; Keep, an outside tap or back just close the dialog.
     */
    if (deleting) {
        AlertDialog(
            onDismissRequest = { deleting = false },
            confirmButton = { TextButton(onClick = { deleting = false; onDelete() }, content = labels.delete) },
            dismissButton = { TextButton(onClick = { deleting = false }, content = labels.keep) },
            title = labels.deleteTitle,
            text = labels.deleteText,
            containerColor = melvovanSurfaceRaised,
        )
    }
}

/**
 * Every screen here uses this full-size modifier on the app background for its LazyColumn.
 */
@Composable
internal fun screenModifier(): Modifier = Modifier.fillMaxSize().background(melvovanBackground)

@Composable
internal fun CommunityCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // The caller's modifier is applied first. Children get 16.dp padding and 8.dp gaps.
    Card(
        modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = melvovanSurfaceRaised),
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp), content = content)
    }
}

@Composable
private fun AuthorName(author: UserSummaryDto, onOpenProfile: (String) -> Unit) {
    // Shows displayName but opens the profile by username, which is what onOpenProfile receives.
    Text(
        author.displayName,
        Modifier.clickable { onOpenProfile(author.username) },
        color = melvovanAccent,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

/** A post's or profile's song: a play icon, [title] and the artist; a tap plays it with [queue]. */
@Composable
internal fun SongPlayRow(title: String, song: SongDto, queue: List<SongDto>, onPlaySong: (SongDto, List<SongDto>) -> Unit) {
    // The whole row is the tap target. title is separate from song so the caller chooses the
    // label; StatusCard passes song.title.
    Row(Modifier.clickable { onPlaySong(song, queue) }, Arrangement.spacedBy(8.dp), Alignment.CenterVertically) {
        Icon(Icons.Filled.PlayCircle, "Play", tint = melvovanAccent)
        Text(title, color = melvovanTextPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        Text(song.artist, color = melvovanTextSecondary, fontSize = 12.sp)
    }
}

/** A text box with a submit button (enabled once something is written) and an optional cancel. */
@Composable
internal fun CommentBox(
    placeholder: @Composable () -> Unit,
    submitLabel: @Composable RowScope.() -> Unit,
    cancelLabel: (@Composable RowScope.() -> Unit)? = null,
    onCancel: () -> Unit = {},
    onSubmit: (String) -> Unit,
) {
    // The draft is local to this box and is cleared after either submit or cancel.
    var draft by remember { mutableStateOf("") }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(draft, { draft = it }, Modifier.fillMaxWidth(), placeholder = placeholder)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Disabled while blank, so whitespace-only text cannot be sent. Submit passes the
            // trimmed text, so "  nice  " becomes "nice", then empties the box.
            Button(onClick = { onSubmit(draft.trim()); draft = "" }, enabled = draft.isNotBlank(), content = submitLabel)
            // Without cancelLabel there is no cancel button, and onCancel's default does nothing.
            if (cancelLabel != null) TextButton(onClick = { draft = ""; onCancel() }, content = cancelLabel)
        }
    }
}
