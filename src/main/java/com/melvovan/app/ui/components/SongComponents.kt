/*
 * Compose building blocks for song screens: cover artwork with a music-note fallback, a square
 * song card with play and pause controls, feature badges and like and more buttons, section
 * headers, and full-screen loading, empty and error views. SongCard builds on SongArtwork,
 * SongBadge and GlassAction, stacking them inside one Box so the controls sit over the artwork.
 * None of these functions keeps state. The card's highlight comes from the currentSongId and
 * isPlaying values the caller passes in, and taps go back out through the onClick, onPlay and
 * onRetry callbacks.
 */
package com.melvovan.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import com.melvovan.app.data.model.Song
import com.melvovan.app.ui.theme.MelvovanAccent
import com.melvovan.app.ui.theme.MelvovanAccentSoft
import com.melvovan.app.ui.theme.MelvovanSurfaceRaised
import com.melvovan.app.ui.theme.MelvovanTextPrimary
import com.melvovan.app.ui.theme.MelvovanTextSecondary

/**
 * The rounded clip is applied in both branches, so the fallback and a loaded image share the same
 * corners. The caller's modifier sets the size, and the loading and error slots use fillMaxSize to
 * fill that clipped area.
 */
@Composable
fun SongArtwork(
    imageUrl: String?,
    contentDescription: String?,
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(14.dp)
    // isNullOrBlank treats null, an empty string and whitespace such as "  " alike, so no image
    // request is made for any of them.
    if (imageUrl.isNullOrBlank()) {
        ArtworkFallback(modifier.clip(shape))
    } else {
        // The fallback appears while Coil loads the image and again if the load fails, so the tile
        // never shows as a bare gap. ContentScale.Crop fills the bounds and trims the overflow, so
        // a non-square cover still fills the square card.
        SubcomposeAsyncImage(
            model = imageUrl,
            contentDescription = contentDescription,
            contentScale = ContentScale.Crop,
            modifier = modifier
                .clip(shape)
                .background(MelvovanSurfaceRaised),
            loading = { ArtworkFallback(Modifier.fillMaxSize()) },
            error = { ArtworkFallback(Modifier.fillMaxSize()) }
        )
    }
}

/**
 * The note icon is decorative, so its contentDescription is null. The background uses the same
 * surface colour as the image backdrop, so swapping from the fallback to the loaded image does not
 * flash.
 */
@Composable
internal fun ArtworkFallback(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.background(MelvovanSurfaceRaised),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = Icons.Filled.MusicNote,
            contentDescription = null,
            tint = MelvovanAccent,
            modifier = Modifier.size(32.dp)
        )
    }
}

/**
 * Tapping anywhere on the card calls onClick, and the round centre button calls onPlay.
 * showActions controls only the like and more buttons.
 */
@Composable
fun SongCard(
    song: Song,
    onClick: () -> Unit,
    onPlay: () -> Unit,
    modifier: Modifier = Modifier,
    currentSongId: Int? = null,
    isPlaying: Boolean = false,
    showActions: Boolean = true
) {
    // Being current is not enough to change the look. Only isActiveNow, meaning current and also
    // playing, switches the tint and the icon. For example, if currentSongId matches but isPlaying
    // is false, the card shows the red tint and a play icon like any other card.
    val isCurrent = song.id == currentSongId
    val isActiveNow = isCurrent && isPlaying
    // The tint's alpha also depends on isActiveNow: 0.18 for the background and 0.38 for the
    // border when the song is active, and 0.10 and 0.22 otherwise.
    val cardTint = if (isActiveNow) Color(0xFF2E7D5A) else Color(0xFF8B2C2C)
    val cardShape = RoundedCornerShape(16.dp)

    Column(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Box draws its children in declaration order, so the artwork goes first and the play
        // button, badges and actions are drawn over it. Because the 3dp padding comes after the
        // background and border, it insets the artwork and leaves a tinted frame visible around
        // it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = cardTint.copy(alpha = if (isActiveNow) 0.18f else 0.10f),
                    shape = cardShape
                )
                .border(
                    width = 1.dp,
                    color = cardTint.copy(alpha = if (isActiveNow) 0.38f else 0.22f),
                    shape = cardShape
                )
                .padding(3.dp),
            contentAlignment = Alignment.TopStart
        ) {
            SongArtwork(
                imageUrl = song.coverArtUrl,
                contentDescription = "${song.title} artwork",
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
            )

            // A 46dp translucent dark circle in the centre holds the play button, which handles
            // its own tap separately from the card's onClick.
            Surface(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(46.dp),
                shape = CircleShape,
                color = Color(0x8A0F0F0F)
            ) {
                IconButton(onClick = onPlay) {
                    Icon(
                        imageVector = if (isActiveNow) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                        contentDescription = if (isActiveNow) "Pause ${song.title}" else "Play ${song.title}",
                        tint = Color.White
                    )
                }
            }

            // Badges run from the top-left corner in a fixed order: MV, LRC, LRC+, KARAOKE. Each
            // flag is checked on its own, so a song with both hasLrc and hasAdvancedLyrics shows
            // both LRC and LRC+.
            Row(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(8.dp),
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalAlignment = Alignment.Top
            ) {
                if (song.hasVideo) {
                    SongBadge("MV")
                }
                if (song.hasLrc) {
                    SongBadge("LRC")
                }
                if (song.hasAdvancedLyrics) {
                    SongBadge("LRC+")
                }
                if (song.hasKaraoke) {
                    SongBadge("KARAOKE")
                }
            }

            if (showActions) {
                Column(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(8.dp),
                    verticalArrangement = Arrangement.spacedBy(5.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The heart is filled when likeCount is above zero and outlined at zero. The
                    // count is printed as the raw number, so 1520 shows as "1520".
                    GlassAction(
                        icon = if (song.likeCount > 0L) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        contentDescription = "Likes",
                        count = song.likeCount.toString()
                    )
                    GlassAction(
                        icon = Icons.Filled.MoreHoriz,
                        contentDescription = "More actions"
                    )
                }
            }
        }

        // The title is centred under the artwork on one line, and a long title is cut off with an
        // ellipsis.
        Text(
            text = song.title,
            color = MelvovanTextPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp)
        )
    }
}

/**
 * Every button is a 31dp translucent circle. Without a count, it shows an 18dp icon. With a count,
 * the icon shrinks to 12dp and a 9sp label sits 1dp beside it, so both fit in the same circle.
 */
@Composable
private fun GlassAction(
    icon: ImageVector,
    contentDescription: String,
    count: String? = null
) {
    Surface(
        modifier = Modifier.size(31.dp),
        shape = CircleShape,
        color = Color(0x70060706)
    ) {
        Box(contentAlignment = Alignment.Center) {
            if (count == null) {
                Icon(
                    imageVector = icon,
                    contentDescription = contentDescription,
                    tint = Color.White.copy(alpha = 0.86f),
                    modifier = Modifier.size(18.dp)
                )
            } else {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(1.dp)
                ) {
                    Icon(
                        imageVector = icon,
                        contentDescription = contentDescription,
                        tint = Color.White.copy(alpha = 0.86f),
                        modifier = Modifier.size(12.dp)
                    )
                    Text(
                        text = count,
                        color = Color.White.copy(alpha = 0.86f),
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}

@Composable
fun SongBadge(
    text: String,
    modifier: Modifier = Modifier
) {
    // The match is exact and case-sensitive, so only the label "LRC+" gets its own dark background
    // and light text. Every other label uses the soft accent background with accent-coloured text.
    val isPremiumLyrics = text == "LRC+"
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(6.dp),
        color = if (isPremiumLyrics) Color(0xDD120D20) else MelvovanAccentSoft
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.dp),
            color = if (isPremiumLyrics) Color(0xFFF6F0FF) else MelvovanAccent,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * The title is drawn at 22sp bold. A null subtitle drops both the spacer and the second line. An
 * empty string is not null, so it still adds the 4dp gap.
 */
@Composable
fun SectionHeader(
    title: String,
    subtitle: String? = null,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier.fillMaxWidth()) {
        Text(
            text = title,
            color = MelvovanTextPrimary,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold
        )
        if (subtitle != null) {
            Spacer(Modifier.height(4.dp))
            Text(text = subtitle, color = MelvovanTextSecondary, fontSize = 13.sp)
        }
    }
}

/**
 * The content fills the available space and centres a spinner above the message, which defaults to
 * "Loading songs...".
 */
@Composable
fun LoadingContent(message: String = "Loading songs...") {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CircularProgressIndicator(color = MelvovanAccent)
        Spacer(Modifier.height(16.dp))
        Text(message, color = MelvovanTextSecondary)
    }
}

/**
 * This shows only a centred message inside 32dp of padding and offers no action.
 */
@Composable
fun EmptyContent(message: String) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(32.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(message, color = MelvovanTextSecondary)
    }
}

/**
 * The refresh icon inside the 64dp circle is decorative. Only the Retry button calls onRetry.
 */
@Composable
fun ErrorContent(message: String, onRetry: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Surface(
            modifier = Modifier.size(64.dp),
            shape = CircleShape,
            color = MelvovanSurfaceRaised
        ) {
            Icon(Icons.Filled.Refresh, contentDescription = null, tint = MelvovanAccent)
        }
        Spacer(Modifier.height(18.dp))
        Text(message, color = MelvovanTextSecondary)
        Spacer(Modifier.height(18.dp))
        Button(onClick = onRetry) {
            Text("Retry")
        }
    }
}
