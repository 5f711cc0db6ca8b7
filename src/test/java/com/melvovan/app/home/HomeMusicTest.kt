/*
 * Tests the home and music screens on a HomeViewModel against the stub catalogue. It checks which
 * songs and posts appear, which callbacks fire, and how search, filters and sorting order the
 * music list as the server returns it. showHome wires each callback to a record: labels go into
 * calls, the tapped song into clicked, and the played song and queue into played. Order is read
 * from the screen, where shownTitles sorts the visible catalogue titles by position. awaitTitles
 * waits until that order matches, then asserts it so that a timeout reports the actual list.
 */
package com.melvovan.app.home

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.melvovan.app.TestApp
import com.melvovan.app.data.model.Song
import com.melvovan.app.hostContent
import com.melvovan.app.player.PlaybackUiState
import com.melvovan.app.ui.home.HomeScreen
import com.melvovan.app.ui.home.HomeViewModel
import com.melvovan.app.ui.music.MusicScreen
import com.melvovan.app.ui.theme.MelvovanAndroidTheme
import com.melvovan.stub.StubData
import com.melvovan.stub.StubHomeRoutes
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class HomeMusicTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val calls = mutableListOf<String>()
    private var clicked: Song? = null
    /**
     * Kept apart from clicked so a tap on the title and a tap on the play button can be told
     * apart.
     */
    private var played: Pair<Song, List<Song>>? = null

    init {
        // Runs as each test instance is built, before any model is created.
        TestApp.start()
    }

    private fun model() = HomeViewModel.Factory.create(HomeViewModel::class.java)

    private fun showHome() {
        val model = model()
        hostContent {
            MelvovanAndroidTheme {
                HomeScreen(
                    model.homeUiState.value, PlaybackUiState(), model::refresh, { clicked = it }, { calls += "blog $it" },
                    { calls += "about" }, { calls += "contact" }, { calls += "music" }, { calls += "wall" }, { calls += "message" },
                    { song, queue -> played = song to queue },
                    { calls += "privacy" }, { calls += "terms" }, { calls += "cookies" }, { calls += "guidelines" }, { calls += "copyright" },
                )
            }
        }
    }

    private fun showMusic() {
        val model = model()
        hostContent {
            MelvovanAndroidTheme {
                MusicScreen(model.musicUiState.value, PlaybackUiState(), { model.loadMusic() }, model::loadMusic, {}, { _, _ -> })
            }
        }
        // The list starts in the server's default order.
        awaitTitles(listOf("Pantun Senja", "Salam Subuh", "Api Dalam Dada", "Jalan Pulang", "Hujan di Jendela", "Lampu Kota"))
    }

    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** The catalogue's titles on screen, in reading order (rows of two). */
    private fun shownTitles() = StubData.songs.mapNotNull { song ->
        rule.onAllNodesWithText(song.title).fetchSemanticsNodes().firstOrNull()?.let { song.title to it.boundsInRoot }
    }.sortedWith(compareBy({ it.second.top }, { it.second.left })).map { it.first }

    private fun awaitTitles(expected: List<String>) {
        // runCatching swallows the timeout so that the assertion below reports the list actually
        // shown.
        runCatching { rule.waitUntil(10_000) { shownTitles() == expected } }
        assertEquals(expected, shownTitles())
    }

    private fun pickFilters(vararg labels: String) {
        rule.onNodeWithText("Filters").performClick()
        // In the dialog: the song cards behind it show badges such as "MV" too.
        (labels.toList() + "Apply").forEach { rule.onNode(hasText(it) and hasAnyAncestor(isDialog())).performClick() }
    }

    private fun search(text: String) {
        // The screen has a single text field, the search box.
        rule.onNode(hasSetTextAction()).performTextInput(text)
        rule.onNodeWithText("Search").performClick()
    }

    @Test
    fun homeShowsTheServersSongsAndPosts() {
        showHome()
        waitFor("Lampu Kota")
        val list = rule.onNode(hasScrollAction())
        // performScrollToNode fails when no item matches, so every catalogue song and post must be
        // somewhere in the list.
        StubData.songs.forEach { list.performScrollToNode(hasText(it.title)) }
        StubData.posts.forEach { list.performScrollToNode(hasText(it.title)) }
        rule.onNodeWithText("Menulis Lampu Kota").assertIsDisplayed().performClick()
        assertEquals(listOf("blog menulis-lampu-kota"), calls)
    }

    @Test
    fun tappingASongCallsOnSongClickWithIt() {
        showHome()
        waitFor("Lampu Kota")
        // The title itself: the card's centre is its play button.
        rule.onAllNodesWithText("Lampu Kota", useUnmergedTree = true)[0].performClick()
        assertEquals("lampu-kota", clicked?.slug)
        // A tap on the title opens the song without playing it.
        assertEquals(null, played)
    }

    @Test
    fun playButtonPlaysTheSongWithItsWholeSection() {
        showHome()
        waitFor("Lampu Kota")
        rule.onAllNodesWithContentDescription("Play Lampu Kota")[0].performClick()
        // The first section is Featured: the four most liked songs.
        assertEquals("Lampu Kota", played?.first?.title)
        // The queue is the whole Featured section in the server's order, not just the tapped song.
        assertEquals(listOf(4, 1, 2, 3), played?.second?.map { it.id })
    }

    @Test
    fun quickActionAndFooterLinkCallTheirCallbacks() {
        showHome()
        waitFor("Memory Wall")
        rule.onNodeWithText("Memory Wall").performClick()
        // The footer lies below the fold, so the list is scrolled to it first.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Privacy"))
        rule.onNodeWithText("Privacy").performClick()
        assertEquals(listOf("wall", "privacy"), calls)
    }

    @Test
    fun serverErrorShowsRetryAndRetryLoads() {
        StubHomeRoutes.failing = true
        showHome()
        waitFor("Retry")
        // substring, because the shown message carries more than the status text.
        rule.onNodeWithText("HTTP 500", substring = true).assertIsDisplayed()
        StubHomeRoutes.failing = false
        rule.onNodeWithText("Retry").performClick()
        waitFor("Lampu Kota")
        rule.onNodeWithText("Retry").assertDoesNotExist()
    }

    @Test
    fun searchNarrowsTheMusicList() {
        showMusic()
        search("jalan")
        awaitTitles(listOf("Jalan Pulang"))
    }

    @Test
    fun genreTypeAndSortShowTheListAsTheServerComputedIt() {
        showMusic()
        pickFilters("Ballad")
        awaitTitles(listOf("Hujan di Jendela"))
        // Ballad again unpicks it.
        pickFilters("Ballad", "MV", "Z-A")
        awaitTitles(listOf("Jalan Pulang", "Api Dalam Dada"))
        pickFilters("MV", "Popular")
        awaitTitles(listOf("Api Dalam Dada", "Lampu Kota", "Hujan di Jendela", "Jalan Pulang", "Pantun Senja", "Salam Subuh"))
    }

    @Test
    fun clearFiltersRestoresTheFullList() {
        showMusic()
        pickFilters("Audio", "A-Z")
        // Audio only, sorted A to Z.
        awaitTitles(listOf("Hujan di Jendela", "Lampu Kota", "Pantun Senja", "Salam Subuh"))
        rule.onNodeWithText("Clear filters").performClick()
        awaitTitles(listOf("Pantun Senja", "Salam Subuh", "Api Dalam Dada", "Jalan Pulang", "Hujan di Jendela", "Lampu Kota"))
        // The Clear filters button is shown only while a filter is active.
        rule.onNodeWithText("Clear filters").assertDoesNotExist()
    }

    @Test
    fun searchWithNoMatchShowsTheEmptyMessage() {
        showMusic()
        search("zzz")
        waitFor("No songs match your search.")
        // None of the catalogue titles is left on screen.
        assertEquals(emptyList<String>(), shownTitles())
    }
}
