/*
 * Holds fixed composable content used by the profile screens: button labels, dialog titles and
 * body text, empty-list cards, two check-mark badges and a cover-image fallback. Each value is a
 * lambda created once, when the object is first used, so every reference to a member gets the same
 * instance. The receiver type shows where a lambda fits: RowScope for row-style content slots,
 * LazyItemScope for lazy-list items, no receiver for title or text slots, and
 * SubcomposeAsyncImageScope for Coil's loading and error slots. None of the lambdas reads state or
 * its parameters, so each one always draws the same content.
 */
package com.melvovan.app.ui.me

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

import com.melvovan.app.ui.theme.MelvovanAccent
import com.melvovan.app.ui.theme.MelvovanTextPrimary
import com.melvovan.app.ui.theme.MelvovanTextSecondary

/**
 * The members are internal, so only code in the same module can reference them.
 */
internal object ComposableSingletonsProfileScreens {

    /**
     * Text that is given no color takes LocalContentColor and LocalTextStyle from the composable
     * hosting this slot, so this label sets only its weight.
     */
    internal val `lambda$-1201486354`: @Composable RowScope.() -> Unit = {
        Text("Save Changes", fontWeight = FontWeight.Bold)
    }

    /**
     * The two strings are passed by position, so swapping them changes which parameter of
     * NativeCardText gets each one.
     */
    internal val `lambda$-1906481778`: @Composable LazyItemScope.() -> Unit = {
        NativeCardText("No posts yet", "Posts will appear here after they are shared.")
    }

    internal val `lambda$1449226487`: @Composable RowScope.() -> Unit = {
        Text("Load more")
    }

    internal val `lambda$-558251138`: @Composable LazyItemScope.() -> Unit = {
        NativeCardText("No playlists yet", "Created playlists will appear here.")
    }

    internal val `lambda$483819068`: @Composable LazyItemScope.() -> Unit = {
        NativeCardText("No songs yet", "Songs added to this playlist will appear here.")
    }

    /**
     * Follow and Message set no color, so they take their look from their host, unlike the
     * accent-colored Back label below.
     */
    internal val `lambda$-1449397669`: @Composable RowScope.() -> Unit = {
        Text("Follow")
    }

    internal val `lambda$-1920876718`: @Composable RowScope.() -> Unit = {
        Text("Message")
    }

    internal val `lambda$1974711765`: @Composable RowScope.() -> Unit = {
        Text("Back", color = MelvovanAccent)
    }

    // Check mark badge
    internal val `lambda$640488161`: @Composable () -> Unit = {
        Text(
            "\u2713",
            modifier = Modifier.padding(horizontal = 5.dp, vertical = 3.dp),
            color = MelvovanAccent,
            fontSize = 9.sp,
            fontWeight = FontWeight.Black,
            lineHeight = 9.sp
        )
    }

    /**
     * The Loading state argument is ignored, and the cover fallback shows while the image loads.
     */
    internal val `lambda$110579313`: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        ProfileCoverFallback()
    }

    /**
     * Error also draws ProfileCoverFallback, so a failed load looks the same as one that is still
     * loading. The two check-mark badges above and below differ only in size: 5 by 3 dp padding at
     * 9 sp, against 4 by 1 dp at 8 sp.
     */
    internal val `lambda$-809470681`: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
        ProfileCoverFallback()
    }

    internal val `lambda$245295934`: @Composable RowScope.() -> Unit = {
        Text("Send Gift", color = MelvovanAccent, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }

    internal val `lambda$632152353`: @Composable RowScope.() -> Unit = {
        Text("Close", color = MelvovanAccent)
    }

    /**
     * This dialog title uses the primary text color, while the matching action labels use the
     * accent color.
     */
    internal val `lambda$-784073752`: @Composable () -> Unit = {
        Text("Send Gift", color = MelvovanTextPrimary)
    }

    internal val `lambda$1129676213`: @Composable RowScope.() -> Unit = {
        Text("View all posts", color = MelvovanAccent, fontWeight = FontWeight.SemiBold)
    }

    internal val `lambda$-2001497474`: @Composable RowScope.() -> Unit = {
        Text("Open playlist", color = MelvovanAccent, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }

    // Check mark badge
    internal val `lambda$28356405`: @Composable () -> Unit = {
        Text(
            "\u2713",
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp),
            color = MelvovanAccent,
            fontSize = 8.sp,
            fontWeight = FontWeight.Black,
            lineHeight = 8.sp
        )
    }

    internal val `lambda$-1910452316`: @Composable RowScope.() -> Unit = {
        Text("Send Gift", color = MelvovanAccent, fontWeight = FontWeight.SemiBold)
    }

    internal val `lambda$1738166154`: @Composable RowScope.() -> Unit = {
        Text("Close", color = MelvovanAccent)
    }

    internal val `lambda$-385728541`: @Composable () -> Unit = {
        Text("Send Gift", color = MelvovanTextPrimary)
    }

    internal val `lambda$1241005081`: @Composable () -> Unit = {
        Text("Write a comment")
    }

    internal val `lambda$-99768957`: @Composable RowScope.() -> Unit = {
        Text("Comment")
    }

    internal val `lambda$-1390543699`: @Composable RowScope.() -> Unit = {
        Text("Save", color = MelvovanAccent)
    }

    internal val `lambda$-1106558161`: @Composable RowScope.() -> Unit = {
        Text("Cancel", color = MelvovanTextSecondary)
    }

    internal val `lambda$413433844`: @Composable () -> Unit = {
        Text("Edit Post", color = MelvovanTextPrimary)
    }

    /**
     * Unlike the other labels, Delete uses a fixed Color value rather than a theme color, so theme
     * changes do not affect it.
     */
    internal val `lambda$-273723818`: @Composable RowScope.() -> Unit = {
        Text("Delete", color = Color(4294941338))
    }

    internal val `lambda$2053438552`: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    /**
     * The title and the question below it form a confirmation pair, and neither has a receiver, so
     * both fit plain text slots.
     */
    internal val `lambda$-1818092579`: @Composable () -> Unit = {
        Text("Delete Post", color = MelvovanTextPrimary)
    }

    internal val `lambda$-654511394`: @Composable () -> Unit = {
        Text("Delete this post?", color = MelvovanTextSecondary)
    }

    /**
     * Open and the Close label that follows it share the accent color, matching the other dialog
     * actions.
     */
    internal val `lambda$-866670677`: @Composable RowScope.() -> Unit = {
        Text("Open", color = MelvovanAccent)
    }

    internal val `lambda$-956748579`: @Composable RowScope.() -> Unit = {
        Text("Close", color = MelvovanAccent)
    }
}
