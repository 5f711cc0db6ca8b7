/*
 * Holds fixed Compose content lambdas for the community screens: section headers for the blog and
 * memory wall, hint and button labels for the comment, reply, edit and delete flows, and an
 * empty-wall card. Each is a val in an object, so callers reuse one lambda instance instead of
 * building a new one each time. The receiver type decides where each one fits. LazyItemScope
 * values serve as lazy list items, RowScope values as Row-based content such as Material3 button
 * bodies, and receiver-less values fit plain composable slots.
 */
package com.melvovan.app.ui.content

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvovan.app.ui.components.SectionHeader
import com.melvovan.app.ui.theme.melvovanAccent
import com.melvovan.app.ui.theme.melvovanSurfaceRaised
import com.melvovan.app.ui.theme.melvovanTextPrimary
import com.melvovan.app.ui.theme.melvovanTextSecondary

internal object ComposableSingletonsCommunityScreens {
  /**
   * Has a LazyItemScope receiver, so it can be passed directly as lazy list item content.
   */
  internal val blogHeader: @Composable LazyItemScope.() -> Unit = {
    SectionHeader(
      title = "Blog",
      subtitle = "Stories, emotions, memories, and music behind Melvovan."
    )
  }

  /**
   * Shows the same text as commentHint, but as a separate instance, so changing one leaves the
   * other unchanged.
   */
  internal val blogCommentHint: @Composable () -> Unit = {
    Text(text = "Write a comment")
  }

  /**
   * The RowScope receiver matches the content parameter of Material3 buttons.
   */
  internal val postCommentLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Post")
  }

  internal val cancelCommentLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Cancel")
  }

  internal val signInLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Sign in")
  }

  internal val replyHint: @Composable () -> Unit = {
    Text(text = "Write a reply")
  }

  internal val replyLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Reply")
  }

  /**
   * This is one of three separate "Cancel" labels, along with cancelCommentLabel and keepLabel.
   */
  internal val cancelReplyLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Cancel")
  }

  internal val wallHeader: @Composable LazyItemScope.() -> Unit = {
    SectionHeader(
      title = "Memory Wall",
      subtitle = "Recent public wall posts from Melvovan rooms."
    )
  }

  // Body of the empty-state card on the memory wall
  internal val emptyWallText: @Composable ColumnScope.() -> Unit = {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
      // The title uses the primary text colour and SemiBold weight to stand out from the secondary
      // line below.
      Text(
        text = "No public posts yet",
        color = melvovanTextPrimary,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold
      )
      // The 4.dp top padding separates it from the title, and the 19.sp line height gives the
      // wrapped 13.sp text extra spacing.
      Text(
        text = "Public wall posts will appear here when the community shares them.",
        modifier = Modifier.padding(top = 4.dp),
        color = melvovanTextSecondary,
        fontSize = 13.sp,
        lineHeight = 19.sp
      )
    }
  }

  /**
   * Card's content slot takes a ColumnScope lambda, which is why emptyWallText has that receiver
   * and adds its own padded, full-width Column.
   */
  internal val emptyWallCard: @Composable LazyItemScope.() -> Unit = {
    Card(
      shape = RoundedCornerShape(18.dp),
      colors = CardDefaults.cardColors(containerColor = melvovanSurfaceRaised),
      content = emptyWallText
    )
  }

  internal val commentHint: @Composable () -> Unit = {
    Text(text = "Write a comment")
  }

  internal val commentLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Comment")
  }

  internal val saveLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = "Save",
      color = melvovanAccent
    )
  }

  internal val cancelEditLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = "Cancel",
      color = melvovanTextSecondary
    )
  }

  internal val editTitle: @Composable () -> Unit = {
    Text(
      text = "Edit Post",
      color = melvovanTextPrimary
    )
  }

  /**
   * The colour is a packed Long value rather than a theme constant like the other labels.
   */
  internal val deleteLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = "Delete",
      color = Color(4294941338)
    )
  }

  /**
   * Although named keepLabel, it shows "Cancel".
   */
  internal val keepLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Cancel")
  }

  internal val deleteTitle: @Composable () -> Unit = {
    Text(
      text = "Delete Post",
      color = melvovanTextPrimary
    )
  }

  internal val deleteText: @Composable () -> Unit = {
    Text(
      text = "Delete this post?",
      color = melvovanTextSecondary
    )
  }
}
