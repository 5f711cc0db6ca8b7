/*
 * Checks the discography screen's stats, date range, type and year chips, empty and error states,
 * and play callback. Its data is served by stub routes whose release list and failure flag the
 * tests change between loads. show builds a CommunityViewModel, hosts the screen on its state, and
 * waits until both the general load and the discography load finish. A change to
 * StubDiscographyRoutes shows only after loadDiscography runs again. shown asserts presence or
 * absence for each of five known titles, so a filter step is checked for what it hides as well as
 * what it keeps.
 */
package com.melvovan.app.discography

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.melvovan.app.TestApp
import com.melvovan.app.data.remote.NetworkModule
import com.melvovan.app.hostContent
import com.melvovan.app.settle
import com.melvovan.app.ui.content.CommunityViewModel
import com.melvovan.app.ui.discography.DiscographyScreen
import com.melvovan.app.ui.theme.MelvovanAndroidTheme
import com.melvovan.stub.StubDiscographyRoutes
import com.melvovan.stub.StubRelease
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w600dp-h1400dp")
class DiscographyScreenTest {
    @get:Rule val rule = createEmptyComposeRule()

    /** Runs what the last step queued on the main looper before Robolectric drops it (see Settle.kt). */
    @After fun drain() = rule.waitForIdle()
    private val app = TestApp.start()
    /**
     * Song ids passed to the screen's play callback, in tap order.
     */
    private val opened = mutableListOf<Int>()

    /** The screen as navigation shows it, fed by CommunityViewModel (which loads on creation). */
    private fun show(): CommunityViewModel {
        val model = CommunityViewModel.Factory(NetworkModule.communityRepository(app)).create(CommunityViewModel::class.java)
        hostContent {
            val state = model.state.value
            MelvovanAndroidTheme {
                DiscographyScreen(state.discography, state.discographyLoading, state.discographyError, model::loadDiscography) { opened += it }
            }
        }
        // Waits for both flags, since the model starts loading as soon as it is created.
        rule.settle { !model.state.value.loading && !model.state.value.discographyLoading }
        return model
    }

    private fun chip(label: String) = rule.onNode(hasText(label) and hasClickAction())

    /** Exactly these release titles are listed. */
    private fun shown(vararg titles: String) =
        listOf("Api Dalam Dada", "Cerita Malam", "Hujan di Jendela", "Lampu Kota", "Suara Kampung").forEach {
            // Expects exactly 1 for a listed title and 0 otherwise, so a duplicated row fails as
            // surely as a missing one.
            assertEquals(it, if (it in titles) 1 else 0, rule.onAllNodesWithText(it).fetchSemanticsNodes().size)
        }

    @Test
    fun showsStatsAndReleasesAndChipsFilterThem() {
        val model = show()
        rule.onNodeWithText("Norvane Discography").assertIsDisplayed()
        rule.onNodeWithText("EPs").assertIsDisplayed()
        rule.onNodeWithText("Aug 11, 2023 - Sep 5, 2025").assertIsDisplayed()
        rule.onNodeWithText("Single · 3:34 · Mar 15, 2024").assertIsDisplayed()
        shown("Api Dalam Dada", "Cerita Malam", "Hujan di Jendela", "Lampu Kota", "Suara Kampung")
        chip("Singles").performClick()
        shown("Api Dalam Dada", "Hujan di Jendela", "Lampu Kota")
        chip("EP").performClick()
        shown("Cerita Malam", "Suara Kampung")
        // The 2025 result includes a single, so picking a year does not keep the EP filter from
        // the step before.
        chip("2025").performClick()
        shown("Api Dalam Dada", "Cerita Malam")
        chip("All").performClick()
        shown("Api Dalam Dada", "Cerita Malam", "Hujan di Jendela", "Lampu Kota", "Suara Kampung")
        // A single and an EP of the same name and day are both listed
        StubDiscographyRoutes.releases += StubRelease("2025-09-05", "ep", "Api Dalam Dada", trackCount = 3)
        model.loadDiscography()
        rule.settle { !model.state.value.discographyLoading }
        assertEquals(2, rule.onAllNodesWithText("Api Dalam Dada").fetchSemanticsNodes().size)
        // An artist with singles only: the EP chip finds nothing.
        StubDiscographyRoutes.releases.removeAll { it.typeKey == "ep" }
        model.loadDiscography()
        rule.settle { !model.state.value.discographyLoading }
        chip("EP").performClick()
        rule.onNodeWithText("No releases match this filter.").assertIsDisplayed()
    }

    @Test
    fun linkedReleasePlaysItsSongAndServerErrorOffersRetry() {
        // Failing before show makes the first load fail, which shows the unavailable message.
        StubDiscographyRoutes.failing = true
        val model = show()
        rule.onNodeWithText("Discography is unavailable.").assertIsDisplayed()
        // A second failing load, so that discographyError is set before the retry.
        model.loadDiscography()
        rule.settle { model.state.value.discographyError != null }
        StubDiscographyRoutes.failing = false
        rule.onNodeWithText("Retry").performClick()
        rule.settle { model.state.value.discography != null }
        rule.onAllNodesWithText("Play")[0].performClick()
        // The first Play belongs to the release linked to song 4.
        assertEquals(listOf(4), opened)
    }
}
