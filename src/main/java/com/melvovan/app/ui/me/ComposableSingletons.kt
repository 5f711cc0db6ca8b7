/*
 * Holds fixed pieces of Compose UI for the Me screen as lambda values on one object, so every
 * caller gets the same lambda instance rather than a new one. Most are short text labels, each
 * typed with the receiver that its target slot expects: RowScope for button content, LazyItemScope
 * for list items, ColumnScope, a Coil subcompose image scope, or no receiver. Apart from theme
 * colours and the composables they call, none of them reads outside state, and those that receive
 * a receiver or an argument leave it unused.
 */
package com.melvovan.app.ui.me

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

import com.melvovan.app.ui.theme.melvovanAccent
import com.melvovan.app.ui.theme.melvovanTextPrimary
import com.melvovan.app.ui.theme.melvovanTextSecondary

// Static composable content shared by the Me screen; no captured state.
internal object ComposableSingletons {
    /**
     * The RowScope receiver matches the content slot of Material3 buttons such as Button and
     * TextButton, so this can be passed there directly.
     */
    val signInLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Sign In")
    }

    val createAccountLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Create Account")
    }

    /**
     * A null contentDescription leaves the icon without an accessibility label, and the 22.dp
     * padding on every side insets the glyph within the space the caller gives it.
     */
    val avatarIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Person,
            contentDescription = null,
            tint = melvovanAccent,
            modifier = Modifier.padding(22.dp),
        )
    }

    /**
     * The LazyItemScope receiver lets this be handed straight to a lazy list's item content.
     */
    val wallHeader: @Composable LazyItemScope.() -> Unit = {
        SectionLabel("Wall", "Posts")
    }

    val emptyWallItem: @Composable LazyItemScope.() -> Unit = {
        EmptyWallCard()
    }

    /**
     * Both the error slot and the loading slot draw the same fallback, so a cover that failed to
     * load looks the same as one still loading, and the state argument is never read.
     */
    val errorCover: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
        ProfileCoverFallbackV2()
    }

    val loadingCover: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        ProfileCoverFallbackV2()
    }

    /**
     * Setting lineHeight equal to fontSize keeps the line box tight, so the padding alone sets the
     * badge size: 12sp of text plus 3dp above and below, and 6dp on each side.
     */
    val verifiedBadge: @Composable () -> Unit = {
        Text(
            text = "\u2713",
            color = melvovanAccent,
            fontSize = 12.sp,
            fontWeight = FontWeight.Black,
            lineHeight = 12.sp,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
        )
    }

    /**
     * The same check mark at a smaller size, 8sp with 4dp and 1dp padding, for tighter spots.
     */
    val smallVerifiedBadge: @Composable () -> Unit = {
        Text(
            text = "\u2713",
            color = melvovanAccent,
            fontSize = 8.sp,
            fontWeight = FontWeight.Black,
            lineHeight = 8.sp,
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp),
        )
    }

    val signOutLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Sign Out")
    }

    val removeSongLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Remove", color = melvovanAccent, fontSize = 12.sp)
    }

    val openPlaylistLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Open playlist",
            color = melvovanAccent,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }

    /**
     * The ColumnScope receiver goes unused, because the inner Column sets its own full width and
     * 16dp padding.
     */
    val emptyWallText: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text("Posts", color = melvovanAccent, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            // Arrangement.Top adds no gaps between children, so the 8dp and 4dp top paddings are
            // what space the three texts apart.
            Text(
                text = "No posts yet",
                color = melvovanTextPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(top = 8.dp),
            )
            Text(
                text = "Your first post will appear here.",
                color = melvovanTextSecondary,
                fontSize = 13.sp,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
    }

    val shareSomethingLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Share something...", color = melvovanTextSecondary)
    }

    /**
     * With no receiver, this fits slots such as a text field's placeholder.
     */
    val composerHint: @Composable () -> Unit = {
        Text(text = "Write something...")
    }

    val cancelPostLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }

    val postLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Post")
    }

    val addSongTitle: @Composable () -> Unit = {
        Text(text = "Add Song", color = melvovanTextPrimary)
    }

    val closeSongPickerLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Close", color = melvovanAccent)
    }

    val commentHint: @Composable () -> Unit = {
        Text(text = "Write a comment")
    }

    val editTitle: @Composable () -> Unit = {
        Text(text = "Edit Post", color = melvovanTextPrimary)
    }

    val saveLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Save", color = melvovanAccent)
    }

    val cancelEditLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel", color = melvovanTextSecondary)
    }

    val deleteTitle: @Composable () -> Unit = {
        Text(text = "Delete Post", color = melvovanTextPrimary)
    }

    val deleteText: @Composable () -> Unit = {
        Text(text = "Delete this post?", color = melvovanTextSecondary)
    }

    /**
     * A fixed colour literal rather than a theme value, so this label does not follow theme
     * changes.
     */
    val deleteLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Delete", color = Color(0xFFFF9A9A))
    }

    /**
     * Despite its name, keepLabel shows the same "Cancel" text as cancelEditLabel.
     */
    val keepLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel", color = melvovanTextSecondary)
    }

    val commentLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Comment")
    }

    val viewAllPostsLabel: @Composable RowScope.() -> Unit = {
        Text(text = "View all posts", color = melvovanAccent, fontWeight = FontWeight.SemiBold)
    }
}
