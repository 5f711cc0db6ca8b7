package com.melvovan.app.ui.me

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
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
import com.melvovan.app.data.remote.dto.ProfileStatusDto
import com.melvovan.app.data.remote.dto.SongDto
import com.melvovan.app.ui.auth.AuthUiState
import com.melvovan.app.ui.components.moodDisplayLabel
import com.melvovan.app.ui.components.moodIcons
import com.melvovan.app.ui.content.CommunityCard
import com.melvovan.app.ui.content.CommunityUiState
import com.melvovan.app.ui.content.PostCardLabels
import com.melvovan.app.ui.content.StatusCard
import com.melvovan.app.ui.content.screenModifier
import com.melvovan.app.ui.content.songShortcode
import com.melvovan.app.ui.content.songShortcodes
import com.melvovan.app.ui.me.ComposableSingletons as Parts
import com.melvovan.app.ui.me.MeScreenLoggedInMeLambdaLambdaInlinedItemsDefaultClosure16x15x1 as StatusType
import com.melvovan.app.ui.me.MeScreenLoggedInMeLambdaLambdaInlinedItemsDefaultClosure16x15x2 as StatusKeys
import com.melvovan.app.ui.me.MeScreenLoggedInMeLambdaLambdaInlinedItemsDefaultClosure16x15x3 as StatusTypes
import com.melvovan.app.ui.me.MeScreenLoggedInMeLambdaLambdaInlinedItemsDefaultClosure16x15x4 as StatusRow
import com.melvovan.app.ui.me.MeScreenWallComposerLambdaLambdaLambdaInlinedItemsDefaultClosure152x151x150x1 as SongType
import com.melvovan.app.ui.me.MeScreenWallComposerLambdaLambdaLambdaInlinedItemsDefaultClosure152x151x150x2 as SongKeys
import com.melvovan.app.ui.me.MeScreenWallComposerLambdaLambdaLambdaInlinedItemsDefaultClosure152x151x150x3 as SongTypes
import com.melvovan.app.ui.me.MeScreenWallComposerLambdaLambdaLambdaInlinedItemsDefaultClosure152x151x150x4 as SongRow
import com.melvovan.app.ui.theme.melvovanAccent
import com.melvovan.app.ui.theme.melvovanAccentSoft
import com.melvovan.app.ui.theme.melvovanTextPrimary
import com.melvovan.app.ui.theme.melvovanTextSecondary

private val meLabels = PostCardLabels(
    Parts.commentHint, Parts.commentLabel, Parts.editTitle, Parts.saveLabel, Parts.cancelEditLabel,
    Parts.deleteTitle, Parts.deleteText, Parts.deleteLabel, Parts.keepLabel,
)

/** The moods a wall post can carry: those MoodChip knows. */
private val composerMoods = moodIcons.keys.toList()

/** The draft with [song] named at its end, in place of any song it named before. */
fun withSongShortcode(draft: String, song: SongDto): String = "${draft.replace(songShortcodes, "").trim()} ${songShortcode(song)}".trim()

@Composable
fun SectionLabel(eyebrow: String, title: String) {
    Column {
        Text(eyebrow.uppercase(), color = melvovanAccent, fontSize = 10.sp, fontWeight = FontWeight.Bold)
        Text(title, color = melvovanTextPrimary, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
fun EmptyWallCard() {
    CommunityCard(content = Parts.emptyWallText)
}

@Composable
fun ProfileCoverFallbackV2() {
    ProfileCoverFallback()
}

/** A song the composer can attach: a tap picks it. */
@Composable
fun NativeSongChoice(song: SongDto, onPick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onPick).padding(vertical = 8.dp)) {
        Text(song.title, color = melvovanTextPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        Text(song.artist, color = melvovanTextSecondary, fontSize = 12.sp)
    }
}

/** The user's own post: a post card whose edit keeps the post's song and mood. */
@Composable
fun WallStatusCard(
    status: ProfileStatusDto,
    availableSongs: List<SongDto>,
    mine: Boolean,
    onLike: (ProfileStatusDto) -> Unit,
    onComment: (ProfileStatusDto, String) -> Unit,
    onEdit: (ProfileStatusDto, String, SongDto?, Boolean) -> Unit,
    onDelete: (ProfileStatusDto) -> Unit,
    onOpenProfile: (String) -> Unit,
    onPlaySong: (SongDto, List<SongDto>) -> Unit,
) {
    StatusCard(
        status, availableSongs, mine, meLabels, { onLike(status) }, { onComment(status, it) }, { onEdit(status, it, status.attachedSong, true) },
        { onDelete(status) }, onOpenProfile, onPlaySong,
    )
}

/**
 * Me. Signed out: Sign In and Create Account. Signed in: the profile, the wall composer, the
 * user's posts (View all posts), playlists, the echo shop, echo gifts, point transfer and Sign Out.
 */
@Composable
fun MeScreen(
    authState: AuthUiState,
    state: CommunityUiState,
    onLogin: () -> Unit,
    onRegister: () -> Unit,
    onLogout: () -> Unit,
    onEditProfile: () -> Unit,
    onPostStatus: (String, String) -> Unit,
    onLike: (Int) -> Unit,
    onComment: (Int, String) -> Unit,
    onEdit: (Int, String, String, Boolean) -> Unit,
    onDelete: (Int) -> Unit,
    onOpenProfile: (String) -> Unit,
    onPlaySong: (SongDto, List<SongDto>) -> Unit,
    onViewAllPosts: () -> Unit,
    onOpenPlaylists: () -> Unit,
    onOpenPlaylist: (Int) -> Unit,
    onBuyShopItem: (Int) -> Unit,
    onSendGift: (Int, String) -> Unit,
    onTransfer: (String, Int) -> Unit,
) {
    LazyColumn(screenModifier(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        val profile = state.profile
        if (authState !is AuthUiState.LoggedIn) {
            item {
                CommunityCard {
                    NativeCardText("Me", "Sign in to see your profile, post on your wall and collect Echo Points.")
                    Button(onClick = onLogin, modifier = Modifier.fillMaxWidth(), content = Parts.signInLabel)
                    OutlinedButton(onClick = onRegister, modifier = Modifier.fillMaxWidth(), content = Parts.createAccountLabel)
                }
            }
            return@LazyColumn
        }
        state.error?.let { error -> item { Text(error, color = melvovanAccent, fontSize = 13.sp) } }
        if (profile == null) {
            item { Text("Loading...", color = melvovanTextSecondary) }
            return@LazyColumn
        }
        val songs = state.profileEditOptions?.songs.orEmpty()
        val statuses = profile.recentStatuses
        item {
            ProfileHeader(
                profile, Parts.loadingCover, Parts.errorCover, Parts.verifiedBadge, Parts.openPlaylistLabel,
                onPlaySong, onOpenPlaylist,
            ) { Surface(shape = CircleShape, color = melvovanAccentSoft, content = Parts.avatarIcon) }
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = onEditProfile) { Text("Edit Profile") }
                OutlinedButton(onClick = onOpenPlaylists) { Text("Playlists") }
            }
        }
        item { WallComposer(songs, onPostStatus) }
        item(content = Parts.wallHeader)
        if (statuses.isEmpty()) item(content = Parts.emptyWallItem)
        items(
            statuses.size,
            StatusKeys({ (it as ProfileStatusDto).id }, statuses),
            StatusTypes(StatusType, statuses),
            StatusRow(
                statuses, songs, { onLike(it.id) }, { status, text -> onComment(status.id, text) },
                { status, text, song, public -> onEdit(status.id, song?.let { withSongShortcode(text, it) } ?: text, status.mood, public) },
                { onDelete(it.id) }, onOpenProfile, onPlaySong,
            ),
        )
        item { TextButton(onClick = onViewAllPosts, content = Parts.viewAllPostsLabel) }
        state.playlists.forEach { playlist ->
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(playlist.name, Modifier.weight(1f), color = melvovanTextPrimary, fontSize = 14.sp)
                    TextButton(onClick = { onOpenPlaylist(playlist.id) }, content = Parts.openPlaylistLabel)
                }
            }
        }
        state.echoShop?.let { shop ->
            item {
                CommunityCard {
                    Text("Echo shop · ${shop.echoPoints} Echo Points", color = melvovanTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                    shop.items.forEach { item ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(item.name, color = melvovanTextPrimary, fontSize = 14.sp)
                                Text("${item.itemTypeLabel} · ${item.price} Echo Points", color = melvovanTextSecondary, fontSize = 12.sp)
                            }
                            TextButton(onClick = { onBuyShopItem(item.id) }, enabled = !item.hasPurchased) { Text(if (item.hasPurchased) "Owned" else "Buy") }
                        }
                    }
                }
            }
        }
        item { EchoGiftsAndTransfer(state, onSendGift, onTransfer) }
        item { OutlinedButton(onClick = onLogout, modifier = Modifier.fillMaxWidth(), content = Parts.signOutLabel) }
    }
}

/** Gifts and points to another user: their username, the gift dialog, and a transfer of an amount. */
@Composable
private fun EchoGiftsAndTransfer(state: CommunityUiState, onSendGift: (Int, String) -> Unit, onTransfer: (String, Int) -> Unit) {
    var receiver by remember { mutableStateOf("") }
    var amount by remember { mutableStateOf("") }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(receiver, { receiver = it }, Modifier.fillMaxWidth(), label = { Text("Send to (username)") })
        NativeEchoCollection(state.echoGifts, receiver.trim(), state.echoActionLoading, state.echoError, onSendGift)
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(amount, { amount = it.filter(Char::isDigit) }, Modifier.weight(1f), label = { Text("Echo Points") })
            Button(onClick = { onTransfer(receiver.trim(), amount.toIntOrNull() ?: 0) }, enabled = !state.echoActionLoading) { Text("Transfer") }
        }
    }
}

/**
 * Share something...: the draft, a mood, and a song picked from [songs] (its name is added to the
 * draft, Remove takes it out again); Post hands text and mood on.
 */
@Composable
private fun WallComposer(songs: List<SongDto>, onPost: (String, String) -> Unit) {
    var open by remember { mutableStateOf(false) }
    val draft = remember { mutableStateOf("") }
    val selectedSong = remember { mutableStateOf<SongDto?>(null) }
    val songPickerOpen = remember { mutableStateOf(false) }
    var mood by remember { mutableStateOf("") }
    fun close() {
        draft.value = ""
        selectedSong.value = null
        mood = ""
        open = false
    }
    CommunityCard {
        if (!open) {
            TextButton(onClick = { open = true }, modifier = Modifier.fillMaxWidth(), content = Parts.shareSomethingLabel)
            return@CommunityCard
        }
        OutlinedTextField(draft.value, { draft.value = it }, Modifier.fillMaxWidth(), placeholder = Parts.composerHint)
        Row(Modifier.horizontalScroll(rememberScrollState()), Arrangement.spacedBy(6.dp)) {
            composerMoods.forEach { value ->
                FilterChip(mood == value, { mood = if (mood == value) "" else value }, { Text(moodDisplayLabel(value)) })
            }
        }
        selectedSong.value?.let { song ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(song.title, Modifier.weight(1f), color = melvovanTextPrimary, fontSize = 13.sp)
                TextButton(onClick = { selectedSong.value = null; draft.value = draft.value.replace(songShortcodes, "").trim() }, content = Parts.removeSongLabel)
            }
        }
        TextButton(onClick = { songPickerOpen.value = true }) { Parts.addSongTitle() }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = { onPost(draft.value.trim(), mood); close() }, enabled = draft.value.isNotBlank(), content = Parts.postLabel)
            TextButton(onClick = ::close, content = Parts.cancelPostLabel)
        }
    }
    if (songPickerOpen.value) {
        AlertDialog(
            onDismissRequest = { songPickerOpen.value = false },
            confirmButton = { TextButton(onClick = { songPickerOpen.value = false }, content = Parts.closeSongPickerLabel) },
            title = Parts.addSongTitle,
            text = {
                LazyColumn(Modifier.heightIn(max = 320.dp)) {
                    items(
                        songs.size,
                        SongKeys({ (it as SongDto).id }, songs),
                        SongTypes(SongType, songs),
                        SongRow(songs, selectedSong, draft, songPickerOpen),
                    )
                }
            },
        )
    }
}
