// Stands in for the Melvovan API server's discography, GET api/mobile/discography/: the artist's singles
// and EPs (some linked to a song of the catalogue, StubData.songs) with stats, filter years and a
// timeline computed from them.
package com.melvovan.stub

import com.melvovan.app.data.remote.dto.DiscographyDto
import com.melvovan.app.data.remote.dto.DiscographyReleaseDto
import com.melvovan.app.data.remote.dto.DiscographyStatsDto
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

/** A release; songId links a single to the catalogue, whose title and duration it then takes. */
data class StubRelease(
    val releaseDate: String,
    val typeKey: String,
    val title: String = "",
    val songId: Int? = null,
    val trackCount: Int = 1,
    val duration: String = "",
)

object StubDiscographyRoutes {
    val releases = mutableListOf<StubRelease>()

    /** While set, the endpoint answers 503, as a server whose discography source is down. */
    var failing = false

    fun register() {
        StubServer.onReset {
            failing = false
            releases.clear()
            releases += StubRelease("2023-08-11", "ep", "Suara Kampung", trackCount = 5, duration = "18:40")
            releases += StubRelease("2024-03-15", "single", songId = 1)
            releases += StubRelease("2024-11-02", "single", songId = 2)
            releases += StubRelease("2025-06-20", "ep", "Cerita Malam", trackCount = 4, duration = "15:12")
            releases += StubRelease("2025-09-05", "single", songId = 4)
        }
        StubServer.route("GET", "api/mobile/discography/") {
            if (failing) throw StubError(503, "Discography source unavailable.")
            val all = releases.map { dto(it, baseUrl) }.sortedByDescending { it.releaseDate }
            DiscographyDto(
                stats = DiscographyStatsDto(
                    totalReleases = all.size,
                    totalTracks = all.sumOf { it.trackCount },
                    totalSingles = all.count { it.releaseTypeKey == "single" },
                    totalEps = all.count { it.releaseTypeKey == "ep" },
                    firstReleaseDate = all.lastOrNull()?.releaseDate,
                    latestReleaseDate = all.firstOrNull()?.releaseDate,
                ),
                filterYears = all.mapNotNull { it.year }.distinct(),
                releases = all,
                timeline = all.reversed(),
            )
        }
    }

    private fun dto(release: StubRelease, baseUrl: String): DiscographyReleaseDto {
        val date = LocalDate.parse(release.releaseDate)
        val song = release.songId?.let(StubData::song)
        return DiscographyReleaseDto(
            title = song?.title ?: release.title,
            releaseDate = release.releaseDate,
            year = date.year,
            monthName = date.month.getDisplayName(TextStyle.FULL, Locale.US),
            duration = song?.let { "%d:%02d".format(it.duration / 60, it.duration % 60) } ?: release.duration,
            releaseType = if (release.typeKey == "ep") "EP" else "Single",
            releaseTypeKey = release.typeKey,
            trackCount = release.trackCount,
            internalSongId = song?.id,
            internalSongUrl = song?.let { "${baseUrl}songs/${it.slug}/" }.orEmpty(),
            youtubeMusicUrl = if (song == null) "https://music.youtube.com/browse/${release.title.lowercase().replace(' ', '-')}" else "",
        )
    }
}
