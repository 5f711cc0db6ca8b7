/*
 * Holds two fixed composable lambdas: a close icon tinted with the primary text color, and a
 * centered, full-width notice in the secondary color for a lazy list item. Object properties are
 * initialized once, so callers reuse the same lambda instances on every composition.
 */
package com.melvovan.app.ui.song

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.melvovan.app.ui.theme.melvovanTextPrimary
import com.melvovan.app.ui.theme.melvovanTextSecondary

/**
 * The lyricsUnavailable lambda takes a LazyItemScope receiver, so it fits only where lazy list
 * item content is expected; its 80dp top padding moves the notice down from the list's start.
 */
internal object ComposableSingletons {
    // Close icon shown in the lyrics sheet header
    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Close,
            contentDescription = "Close",
            tint = melvovanTextPrimary,
        )
    }

    // List item shown when the song has no lyrics
    internal val lyricsUnavailable: @Composable LazyItemScope.() -> Unit = {
        Text(
            "Lyrics not available.",
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 80.dp),
            color = melvovanTextSecondary,
            textAlign = TextAlign.Center,
        )
    }
}
