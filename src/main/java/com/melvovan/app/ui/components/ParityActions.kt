/*
 * Draws the interaction row under a post or comment: tappable like and comment counters, plus an
 * overflow button that opens a bottom sheet of KvActionItem entries. Both public rows share
 * KvLikeCounter and KvCounter, so counts look the same everywhere. ownerPostActions builds the
 * Edit and Delete items a caller passes as actions, and the sheet runs the chosen item's onClick.
 * Two previews render the bars inside the app theme.
 */
package com.melvovan.app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvovan.app.ui.theme.MelvovanAndroidTheme
import com.melvovan.app.ui.theme.melvovanAccent
import com.melvovan.app.ui.theme.melvovanDivider
import com.melvovan.app.ui.theme.melvovanSurface
import com.melvovan.app.ui.theme.melvovanTextPrimary
import com.melvovan.app.ui.theme.melvovanTextSecondary

/** Like and comment counters of a post; a "More actions" button opens [actions] in a bottom sheet. */
@Composable
fun KvActionBar(
    liked: Boolean,
    likeCount: Int,
    commentCount: Int,
    onLike: () -> Unit,
    onComment: () -> Unit,
    actions: List<KvActionItem> = emptyList(),
    modifier: Modifier = Modifier,
) {
    // This state is per call site: each post's bar opens its own sheet, and the flag resets if the
    // bar leaves composition.
    var sheetOpen by remember { mutableStateOf(false) }
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        KvLikeCounter(liked, likeCount, onLike)
        KvCounter(Icons.Outlined.ChatBubbleOutline, "Comment", commentCount, melvovanTextSecondary, onComment)
        Spacer(Modifier.weight(1f))
        // With no actions there is no button, so the sheet cannot be opened. If the actions empty
        // out while the sheet is open, it stays with only the cancel row.
        if (actions.isNotEmpty()) {
            IconButton(onClick = { sheetOpen = true }, content = ComposableSingletonsParityActions.moreActionsIcon)
        }
    }
    // The sheet is composed outside the Row. Either way of dismissing it, cancel or picking an
    // item, resets sheetOpen so the sheet leaves composition.
    if (sheetOpen) {
        KvMoreActionsSheet(actions, onDismiss = { sheetOpen = false })
    }
}

/** The like counter of a comment beside its reply count. */
@Composable
fun KvCommentActionRow(
    liked: Boolean,
    likeCount: Int,
    replyCount: Int,
    onLike: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // This uses the same like counter as the post bar, but the reply counter gets a null onClick,
    // so it shows a count and cannot be tapped.
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        KvLikeCounter(liked, likeCount, onLike)
        KvCounter(Icons.Outlined.ChatBubbleOutline, "Replies", replyCount, melvovanTextSecondary, null)
    }
}

/** The actions only a post's owner gets. */
fun ownerPostActions(onEdit: () -> Unit, onDelete: () -> Unit): List<KvActionItem> = listOf(
    KvActionItem("Edit", Icons.Outlined.Edit, onClick = onEdit),
    KvActionItem("Delete", Icons.Outlined.Delete, destructive = true, onClick = onDelete),
)

@Composable
private fun KvLikeCounter(liked: Boolean, likeCount: Int, onLike: () -> Unit) {
    // The liked state switches icon, content description and tint together; the count text stays
    // secondary either way.
    KvCounter(
        if (liked) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
        if (liked) "Unlike" else "Like",
        likeCount,
        if (liked) melvovanAccent else melvovanTextSecondary,
        onLike,
    )
}

@Composable
private fun KvCounter(icon: ImageVector, description: String, count: Int, tint: Color, onClick: (() -> Unit)?) {
    // clip comes before clickable so the ripple follows the rounded shape. 999.dp exceeds any
    // counter's half-height, so the corners become a full pill. A null onClick leaves the modifier
    // unchanged, with no click handling.
    Row(
        Modifier
            .clip(RoundedCornerShape(999.dp))
            .then(if (onClick == null) Modifier else Modifier.clickable(onClick = onClick))
            .padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The description comes from the caller, such as "Unlike" when liked, so screen readers
        // announce the action rather than the icon.
        Icon(icon, description, Modifier.size(20.dp), tint)
        Text(count.toString(), color = melvovanTextSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** Picking an action closes the sheet first, then runs it; "Batal" only closes it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun KvMoreActionsSheet(actions: List<KvActionItem>, onDismiss: () -> Unit) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = melvovanSurface,
        dragHandle = ComposableSingletonsParityActions.dragHandle,
    ) {
        // Rows follow the list order, and destructive items use the theme's error color for both
        // icon and label.
        actions.forEach { action ->
            val color = if (action.destructive) MaterialTheme.colorScheme.error else melvovanTextPrimary
            // Dismissing first clears the caller's flag. The sheet then leaves on the same
            // recomposition that brings up any dialog onClick opens, such as StatusCard's edit or
            // delete dialog.
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable { onDismiss(); action.onClick() }
                    .padding(horizontal = 22.dp, vertical = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(action.icon, null, tint = color)
                Text(action.label, color = color, fontSize = 15.sp)
            }
        }
        // The divider separates the actions from the cancel row, which calls only onDismiss.
        HorizontalDivider(color = melvovanDivider)
        Surface(onClick = onDismiss, color = melvovanSurface, content = ComposableSingletonsParityActions.cancelLabel)
        // This spacer keeps the last row clear of the system navigation bar.
        Spacer(Modifier.navigationBarsPadding())
    }
}

@Preview
@Composable
private fun KvActionBarPreview() {
    // Each preview renders inside MelvovanAndroidTheme so the bar shows with the app's theme
    // applied.
    MelvovanAndroidTheme(content = ComposableSingletonsParityActions.actionBarPreview)
}

@Preview
@Composable
private fun KvCommentActionRowPreview() {
    MelvovanAndroidTheme(content = ComposableSingletonsParityActions.commentActionRowPreview)
}
