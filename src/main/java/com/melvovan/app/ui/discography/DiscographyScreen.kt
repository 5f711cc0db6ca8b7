/*
 * Renders a scrolling discography page from an optional discography DTO, plus loading and error
 * flags that the caller supplies. A saved filter key narrows the releases by release type key or
 * by year, and the filtered list becomes one card per release. Above the list sit a heading, a
 * stats card and a row of filter chips. The stats counts come from the release list where possible
 * and otherwise fall back to the server's totals. Each release card shows a cover with a fallback
 * icon, joined metadata, and a button that either calls the caller's song callback or opens a link
 * through the platform URI handler.
 */
package com.melvovan.app.ui.discography

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import com.melvovan.app.R
import com.melvovan.app.data.remote.dto.DiscographyDto
import com.melvovan.app.data.remote.dto.DiscographyReleaseDto
import com.melvovan.app.ui.theme.melvovanAccent
import com.melvovan.app.ui.theme.melvovanBackground
import com.melvovan.app.ui.theme.melvovanSurface
import com.melvovan.app.ui.theme.melvovanSurfaceRaised
import com.melvovan.app.ui.theme.melvovanTextPrimary
import com.melvovan.app.ui.theme.melvovanTextSecondary
import java.time.Month
import java.time.format.TextStyle
import java.util.Locale

@Composable
fun DiscographyScreen(
    discography: DiscographyDto?,
    loading: Boolean,
    error: String?,
    onRetry: () -> Unit,
    onInternalSong: (songId: Int) -> Unit,
) {
    // The key is saved across configuration changes and recreation. The sentinel "all" disables
    // filtering. Every other value is a chip key: a type key such as "single" or "ep", or a year
    // as text.
    var filter by rememberSaveable { mutableStateOf("all") }
    // The filter runs again only when the DTO or the key changes, and a null DTO yields an empty
    // list. Type keys must match exactly, with case counting. Years are compared as text, so the
    // key "2021" keeps a release whose year is 2021 and drops one with a null year.
    val releases = remember(discography, filter) {
        val list = discography?.releases.orEmpty()
        list.filter { r ->
            filter == "all" ||
                r.releaseTypeKey == filter ||
                r.year?.toString() == filter
        }
    }
    LazyColumn(
        Modifier
            .fillMaxSize()
            .background(melvovanBackground),
        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item {
            Text(
                stringResource(R.string.nav_discography),
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                color = melvovanTextPrimary,
            )
        }
        // The stats and chips depend only on having data, not on the loading or error flags. They
        // therefore stay visible while a refresh is running.
        if (discography != null) {
            item { DiscographyStats(discography) }
            item {
                // The three fixed chips come first, followed by one chip per year in filterYears.
                // Each chip's first value is both the LazyRow item key and the value written into
                // filter on click.
                val chips = listOf("all" to "All", "single" to "Singles", "ep" to "EP") +
                    discography.filterYears.map { y -> y.toString() to y.toString() }
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(chips, key = { it.first }) { (key, label) ->
                        FilterChip(
                            selected = filter == key,
                            onClick = { filter = key },
                            label = { Text(label) },
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = melvovanAccent,
                                selectedLabelColor = melvovanBackground,
                            ),
                            border = FilterChipDefaults.filterChipBorder(
                                enabled = true,
                                selected = filter == key,
                                borderColor = melvovanAccent,
                                selectedBorderColor = melvovanAccent,
                            ),
                        )
                    }
                }
            }
        }
        when {
            // The branches are tried in order. The spinner and the error appear only while there
            // is no data, so an existing DTO wins over both flags.
            loading && discography == null ->
                item {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                        CircularProgressIndicator(Modifier.size(32.dp), color = melvovanAccent)
                    }
                }
            error != null && discography == null ->
                item {
                    // The message and the retry button share a single lazy item, so they scroll
                    // together.
                    DiscographyMessage(error)
                    Button(onRetry, modifier = Modifier.padding(top = 8.dp)) { Text(stringResource(R.string.retry)) }
                }
            discography == null ->
                item { DiscographyMessage(stringResource(R.string.discography_unavailable)) }
            // This branch is reached both when the chosen filter matches nothing and when the DTO
            // holds no releases at all.
            releases.isEmpty() ->
                item { DiscographyMessage(stringResource(R.string.discography_empty_filter)) }
            else ->
                items(releases, key = { "${it.releaseTypeKey}-${it.title}-${it.releaseDate}" }) { rel ->
                    DiscographyReleaseCard(rel, onInternalSong)
                }
        }
    }
}

@Composable
private fun DiscographyStats(dto: DiscographyDto) {
    val stats = dto.stats
    // Each total prefers a count taken from the loaded releases. When that count is zero it uses
    // the server stats instead, so an empty release list shows stats.totalReleases.
    val totalReleases = dto.releases.size.takeIf { it > 0 } ?: stats.totalReleases
    // Every release counts as at least one track. For example, track counts of 0 and 3 add up to 1
    // + 3 = 4.
    val totalTracks = dto.releases.sumOf { it.trackCount.coerceAtLeast(1) }.takeIf { it > 0 } ?: stats.totalTracks
    // Type keys are matched here without regard to case, unlike the list filter. If no release is
    // a single, the server's totalSingles is shown, even when releases are loaded.
    val totalSingles = dto.releases.count { it.releaseTypeKey.equals("single", ignoreCase = true) }.takeIf { it > 0 } ?: stats.totalSingles
    val totalEps = dto.releases.count { it.releaseTypeKey.equals("ep", ignoreCase = true) }.takeIf { it > 0 } ?: stats.totalEps
    Card(
        colors = CardDefaults.cardColors(containerColor = melvovanSurface),
        shape = RoundedCornerShape(16.dp),
    ) {
        Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(7.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                DiscographyStat("Releases", totalReleases.toString())
                DiscographyStat("Tracks", totalTracks.toString())
                DiscographyStat("Singles", totalSingles.toString())
                DiscographyStat("EPs", totalEps.toString())
            }
            // The date range always comes from the server stats, not from the loaded releases. It
            // is empty when neither date is present.
            Text(
                formatDiscographyDateRange(stats.firstReleaseDate, stats.latestReleaseDate),
                color = melvovanTextSecondary,
                fontSize = 11.sp,
            )
        }
    }
}

/**
 * Stacks a bold value above a small label. It is used four times in one row of the stats card.
 */
@Composable
private fun DiscographyStat(label: String, value: String) {
    Column(horizontalAlignment = Alignment.Start) {
        Text(value, color = melvovanTextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Text(label, color = melvovanTextSecondary, fontSize = 10.sp)
    }
}

/**
 * Arranges a cover, the title, a metadata line and at most one action button.
 */
@Composable
private fun DiscographyReleaseCard(dto: DiscographyReleaseDto, onInternalSong: (Int) -> Unit) {
    val uriHandler = LocalUriHandler.current
    Card(
        colors = CardDefaults.cardColors(containerColor = melvovanSurface),
        shape = RoundedCornerShape(16.dp),
    ) {
        Row(
            Modifier.fillMaxWidth().padding(9.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            DiscographyCover(dto)
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(5.dp)) {
                Text(
                    dto.title,
                    color = melvovanTextPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                // Blank parts are dropped before joining, so a release with no duration reads like
                // "Single · Mar 5, 2021", with no empty separator.
                Text(
                    listOf(dto.releaseType, dto.duration, formatDiscographyDate(dto.releaseDate))
                        .filter { it.isNotBlank() }
                        .joinToString(" · "),
                    color = melvovanTextSecondary,
                    fontSize = 10.sp,
                )
                // An internal song id takes priority over the YouTube Music link. When there is
                // neither an id nor a non-blank link, no button is drawn.
                when {
                    dto.internalSongId != null ->
                        Button(
                            onClick = { onInternalSong(dto.internalSongId) },
                            colors = ButtonDefaults.buttonColors(
                                containerColor = melvovanAccent,
                                contentColor = melvovanBackground,
                            ),
                            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp),
                        ) { Text("Play", fontSize = 10.sp) }
                    // The link is handed to the composition's URI handler rather than opened
                    // inside the app.
                    dto.youtubeMusicUrl.isNotBlank() ->
                        Button(
                            onClick = { uriHandler.openUri(dto.youtubeMusicUrl) },
                            colors = ButtonDefaults.buttonColors(containerColor = melvovanSurfaceRaised, contentColor = melvovanTextPrimary),
                            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp),
                        ) { Text("YouTube Music", fontSize = 10.sp, maxLines = 1, overflow = TextOverflow.Ellipsis) }
                }
            }
        }
    }
}

@Composable
private fun DiscographyCover(dto: DiscographyReleaseDto) {
    // The model is the resolved cover URL, or null when the path is blank. The loading and error
    // slots both show the same music-note fallback.
    SubcomposeAsyncImage(
        model = dto.coverUrl.absoluteDiscographyUrl(),
        contentDescription = "${dto.title} cover",
        modifier = Modifier
            .size(78.dp)
            .clip(RoundedCornerShape(7.dp)),
        contentScale = ContentScale.Crop,
        loading = { DiscographyCoverFallback() },
        error = { DiscographyCoverFallback() },
    )
}

/**
 * Fills whatever bounds its parent gives it. Inside the cover this is the clipped 78dp square.
 */
@Composable
internal fun DiscographyCoverFallback() {
    Box(
        Modifier.fillMaxSize().background(melvovanSurfaceRaised),
        contentAlignment = Alignment.Center,
    ) {
        Icon(Icons.Filled.MusicNote, contentDescription = null, tint = melvovanAccent, modifier = Modifier.size(28.dp))
    }
}

// Relative cover paths are resolved against the site root.
private fun String.absoluteDiscographyUrl(): String? {
    // Surrounding whitespace is trimmed first, so a path made only of spaces counts as blank.
    val raw = trim()
    if (raw.isBlank()) return null
    // Absolute http and https URLs are returned unchanged.
    if (raw.startsWith("http://") || raw.startsWith("https://")) return raw
    // Slashes are trimmed on both sides of the join so exactly one slash separates them. For
    // example, "/covers/a.jpg" and "covers/a.jpg" give the same result.
    return "https://music.example/".trimEnd('/') + "/" + raw.trimStart('/')
}

/**
 * Turns "YYYY-MM-DD" text into a short English date, so "2021-03-05" becomes "Mar 5, 2021". Null
 * or blank input gives an empty string. Input without three dash-separated parts, such as "2021",
 * or with a non-numeric month comes back as it was.
 */
private fun formatDiscographyDate(raw: String?): String {
    val value = raw?.takeIf { it.isNotBlank() } ?: return ""
    val parts = value.split("-")
    if (parts.size == 3) {
        val month = parts[1].toIntOrNull()
        if (month != null) {
            // Leading zeros are removed from the day, so "05" becomes "5". A day of "00" trims to
            // blank and is shown as "1".
            val day = parts[2].trimStart('0').ifBlank { "1" }
            // Locale.US is fixed, so month names are English on every device.
            return "${Month.of(month).getDisplayName(TextStyle.SHORT, Locale.US)} $day, ${parts[0]}"
        }
    }
    return value
}

/**
 * Each end is formatted separately and blank results are dropped. A single known date therefore
 * appears alone with no dash, and two missing dates give empty text.
 */
private fun formatDiscographyDateRange(first: String?, latest: String?): String =
    listOf(formatDiscographyDate(first), formatDiscographyDate(latest))
        .filter { it.isNotBlank() }
        .joinToString(" - ")

/**
 * Draws plain text on a surface card. It is used for the error, unavailable and empty-filter
 * states.
 */
@Composable
internal fun DiscographyMessage(message: String) {
    Card(colors = CardDefaults.cardColors(containerColor = melvovanSurface)) {
        Text(
            message,
            modifier = Modifier.fillMaxWidth().padding(18.dp),
            color = melvovanTextSecondary,
        )
    }
}
