/*
 * Robolectric UI tests drive SearchScreen with a real SearchViewModel, and the view model talks to
 * the stub server. show() hosts the screen and reads the view model's state values during
 * composition, so each state change redraws it; the item callbacks record what was opened into
 * opened. type() replaces the only text field's text. settle() pumps composition, the main
 * looper's clock and real time until a condition on view model state holds. searches() counts
 * search requests in the stub's log, which lets the tests check debounce and retry behaviour.
 */
package com.melvovan.app.search

import android.os.Looper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.melvovan.app.R
import com.melvovan.app.TestApp
import com.melvovan.app.data.remote.NetworkModule
import com.melvovan.app.hostContent
import com.melvovan.app.ui.content.CommunityViewModel
import com.melvovan.app.ui.search.SearchScreen
import com.melvovan.app.ui.search.SearchUiState
import com.melvovan.app.ui.search.SearchViewModel
import com.melvovan.app.ui.theme.MelvovanAndroidTheme
import com.melvovan.stub.StubData
import com.melvovan.stub.StubSearchRoutes
import com.melvovan.stub.StubServer
import com.melvovan.stub.StubUser
import java.net.URI
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class SearchScreenTest {
    /**
     * createEmptyComposeRule launches no activity of its own, so nothing is on screen until show()
     * passes content to hostContent.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val app = TestApp.start()
    /**
     * JUnit 4 makes a new instance for each test method, so every test gets its own view model
     * built straight from its Factory.
     */
    private val model = SearchViewModel.Factory.create(SearchViewModel::class.java)
    /**
     * Each entry is a kind and an id, such as "song 1", in click order; the first test compares
     * the whole list.
     */
    private val opened = mutableListOf<String>()

    /** The screen wired to the view model as the app's navigation does, Eisya shown while [eisya] says so. */
    private fun show(eisya: () -> Boolean = { false }) = hostContent {
        MelvovanAndroidTheme {
            // eisya() is read inside composition, so if it reads Compose state, a change
            // recomposes this block and passes the new flag to setEisyaEnabled.
            val enabled = eisya()
            model.setEisyaEnabled(enabled)
            SearchScreen(
                model.uiState.value, enabled, model.eisyaMessages.value, model.eisyaLoading.value,
                model::search, model::askEisya, model::search,
                { opened += "song $it" }, { opened += "blog $it" }, { opened += "user $it" },
            )
        }
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs delayed tasks that fall due, so
     * debounce delays pass without waiting in real time.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Types [text] into the screen's one text field and lets the screen take it up. */
    private fun type(text: String) {
        // Replacement sets the field's whole text, so each call in the debounce test sets a full
        // prefix rather than adding a letter.
        rule.onNode(hasSetTextAction()).performTextReplacement(text)
        rule.waitForIdle()
    }

    /** Runs the composition, the main looper and its clock (past the search debounce) until [done]. */
    private fun settle(done: () -> Boolean) {
        // The wall-clock limit stops a condition that never comes true from hanging the test; the
        // assert below then fails it.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            rule.waitForIdle()
            // Each pass moves looper time by 20 ms and sleeps 5 ms of real time, so work on other
            // threads, such as stub server replies, can finish.
            idleFor(20)
            Thread.sleep(5)
        }
        // The message carries the UI state and the stub's request log, which shows where a
        // timed-out wait stopped.
        assertTrue("search ${model.uiState.value}, requests ${StubServer.requests}", done())
        rule.waitForIdle()
    }

    private fun searches() = StubServer.requests.count { it == "GET api/search/" }

    @Test
    fun queryShowsSongsPostsAndUsersInTheirSectionsAndEachOpensItsItem() {
        // Adds a stub user whose name contains the query, so the People section has one match next
        // to the stub's song and post.
        StubData.users += StubUser(3, "lampu", "lampu@melvovan.test", "lampu-jalan", "Lampu Jalan")
        show()
        type("lampu")
        settle { model.uiState.value is SearchUiState.Success }
        listOf("Songs", "1 matching songs", "Blog Posts", "1 matching posts", "People", "1 matching users")
            .forEach { rule.onNodeWithText(it).assertIsDisplayed() }
        rule.onNodeWithText("Lampu Kota").performClick()
        rule.onNodeWithText("Menulis Lampu Kota").performClick()
        rule.onNodeWithText("Lampu Jalan").performClick()
        // Songs report their id, posts their slug and users their username, in the order of the
        // three clicks.
        assertEquals(listOf("song 1", "blog menulis-lampu-kota", "user lampu"), opened)
    }

    @Test
    fun noMatchShowsTheEmptyStateAndABlankQueryReturnsToIdle() {
        show()
        type("zzz")
        settle { model.uiState.value == SearchUiState.Empty }
        rule.onNodeWithText("No results match \"zzz\".").assertIsDisplayed()
        // No settle follows, so a blank query reaches Idle without the debounce clock moving.
        type("  ")
        rule.onNodeWithText("Search by song, blog post, or username.").assertIsDisplayed()
        assertEquals(SearchUiState.Idle, model.uiState.value)
    }

    @Test
    fun serverErrorShowsTheErrorAndRetrySearchesAgain() {
        show()
        // Stopped before typing, so the debounced search fails and the view model reaches Error.
        StubServer.stop()
        type("lampu")
        settle { model.uiState.value is SearchUiState.Error }
        rule.onNodeWithText((model.uiState.value as SearchUiState.Error).message).assertIsDisplayed()
        // The port comes from the app's api_base_url, so the app's client reaches the restarted
        // stub.
        StubServer.start(URI(app.getString(R.string.api_base_url)).port)
        rule.onNodeWithText("Retry").performClick()
        settle { model.uiState.value is SearchUiState.Success }
        rule.onNodeWithText("Lampu Kota").assertIsDisplayed()
        // Exactly one search request is in the stub's log after the retry succeeds.
        assertEquals(1, searches())
    }

    @Test
    fun typingFastSendsOneRequestAfterTheDebounce() {
        show()
        // Four edits, each followed by 100 ms of looper time, send no request, which the next
        // assert checks; settle then moves past the debounce and one search for the last text goes
        // out.
        for (text in listOf("j", "ja", "jal", "jalan")) {
            type(text)
            idleFor(100)
        }
        assertEquals(0, searches())
        settle { model.uiState.value is SearchUiState.Success }
        assertEquals(1, searches())
        rule.onNodeWithText("Jalan Pulang").assertIsDisplayed()
    }

    @Test
    fun eisyaFollowsAppContentAndAnswersFromTheServerOrWithTheFallback() {
        // The stub's app content first reports Eisya as off.
        StubSearchRoutes.eisyaEnabled = false
        val community = CommunityViewModel.Factory(NetworkModule.communityRepository(app)).create(CommunityViewModel::class.java)
        // Eisya is shown only when the loaded app content says it is enabled; content that is
        // still null counts as off.
        show { community.state.value.appContent?.eisya?.enabled ?: false }
        settle { community.state.value.appContent != null }
        rule.onNodeWithText("Eisya Nadra").assertDoesNotExist()

        StubSearchRoutes.eisyaEnabled = true
        // refresh() fetches the app content again; settle waits until the new flag reaches the
        // state that show() reads.
        community.refresh()
        settle { community.state.value.appContent?.eisya?.enabled == true }
        // The Eisya entry exists only after the flag turns on; after this click, the typed text
        // goes to Ask.
        rule.onNodeWithText("Eisya Nadra").performClick()
        type("Lagu jalan pulang?")
        rule.onNodeWithText("Ask").performClick()
        // Waiting for eisyaLoading to clear means the reply has arrived, so both the question and
        // the answer can be checked.
        settle { !model.eisyaLoading.value }
        rule.onNodeWithText("Lagu jalan pulang?").assertIsDisplayed()
        rule.onNodeWithText("Lagu: Jalan Pulang (Melvovan)").assertIsDisplayed()

        // Nothing in the server's data matches, so the answer is blank and the app says so itself.
        type("Siapa menang bola semalam?")
        rule.onNodeWithText("Ask").performClick()
        settle { !model.eisyaLoading.value }
        rule.onNodeWithText("Maaf, saya belum jumpa maklumat itu dalam Melvovan.").assertIsDisplayed()
    }
}
