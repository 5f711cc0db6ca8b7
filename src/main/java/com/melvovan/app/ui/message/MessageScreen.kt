package com.melvovan.app.ui.message

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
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
import com.melvovan.app.data.remote.dto.ConversationDetailDto
import com.melvovan.app.data.remote.dto.InboxDto
import com.melvovan.app.ui.auth.AuthUiState
import com.melvovan.app.ui.components.LoadingContent
import com.melvovan.app.ui.content.CommunityCard
import com.melvovan.app.ui.content.CommunityUiState
import com.melvovan.app.ui.content.screenModifier
import com.melvovan.app.ui.theme.melvovanAccent
import com.melvovan.app.ui.theme.melvovanTextPrimary
import com.melvovan.app.ui.theme.melvovanTextSecondary

/**
 * The Message tab. Signed out, it asks to sign in. Signed in, it shows the open conversation,
 * notification or announcement when there is one (Back, or the system back, closes it), otherwise
 * the inbox that CommunityViewModel.refresh loads: conversations, notifications, announcements and
 * followers.
 */
@Composable
fun MessageScreen(
    state: CommunityUiState,
    authState: AuthUiState,
    onLogin: () -> Unit,
    onOpenConversation: (Int) -> Unit,
    onSendMessage: (Int, String) -> Unit,
    onArchive: (Int) -> Unit,
    onOpenBroadcast: (Int) -> Unit,
    onOpenNotification: (Int) -> Unit,
    onCloseDetail: () -> Unit,
) {
    if (authState !is AuthUiState.LoggedIn) {
        Column(screenModifier().padding(24.dp), Arrangement.spacedBy(12.dp, Alignment.CenterVertically), Alignment.CenterHorizontally) {
            Text("Messages", color = melvovanTextPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            Text("Sign in to read your messages and notifications.", color = melvovanTextSecondary, fontSize = 14.sp)
            Button(onClick = onLogin) { Text("Sign In") }
        }
        return
    }
    val conversation = state.conversationDetail
    val notification = state.notificationDetail
    val broadcast = state.broadcastDetail
    BackHandler(conversation != null || notification != null || broadcast != null, onCloseDetail)
    when {
        conversation != null -> ConversationView(conversation, onSendMessage, onArchive, onCloseDetail)
        notification != null -> DetailView(notification.title, notification.message, notification.createdAt, onCloseDetail)
        broadcast != null -> DetailView(broadcast.title, broadcast.content, broadcast.createdAt, onCloseDetail)
        state.inbox == null && state.loading -> LoadingContent("Loading messages...")
        else -> InboxView(state.inbox ?: InboxDto(), onOpenConversation, onOpenBroadcast, onOpenNotification)
    }
}

@Composable
private fun InboxView(inbox: InboxDto, onOpenConversation: (Int) -> Unit, onOpenBroadcast: (Int) -> Unit, onOpenNotification: (Int) -> Unit) {
    LazyColumn(screenModifier(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item { Text("Messages", color = melvovanTextPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold) }
        section("Conversations", inbox.conversations.isEmpty(), "No conversations yet.")
        items(inbox.conversations, key = { "c${it.id}" }) { conversation ->
            CommunityCard(Modifier.clickable { onOpenConversation(conversation.id) }) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(conversation.otherParticipant?.displayName.orEmpty(), Modifier.weight(1f), color = melvovanTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                    if (conversation.unreadCount > 0) Text("${conversation.unreadCount} unread", color = melvovanAccent, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
                conversation.lastMessage?.let { Text("${it.sender}: ${it.content}", color = melvovanTextSecondary, fontSize = 13.sp, maxLines = 2) }
            }
        }
        section("Notifications", inbox.notifications.isEmpty(), "No notifications.")
        items(inbox.notifications, key = { "n${it.id}" }) { notification ->
            CommunityCard(Modifier.clickable { onOpenNotification(notification.id) }) {
                Text(notification.title, color = if (notification.isRead) melvovanTextSecondary else melvovanTextPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                Text(notification.message, color = melvovanTextSecondary, fontSize = 13.sp, maxLines = 2)
            }
        }
        section("Announcements", inbox.announcements.isEmpty(), "No announcements.")
        items(inbox.announcements, key = { "a${it.id}" }) { announcement ->
            CommunityCard(Modifier.clickable { onOpenBroadcast(announcement.id) }) {
                Text(announcement.title, color = if (announcement.isRead) melvovanTextSecondary else melvovanTextPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            }
        }
        section("Followers", inbox.followers.isEmpty(), "No followers yet.")
        items(inbox.followers, key = { "f${it.id}" }) { follower ->
            Text(follower.user.displayName, color = melvovanTextPrimary, fontSize = 14.sp)
        }
    }
}

private fun LazyListScope.section(title: String, empty: Boolean, emptyText: String) {
    item { Text(title, color = melvovanAccent, fontSize = 13.sp, fontWeight = FontWeight.Bold) }
    if (empty) item { Text(emptyText, color = melvovanTextSecondary, fontSize = 13.sp) }
}

/** One conversation: its messages, newest at the bottom, a box to send another (once something is written) and Archive. */
@Composable
private fun ConversationView(conversation: ConversationDetailDto, onSendMessage: (Int, String) -> Unit, onArchive: (Int) -> Unit, onBack: () -> Unit) {
    var draft by remember(conversation.id) { mutableStateOf("") }
    Column(screenModifier().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("Back") }
            Text(conversation.otherParticipant?.displayName.orEmpty(), Modifier.weight(1f), color = melvovanTextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            TextButton(onClick = { onArchive(conversation.id) }) { Text("Archive") }
        }
        // Laid out from the bottom and kept at index 0 (no keys to follow), so the newest message,
        // a just-sent one too, is in view.
        LazyColumn(Modifier.weight(1f), reverseLayout = true, verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(conversation.messages.asReversed()) { message ->
                CommunityCard {
                    Text(message.sender.displayName, color = melvovanAccent, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    Text(message.content, color = melvovanTextPrimary, fontSize = 14.sp)
                }
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(draft, { draft = it }, Modifier.weight(1f), placeholder = { Text("Write a message") })
            Button(onClick = { onSendMessage(conversation.id, draft.trim()); draft = "" }, enabled = draft.isNotBlank()) { Text("Send") }
        }
    }
}

/** A notification or an announcement in full. */
@Composable
private fun DetailView(title: String, body: String, createdAt: String?, onBack: () -> Unit) {
    Column(screenModifier().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        TextButton(onClick = onBack) { Text("Back") }
        Text(title, color = melvovanTextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        createdAt?.let { Text(it.take(10), color = melvovanTextSecondary, fontSize = 12.sp) }
        Text(body, color = melvovanTextPrimary, fontSize = 15.sp, lineHeight = 22.sp)
    }
}
