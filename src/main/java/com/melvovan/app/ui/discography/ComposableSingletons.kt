/*
 * Holds fixed composable content for a discography screen: a header, status messages, button
 * contents and cover placeholders. Each value is a lambda with a receiver scope, so it fits only
 * where that scope is given, such as a lazy list item, a button's row content or an async image
 * state slot. None captures state, so one instance of each serves every use.
 */
package com.melvovan.app.ui.discography

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

import com.melvovan.app.ui.theme.melvovanTextPrimary
import com.melvovan.app.ui.theme.melvovanTextSecondary

/**
 * Being an object, each lambda is created once and reused on every recomposition.
 */
internal object ComposableSingletons {
  /**
   * Header item: a 23sp semibold title with 27sp line height, above a 12sp subtitle set 4dp lower.
   */
  internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
    // Title
    Text(
        text = "Norvane Discography",
        color = melvovanTextPrimary,
        fontWeight = FontWeight.SemiBold,
        fontSize = 23.sp,
        lineHeight = 27.sp,
    )
    // Subtitle
    Text(
        text = "Singles and EPs archive from Norvane - Topic.",
        color = melvovanTextSecondary,
        fontSize = 12.sp,
        modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
    )
  }

  /**
   * The loading, unavailable and empty-filter items all go through DiscographyMessage with a
   * different text, so they share its styling.
   */
  internal val lambda_2: @Composable LazyItemScope.() -> Unit = { DiscographyMessage("Loading Discography...") }

  /**
   * The RowScope receiver matches a Material button's content slot.
   */
  internal val lambda_3: @Composable RowScope.() -> Unit = { Text(text = "Retry") }

  internal val lambda_4: @Composable LazyItemScope.() -> Unit = { DiscographyMessage("Discography is unavailable.") }

  internal val lambda_5: @Composable LazyItemScope.() -> Unit = { DiscographyMessage("No releases match this filter.") }

  /**
   * A 15dp icon with no content description, since the label beside it names the action, then 10sp
   * text 4dp to its right.
   */
  internal val lambda_6: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Filled.PlayArrow,
        contentDescription = null,
        modifier = Modifier.size(15.dp),
    )
    // Label
    Text(
        text = "Listen",
        fontSize = 10.sp,
        modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
    )
  }

  /**
   * Same layout as the Listen content, with a play-circle icon.
   */
  internal val lambda_7: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Filled.PlayCircle,
        contentDescription = null,
        modifier = Modifier.size(15.dp),
    )
    // Label
    Text(
        text = "YouTube Music",
        fontSize = 10.sp,
        modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
    )
  }

  internal val lambda_8: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
    DiscographyCoverFallback()
  }

  /**
   * The error state uses the same fallback as loading, so a failed cover looks the same as one
   * still loading.
   */
  internal val lambda_9: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
    DiscographyCoverFallback()
  }
}
