/*
 * Exercises the profile-area screens under Robolectric: Me, profile editing, a visitor's profile,
 * the wall archive, playlists and the echo shop. Each test signs in through TestApp, loads a
 * CommunityViewModel and hosts one screen with hostContent. The screen reads model.state.value,
 * and its actions are the view model's own method references, so a click reaches StubServer
 * through the view model and returns as new state. The test waits for that state with rule.settle
 * before it checks both the shown text and the state. Where a test moves between screens, it flips
 * a mutableStateOf flag that the hosted lambda reads, so the same model backs both screens.
 */
package com.melvovan.app.me

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.melvovan.app.TestApp
import com.melvovan.app.data.mapper.toSong
import com.melvovan.app.data.remote.NetworkModule
import com.melvovan.app.data.remote.dto.SongDto
import com.melvovan.app.hostContent
import com.melvovan.app.player.PlaybackController
import com.melvovan.app.settle
import com.melvovan.app.ui.auth.AuthUiState
import com.melvovan.app.ui.content.CommunityViewModel
import com.melvovan.app.ui.me.EditProfileScreen
import com.melvovan.app.ui.me.MeScreen
import com.melvovan.app.ui.me.PlaylistDetailScreen
import com.melvovan.app.ui.me.ProfilePlaylistsScreen
import com.melvovan.app.ui.me.VisitorProfileScreen
import com.melvovan.app.ui.me.WallArchiveScreen
import com.melvovan.app.ui.theme.MelvovanAndroidTheme
import com.melvovan.stub.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {
    /**
     * An empty rule launches no activity of its own. The rule is only used to find nodes, wait for
     * idle and settle.
     */
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * Started when the test instance is built, before any test body runs. The tests pass it to
     * NetworkModule and PlaybackController.
     */
    private val app = TestApp.start()

    /**
     * Lets pending composition and callbacks finish after each test, so nothing runs on into the
     * next test.
     */
    @After fun drain() = rule.waitForIdle()

    /**
     * Returns the AuthUiState of the signed-in admin account. Tests hand it to Me directly or
     * assign it to the auth state.
     */
    private fun signInMelvo() = TestApp.signIn("melvo@melvovan.test", "melvovan-admin")

    /**
     * Needs exactly one node with a scroll-to action on screen, otherwise onNode fails. The target
     * is scrolled into composition before it is looked up, because an off-screen lazy item has no
     * node to find.
     */
    private fun scrollTo(text: String): SemanticsNodeInteraction {
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        return rule.onNodeWithText(text)
    }

    @Composable
    private fun Me(model: CommunityViewModel, auth: AuthUiState, onLogin: () -> Unit = {}) = MelvovanAndroidTheme {
        MeScreen(
            auth, model.state.value, onLogin, {}, {}, {}, model::postWallStatus, model::toggleProfileStatusLike, model::postProfileStatusComment,
            model::updateProfileStatus, model::deleteProfileStatus, {}, { _, _ -> }, {}, {}, {}, model::buyEchoShopItem, model::sendEchoGift,
            model::transferEchoPoints,
        )
    }

    /**
     * Signed out, Me offers sign-in. Its onLogin lambda signs in, replaces auth and refreshes the
     * model. A post with a mood and a song is then written through the composer and must show on
     * the wall.
     */
    @Test
    fun meSignedOutOffersSignInThenShowsTheServersProfileAndAPostWithASongJoinsTheWall() {
        val model = TestApp.loadedCommunity()
        var auth by mutableStateOf<AuthUiState>(AuthUiState.LoggedOut)
        // auth is snapshot state, so assigning it inside the callback recomposes Me as signed in.
        hostContent { Me(model, auth) { auth = signInMelvo(); model.refresh() } }
        rule.onNodeWithText("Create Account").assertIsDisplayed()
        rule.onNodeWithText("Sign In").performClick()
        // Waits for both the profile and its edit options, because the header checks below need
        // the refreshed profile.
        rule.settle { model.state.value.profile != null && model.state.value.profileEditOptions != null }
        rule.onNodeWithText("@melvo · Level 6 Devoted Listener").assertIsDisplayed()
        rule.onNodeWithText("Pinned: Lampu Kota").assertIsDisplayed()
        rule.onNodeWithText("Favourite: Night Drive").assertIsDisplayed()

        scrollTo("Share something...").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("Driving home with this one.")
        // Matches by substring, because the mood option's label carries more than the word itself.
        rule.onNodeWithText("Calm", substring = true).performClick()
        rule.onNodeWithText("Add Song").performClick()
        rule.onNodeWithText("Jalan Pulang").performClick()
        rule.onNodeWithText("Post").performClick()
        // statusCount reaching 3 shows the post was stored and the profile reloaded with it.
        rule.settle { model.state.value.profile!!.statusCount == 3 }
        val post = model.state.value.profile!!.recentStatuses.first()
        assertEquals("Driving home with this one. [song:jalan-pulang]", post.content)
        assertEquals("calm", post.mood)
        scrollTo("Driving home with this one.").assertIsDisplayed()
        rule.onNodeWithText("Jalan Pulang").assertIsDisplayed()

        // Offline every call fails, and the error that Me shows says why it is empty
        StubServer.stop()
        // A freshly loaded model now fails every call. orEmpty turns a missing error into a failed
        // check instead of an exception.
        assertTrue(TestApp.loadedCommunity().state.value.error.orEmpty().startsWith("Failed to connect"))
    }

    /**
     * Saving in EditProfileScreen calls updateProfile with a completion lambda that clears
     * editing. The same composition then shows Me with the same model. A final refresh confirms
     * what the server stored.
     */
    @Test
    fun editProfileSavesAndTheProfileShowsTheChange() {
        val auth = signInMelvo()
        val model = TestApp.loadedCommunity()
        var editing by mutableStateOf(true)
        hostContent {
            if (editing) MelvovanAndroidTheme {
                val state = model.state.value
                EditProfileScreen(state.profile, state.profileEditOptions, {}) { model.updateProfile(it) { editing = false } }
            } else Me(model, auth)
        }
        // The bio field is found by its current text and replaced as a whole.
        rule.onNode(hasSetTextAction() and hasText("Writes the songs.")).performTextReplacement("Songs from a small room.")
        scrollTo("Midnight Studio").performClick()
        rule.onNodeWithText("Sunrise Loft").performClick()
        // Save Changes lies below the fold, so it is scrolled into composition before the click.
        scrollTo("Save Changes").performClick()
        // Only updateProfile's completion callback clears editing, so this waits for the save
        // itself.
        rule.settle { !editing }
        rule.onNodeWithText("Songs from a small room.").assertIsDisplayed()
        rule.onNodeWithText("Sunrise Loft").assertIsDisplayed()
        // Rereads the profile from the server, so the check below sees the stored theme key rather
        // than local state.
        model.refresh()
        rule.settle { !model.state.value.loading }
        assertEquals("sunrise", model.state.value.profile!!.roomTheme)
    }

    /**
     * Signed in as the second account, this test visits the admin's profile and sends a gift. The
     * sender's points drop to 70 and the recipient's reread points reach 550. Then, on Me, a
     * transfer of 500 points, more than the 70 left, must be refused and leave the balance
     * unchanged.
     */
    @Test
    fun aVisitorProfileShowsThatUserAGiftMovesPointsAndATransferBeyondOnesPointsIsRefused() {
        val auth = TestApp.signIn("aisyah@melvovan.test", "aisyah-listens")
        val model = TestApp.loadedCommunity()
        model.loadVisitorProfile("melvo")
        var visiting by mutableStateOf(true)
        hostContent {
            if (visiting) MelvovanAndroidTheme {
                val state = model.state.value
                VisitorProfileScreen(
                    state.visitorProfile, state.visitorEchoGifts, state.echoActionLoading, state.echoError, emptyList(), {}, {}, {}, {},
                    model::toggleProfileStatusLike, model::postProfileStatusComment, {}, {}, model::sendEchoGift,
                )
            } else Me(model, auth)
        }
        rule.settle { model.state.value.visitorProfile != null }
        rule.onNodeWithText("@melvo · Level 6 Devoted Listener").assertIsDisplayed()
        scrollTo("Send Gift").performClick()
        rule.onAllNodesWithText("Send")[1].performClick()
        // A non-empty gift collection shows the gift list was reloaded after sending.
        rule.settle { model.state.value.visitorEchoGifts!!.collection.isNotEmpty() }
        rule.onNodeWithText("Night Lantern ×1").assertIsDisplayed()
        assertEquals(70, model.state.value.echoGifts!!.echoPoints)
        // Loads the visited profile again, so its echoPoints include the gift.
        model.loadVisitorProfile("melvo")
        rule.settle { model.state.value.visitorProfile!!.echoPoints == 550 }

        // Swaps to Me in the same composition, with the same model and the sender's auth.
        visiting = false
        rule.waitForIdle()
        // Only brings the transfer form into composition; the returned node is not used.
        scrollTo("Transfer")
        rule.onNode(hasSetTextAction() and hasText("Send to (username)")).performTextInput("melvo")
        rule.onNode(hasSetTextAction() and hasText("Echo Points")).performTextInput("500")
        rule.onNodeWithText("Transfer").performClick()
        // The refused transfer sets echoError instead of the general error.
        rule.settle { model.state.value.echoError != null }
        rule.onNodeWithText(model.state.value.echoError!!).assertIsDisplayed()
        model.refresh()
        rule.settle { !model.state.value.loading }
        // After a refresh the balance is still 70, so the refused transfer moved nothing.
        assertEquals(70, model.state.value.profile!!.echoPoints)
    }

    /**
     * Five posts are written straight through the repository. The archive's first page then holds
     * five entries, and Load more brings the total to seven. The newest post is edited and deleted
     * through its menu. Another user's archive, loaded as a visitor, offers no menu at all.
     */
    @Test
    fun viewAllPostsPagesWithLoadMoreAndOnlyOwnPostsCanBeEditedAndDeleted() {
        signInMelvo()
        val repository = NetworkModule.communityRepository(app)
        // The repository is called outside the UI, and getOrThrow fails the test at once if any
        // post is refused.
        runBlocking { for (n in 1..5) repository.postWallStatus("Studio note $n", "").getOrThrow() }
        val model = TestApp.loadedCommunity()
        model.loadWallArchive("melvo")
        hostContent {
            MelvovanAndroidTheme {
                val state = model.state.value
                // The owner's username comes from the first loaded post and is empty until the
                // archive arrives. The Load more lambda captures it together with this
                // composition's state, and reset = false appends instead of replacing.
                val username = state.wallArchive.firstOrNull()?.author?.username.orEmpty()
                WallArchiveScreen(
                    state.wallArchive, emptyList(), state.wallArchiveHasMore, state.wallArchiveIsOwner, {},
                    model::toggleProfileStatusLike, model::postProfileStatusComment, model::updateProfileStatus, model::deleteProfileStatus, {},
                    { model.loadWallArchive(username, visitor = !state.wallArchiveIsOwner, reset = false) }, {},
                )
            }
        }
        // The first page holds five entries.
        rule.settle { model.state.value.wallArchive.size == 5 }
        scrollTo("Load more").performClick()
        // The second page adds two, for seven in all.
        rule.settle { model.state.value.wallArchive.size == 7 }
        scrollTo("Lampu Kota is out tonight.").assertIsDisplayed()

        scrollTo("Studio note 5")
        rule.onAllNodesWithContentDescription("More actions")[0].performClick()
        rule.onNodeWithText("Edit").performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement("Studio note, final mix")
        rule.onNodeWithText("Save").performClick()
        rule.settle { model.state.value.wallArchive.first().content == "Studio note, final mix" }
        rule.onNodeWithText("Studio note, final mix").assertIsDisplayed()
        rule.onAllNodesWithContentDescription("More actions")[0].performClick()
        rule.onNodeWithText("Delete").performClick()
        // The first Delete is the menu entry, and the second confirms it.
        rule.onNodeWithText("Delete").performClick()
        // Seven entries minus the deleted one leaves six.
        rule.settle { model.state.value.wallArchive.size == 6 }
        rule.onNodeWithText("Studio note, final mix").assertDoesNotExist()

        // Loading another user's archive as a visitor. The wait ends only when every entry is by
        // that user, so no entry from the previous list remains.
        model.loadWallArchive("aisyah", visitor = true)
        rule.settle { model.state.value.wallArchive.all { it.author?.username == "aisyah" } }
        rule.onNodeWithText("Rain on the window again, and this song in my ears.").assertIsDisplayed()
        // wallArchiveIsOwner is false here, so no post offers More actions.
        rule.onAllNodesWithContentDescription("More actions").assertCountEquals(0)
    }

    /**
     * The list's open action loads the playlist detail and flips open. Tapping a song in the
     * detail hands the song and the whole playlist, converted with toSong, to a real
     * PlaybackController.
     */
    @Test
    fun playlistsListAndAPlaylistSongPlaysWithThePlaylistAsItsQueue() {
        signInMelvo()
        val model = TestApp.loadedCommunity()
        // Hosting waits until playlists exist, so the list shows items on its first frame.
        rule.settle { model.state.value.playlists.isNotEmpty() }
        val player = PlaybackController(app, NetworkModule.authRepository(app))
        // try/finally releases the player even when an assertion fails.
        try {
            var open by mutableStateOf(false)
            hostContent {
                MelvovanAndroidTheme {
                    val state = model.state.value
                    // loadPlaylistDetail runs before open flips, so the detail screen can briefly
                    // receive a null detail until the load lands.
                    if (!open) ProfilePlaylistsScreen(state.playlists, {}) { model.loadPlaylistDetail(it); open = true }
                    else PlaylistDetailScreen(state.playlistDetail, {}) { song, queue -> player.play(song.toSong(), queue.map(SongDto::toSong)) }
                }
            }
            rule.onNodeWithText("Quiet Mornings").assertIsDisplayed()
            rule.onAllNodesWithText("Open playlist")[0].performClick()
            rule.settle { model.state.value.playlistDetail != null }
            rule.onNodeWithText("Lampu Kota").assertIsDisplayed()
            rule.onNodeWithText("Api Dalam Dada").assertIsDisplayed()
            rule.onNodeWithText("Jalan Pulang").performClick()
            rule.settle { player.uiState.value.song != null }
            val playing = player.uiState.value
            assertEquals("jalan-pulang", playing.song!!.slug)
            // Both flags true means the tapped song sits inside the queue, at neither end.
            assertTrue(playing.hasPrevious && playing.hasNext)
        } finally {
            player.release()
        }
    }

    /**
     * Buying the first shop item spends points down to 400, and its button turns into a disabled
     * Owned. Calling buyEchoShopItem(1) directly then asks the server a second time, past the
     * disabled button. The refusal shows as the model's error, and the points stay at 400.
     */
    @Test
    fun buyingAShopItemSpendsPointsAndBuyingItTwiceIsRefused() {
        val auth = signInMelvo()
        val model = TestApp.loadedCommunity()
        hostContent { Me(model, auth) }
        scrollTo("Neon Room")
        rule.onAllNodesWithText("Buy")[0].performClick()
        // Waits on echoShop's balance, which the purchase updates.
        rule.settle { model.state.value.echoShop!!.echoPoints == 400 }
        scrollTo("Echo shop · 400 Echo Points").assertIsDisplayed()
        rule.onNodeWithText("Owned").assertIsNotEnabled()
        model.buyEchoShopItem(1)
        rule.settle { model.state.value.error != null }
        // The refusal's exact message must be visible on Me.
        scrollTo(model.state.value.error!!).assertIsDisplayed()
        assertEquals(400, model.state.value.echoShop!!.echoPoints)
    }
}
