/*
 * Holds composable lambdas as fields of one object and hands them out through internal getters, so
 * every call returns the same lambda instance rather than building a new one. Two fit Coil's
 * SubcomposeAsyncImage loading and error slots, one fits a RowScope content slot, and one takes no
 * receiver.
 */
package com.melvovan.app.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import com.melvovan.app.ui.theme.melvovanAccent

internal object ComposableSingletons {
  private val musicNotePlaceholder: @Composable () -> Unit = {
      Box(contentAlignment = Alignment.Center) {
        // The contentDescription is null, so accessibility services treat the icon as decorative.
        Icon(imageVector = Icons.Filled.MusicNote, contentDescription = null, tint = melvovanAccent)
        }
     }

  private val tryAgainLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Try again")
     }

  /**
   * The loading and error states both draw ArtworkFallback filling the slot, so an image that is
   * still loading looks the same as one that failed.
   */
  private val loadingArtwork: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        ArtworkFallback(modifier = Modifier.fillMaxSize())
     }

  private val errorArtwork: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
        ArtworkFallback(modifier = Modifier.fillMaxSize())
     }

  internal fun getLambda_1455919600_app(): @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = errorArtwork

  internal fun getLambda_1567135878_app(): @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = loadingArtwork

  internal fun getLambda_1912483605_app(): @Composable RowScope.() -> Unit = tryAgainLabel

  internal fun getLambda_751798166_app(): @Composable () -> Unit = musicNotePlaceholder
}
