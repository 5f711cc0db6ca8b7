/*
 * Renders a search screen that toggles between keyword search over songs, blog posts and users
 * and, when eisyaEnabled is true, a chat pane for the Eisya Nadra assistant. SearchScreen keeps
 * the typed query, the mode string and the chat draft in saveable state. It reports query edits
 * upward through onQueryChanged and draws whichever SearchUiState the caller passes back. Chat
 * input goes out through onEisyaSubmit, and the caller supplies the message list and loading flag.
 * Result rows share the SearchRow card, and each click is forwarded to a caller lambda.
 */
package com.melvovan.app.ui.search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvovan.app.data.model.SearchPost
import com.melvovan.app.data.model.SearchSong
import com.melvovan.app.data.model.SearchUser
import com.melvovan.app.ui.components.EmptyContent
import com.melvovan.app.ui.components.ErrorContent
import com.melvovan.app.ui.components.LoadingContent
import com.melvovan.app.ui.components.SectionHeader
import com.melvovan.app.ui.theme.melvovanAccent
import com.melvovan.app.ui.theme.melvovanBackground
import com.melvovan.app.ui.theme.melvovanSurface
import com.melvovan.app.ui.theme.melvovanTextPrimary
import com.melvovan.app.ui.theme.melvovanTextSecondary

/**
 * State flows one way here: the caller owns uiState, the chat messages and eisyaLoading, while
 * this function owns only what the user is typing and which mode is showing. Results appear only
 * after the caller reacts to onQueryChanged or onRetry and recomposes with a new uiState.
 */
@Composable
fun SearchScreen(
    uiState: SearchUiState,
    eisyaEnabled: Boolean,
    eisyaMessages: List<EisyaChatMessage>,
    eisyaLoading: Boolean,
    onQueryChanged: (String) -> Unit,
    onEisyaSubmit: (String) -> Unit,
    onRetry: (String) -> Unit,
    onSongClick: (Int) -> Unit,
    onBlogClick: (String) -> Unit,
    onUserClick: (String) -> Unit
) {
    // Saved across configuration changes. It drives the LaunchedEffect below and is also reused as
    // the argument for onRetry and in the empty-results message.
    var query by rememberSaveable { mutableStateOf("") }
    // Holds only "search" or "eisya". It is not reset when eisyaEnabled turns false, so the chat
    // pane reappears with its draft if the flag later turns true again.
    var mode by rememberSaveable { mutableStateOf("search") }
    // The draft lives here rather than inside EisyaPane, so text typed in the chat survives when
    // the user switches to search mode and EisyaPane leaves composition.
    var eisyaInput by rememberSaveable { mutableStateOf("") }

    // Re-runs the search whenever the query changes while in search mode
    LaunchedEffect(query) {
        // The effect is keyed only on query, and mode is read when it starts. Switching from chat
        // back to search therefore does not resend the current query. The first composition sends
        // the initial empty string, and a restored query is sent again after recreation.
        if (mode == "search") {
            onQueryChanged(query)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(melvovanBackground)
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(14.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The filled Button marks the active mode and the OutlinedButton marks the other. With
            // the flag off, only a single Search button is drawn, whatever mode holds.
            if (!eisyaEnabled) {
                Button(
                    onClick = { mode = "search" },
                    modifier = Modifier.weight(1f)
                ) { Text("Search") }
            } else if (mode == "search") {
                Button(
                    onClick = { mode = "search" },
                    modifier = Modifier.weight(1f)
                ) { Text("Search") }
                OutlinedButton(
                    onClick = { mode = "eisya" },
                    modifier = Modifier.weight(1f)
                ) { Text("Eisya Nadra") }
            } else {
                OutlinedButton(
                    onClick = { mode = "search" },
                    modifier = Modifier.weight(1f)
                ) { Text("Search") }
                Button(
                    onClick = { mode = "eisya" },
                    modifier = Modifier.weight(1f)
                ) { Text("Eisya Nadra") }
            }
        }
        Spacer(Modifier.height(12.dp))

        // Both conditions are needed. A stale "eisya" mode with the flag off falls through to the
        // search field.
        if (eisyaEnabled && mode == "eisya") {
            EisyaPane(
                messages = eisyaMessages,
                input = eisyaInput,
                loading = eisyaLoading,
                onInputChange = { eisyaInput = it },
                onSubmit = {
                    val trimmed = eisyaInput.trim()
                    if (trimmed.isNotEmpty()) {
                        // Trimming comes before the empty check, so a draft of only spaces sends
                        // nothing and stays in the field. For example, " hi " is sent as "hi" and
                        // the draft is then cleared. onSubmit does not check loading itself; both
                        // of its callers in EisyaPane do.
                        onEisyaSubmit(trimmed)
                        eisyaInput = ""
                    }
                }
            )
        } else {
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Search songs, blogs, or users") },
            leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = melvovanTextPrimary,
                unfocusedTextColor = melvovanTextPrimary,
                focusedBorderColor = melvovanAccent,
                unfocusedBorderColor = melvovanSurface,
                focusedLeadingIconColor = melvovanAccent,
                unfocusedLeadingIconColor = melvovanTextSecondary,
                focusedPlaceholderColor = melvovanTextSecondary,
                unfocusedPlaceholderColor = melvovanTextSecondary
            )
        )
        Spacer(Modifier.height(16.dp))

        // Each SearchUiState gets its own full-area content. Idle shows a hint, Loading a spinner,
        // Empty a message, Error a message with a retry that reruns the current query, and Success
        // the grouped results.
        when (uiState) {
            SearchUiState.Idle -> {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(
                        "Search by song, blog post, or username.",
                        color = melvovanTextSecondary
                    )
                }
            }

            SearchUiState.Loading -> LoadingContent()
            // The message quotes the text currently in the field, read at recomposition time.
            SearchUiState.Empty ->
                EmptyContent("No results match \"$query\".")

            is SearchUiState.Error -> ErrorContent(uiState.message) { onRetry(query) }
            is SearchUiState.Success -> {
                val results = uiState.results
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // A section, including its header, is left out entirely when its list is
                    // empty, so no header ever reads "0 matching".
                    if (results.songs.isNotEmpty()) {
                        item {
                            SectionHeader(
                                "Songs",
                                "${results.songs.size} matching songs",
                                Modifier.padding(bottom = 6.dp)
                            )
                        }
                        // songRow is called with the item scope and the row index, and onSongClick
                        // is passed into it.
                        val songRow = SearchScreenSearchScreenLambdaLambdaLambdaInlinedItemsDefaultClosure47x46x45x4(results.songs, onSongClick)
                        // Keys must be unique across the whole LazyColumn. The "song-", "post-"
                        // and "user-" prefixes keep a post slug and a username that are both
                        // "jazz" apart as "post-jazz" and "user-jazz". Two songs with the same id
                        // would still collide.
                        items(
                            results.songs.size,
                            key = SearchScreenSearchScreenLambdaLambdaLambdaInlinedItemsDefaultClosure47x46x45x2({ "song-${(it as SearchSong).id}" }, results.songs),
                            contentType = SearchScreenSearchScreenLambdaLambdaLambdaInlinedItemsDefaultClosure47x46x45x3(SearchScreenSearchScreenLambdaLambdaLambdaInlinedItemsDefaultClosure47x46x45x1, results.songs)
                        ) { i -> songRow(this, i) }
                    }
                    if (results.posts.isNotEmpty()) {
                        item {
                            SectionHeader(
                                "Blog Posts",
                                "${results.posts.size} matching posts",
                                Modifier.padding(top = 8.dp, bottom = 6.dp)
                            )
                        }
                        val postRow = SearchScreenSearchScreenLambdaLambdaLambdaInlinedItemsDefaultClosure47x46x45x8(results.posts, onBlogClick)
                        // Posts are keyed by slug rather than a numeric id.
                        items(
                            results.posts.size,
                            key = SearchScreenSearchScreenLambdaLambdaLambdaInlinedItemsDefaultClosure47x46x45x6({ "post-${(it as SearchPost).slug}" }, results.posts),
                            contentType = SearchScreenSearchScreenLambdaLambdaLambdaInlinedItemsDefaultClosure47x46x45x7(SearchScreenSearchScreenLambdaLambdaLambdaInlinedItemsDefaultClosure47x46x45x5, results.posts)
                        ) { i -> postRow(this, i) }
                    }
                    if (results.users.isNotEmpty()) {
                        item {
                            SectionHeader(
                                "People",
                                "${results.users.size} matching users",
                                Modifier.padding(top = 8.dp, bottom = 6.dp)
                            )
                        }
                        val userRow = SearchScreenSearchScreenLambdaLambdaLambdaInlinedItemsDefaultClosure47x46x45x12(results.users, onUserClick)
                        // Users are keyed by username, the same value shown after "@" in
                        // SearchUserRow.
                        items(
                            results.users.size,
                            key = SearchScreenSearchScreenLambdaLambdaLambdaInlinedItemsDefaultClosure47x46x45x10({ "user-${(it as SearchUser).username}" }, results.users),
                            contentType = SearchScreenSearchScreenLambdaLambdaLambdaInlinedItemsDefaultClosure47x46x45x11(SearchScreenSearchScreenLambdaLambdaLambdaInlinedItemsDefaultClosure47x46x45x9, results.users)
                        ) { i -> userRow(this, i) }
                    }
                }
            }
        }
        }
    }
}

@Composable
private fun EisyaPane(
    messages: List<EisyaChatMessage>,
    input: String,
    loading: Boolean,
    onInputChange: (String) -> Unit,
    onSubmit: () -> Unit
) {
    val listState = rememberLazyListState()
    // Counts the list rows, including the thinking row. With 3 messages while loading, this gives
    // 4, and the list scrolls to index 3, the spinner. When the reply arrives and loading stops,
    // there are 4 messages and 0 extra rows. The count stays 4, so the effect does not rerun, and
    // index 3 is now the reply. If loading stops with no new message, the count drops to 3 and the
    // list scrolls to index 2.
    val visibleItems = messages.size + if (loading) 1 else 0
    LaunchedEffect(visibleItems) {
        if (visibleItems > 0) {
            listState.animateScrollToItem(visibleItems - 1)
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        SectionHeader("Eisya Nadra", "Melvovan Assistant")
        // weight(1f) lets the message list take the space left over, which keeps the input row
        // pinned at the bottom of the Column.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(top = 12.dp),
            state = listState,
            contentPadding = PaddingValues(bottom = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            val messageRow = SearchScreenEisyaPaneLambdaLambdaLambdaInlinedItemsDefaultClosure56x52x51x4(messages)
            // No key is given, so message rows are identified by their position in the list.
            items(
                messages.size,
                contentType = SearchScreenEisyaPaneLambdaLambdaLambdaInlinedItemsDefaultClosure56x52x51x3(SearchScreenEisyaPaneLambdaLambdaLambdaInlinedItemsDefaultClosure56x52x51x1, messages)
            ) { i -> messageRow(this, i) }
            // The thinking row is always the last item, which matches the extra 1 counted in
            // visibleItems.
            if (loading) {
                item {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(modifier = Modifier.padding(end = 8.dp), color = melvovanAccent)
                        Text("Eisya Nadra is thinking...", color = melvovanTextSecondary)
                    }
                }
            }
        }
        // imePadding lifts the input row above the on-screen keyboard while it is open.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .imePadding()
                .padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            // The field grows from one line up to four lines, and is capped at 120dp tall.
            OutlinedTextField(
                value = input,
                onValueChange = onInputChange,
                modifier = Modifier
                    .weight(1f)
                    .heightIn(max = 120.dp),
                placeholder = { Text("Ask Eisya Nadra...") },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                keyboardActions = KeyboardActions(onSend = {
                    if (input.isNotBlank() && !loading) onSubmit()
                }),
                maxLines = 4,
                minLines = 1,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = melvovanTextPrimary,
                    unfocusedTextColor = melvovanTextPrimary,
                    focusedBorderColor = melvovanAccent,
                    unfocusedBorderColor = melvovanSurface,
                    focusedPlaceholderColor = melvovanTextSecondary,
                    unfocusedPlaceholderColor = melvovanTextSecondary
                )
            )
            // Disabled while a reply is loading, so only one request is outstanding from this pane
            // at a time.
            Button(
                onClick = onSubmit,
                enabled = input.isNotBlank() && !loading
            ) { Text("Ask") }
        }
    }
}

/**
 * The isUser flag alone decides the label, the colours and the side of the row. User bubbles use
 * the accent fill with background-coloured text and are aligned to the end.
 */
@Composable
internal fun EisyaMessageBubble(message: EisyaChatMessage) {
    val ownMessage = message.isUser
    val label = if (ownMessage) "You" else "Eisya Nadra"
    val bubbleColor = if (ownMessage) melvovanAccent else melvovanSurface
    val textColor = if (ownMessage) melvovanBackground else melvovanTextPrimary
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (ownMessage) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // At 86% of the width, each bubble leaves a gap on the opposite side, which makes the
        // sender's side visible.
        Surface(
            modifier = Modifier.fillMaxWidth(0.86f),
            color = bubbleColor
        ) {
            Column(Modifier.padding(14.dp)) {
                Text(label, color = textColor, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                Text(
                    message.text,
                    modifier = Modifier.padding(top = 5.dp),
                    color = textColor,
                    fontSize = 14.sp,
                    lineHeight = 20.sp
                )
            }
        }
    }
}

/**
 * Shows the title above the artist. The row has no id of its own; the caller's onClick already
 * carries it.
 */
@Composable
internal fun SearchSongRow(
    song: SearchSong,
    onClick: () -> Unit
) {
    SearchRow(onClick = onClick) {
        Text(song.title, color = melvovanTextPrimary, fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold)
        Text(song.artist, modifier = Modifier.padding(top = 4.dp),
            color = melvovanTextSecondary, fontSize = 12.sp)
    }
}

/**
 * The excerpt is limited to two lines, so long posts keep rows compact.
 */
@Composable
internal fun SearchPostRow(
    post: SearchPost,
    onClick: () -> Unit
) {
    SearchRow(onClick = onClick) {
        Text(post.title, color = melvovanTextPrimary, fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold)
        Text(post.excerpt, modifier = Modifier.padding(top = 4.dp),
            color = melvovanTextSecondary, fontSize = 12.sp,
            maxLines = 2)
    }
}

/**
 * Shows the display name, then the "@"-prefixed username in the accent colour, then the tagline if
 * there is one.
 */
@Composable
internal fun SearchUserRow(
    user: SearchUser,
    onClick: () -> Unit
) {
    SearchRow(onClick = onClick) {
        Text(user.displayName, color = melvovanTextPrimary, fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold)
        Text(
            "@${user.username}",
            modifier = Modifier.padding(top = 4.dp),
            color = melvovanAccent,
            fontSize = 12.sp
        )
        // A blank tagline is left out, so no empty padded line appears.
        if (user.tagline.isNotBlank()) {
            Text(user.tagline, modifier = Modifier.padding(top = 4.dp),
                color = melvovanTextSecondary, fontSize = 12.sp,
                maxLines = 2)
        }
    }
}

/**
 * Shared card for every result row. A null onClick leaves the card unclickable, although every row
 * in this screen passes a non-null onClick.
 */
@Composable
private fun SearchRow(
    onClick: (() -> Unit)?,
    content: @Composable () -> Unit
) {
    // then() with an empty Modifier adds nothing, so the click handler and its ripple are attached
    // only when onClick is present.
    val modifier = Modifier
        .fillMaxWidth()
        .then(
            if (onClick != null)
                Modifier.clickable(onClick = onClick)
            else Modifier
        )
    Surface(modifier = modifier, color = melvovanSurface) {
        Column(Modifier.padding(14.dp)) { content() }
    }
}
