/*
 * Exercises the blog list, blog detail and memory wall composables on data a CommunityViewModel
 * loads from the test server. It checks that posts, comment threads, likes, comments, edits and
 * deletes go to the server and show on screen. Each test hosts its screens with hostContent,
 * reading model.state.value. idleUntil waits until the model state a step depends on is in place
 * before the UI is checked. showWall wires the wall's callbacks straight to the model and its song
 * callback to an optional PlaybackController. Tests that need an account call TestApp.signIn
 * before the model is loaded.
 */
package com.melvovan.app.content

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.melvovan.app.TestApp
import com.melvovan.app.idleUntil
import com.melvovan.app.data.mapper.toSong
import com.melvovan.app.data.remote.NetworkModule
import com.melvovan.app.data.remote.dto.SongDto
import com.melvovan.app.hostContent
import com.melvovan.app.player.PlaybackController
import com.melvovan.app.ui.auth.AuthUiState
import com.melvovan.app.ui.content.BlogDetailScreen
import com.melvovan.app.ui.content.BlogScreen
import com.melvovan.app.ui.content.CommunityViewModel
import com.melvovan.app.ui.content.WallScreen
import com.melvovan.app.ui.theme.MelvovanAndroidTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class CommunityScreensTest {
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * The context is needed only by the wall-playing test, which builds a PlaybackController with
     * it.
     */
    private val app = TestApp.start()

    /** The wall as the app's root shows it, playing through [player] as the root does. */
    private fun showWall(model: CommunityViewModel, player: PlaybackController? = null) = hostContent {
        MelvovanAndroidTheme {
            val state = model.state.value
            WallScreen(
                state, state.profileEditOptions?.songs.orEmpty(),
                model::toggleProfileStatusLike, model::postProfileStatusComment, model::updateProfileStatus, model::deleteProfileStatus, {},
                { song, queue -> player?.play(song.toSong(), queue.map(SongDto::toSong)) },
            )
        }
    }

    @Test
    fun blogListShowsTheServersPostsAndOpeningOneShowsItsContentAndThread() {
        val model = TestApp.loadedCommunity()
        // A Compose state held outside composition, so setting it in the click handler swaps the
        // blog list for the detail screen.
        var slug by mutableStateOf<String?>(null)
        hostContent {
            MelvovanAndroidTheme {
                val open = slug
                // The click both starts loading the post's detail and records which slug was
                // opened, which the assertion then reads.
                if (open == null) BlogScreen(model.state.value) { model.loadBlogDetail(it); slug = it }
                else BlogDetailScreen(model.state.value.blogDetail, AuthUiState.LoggedOut, {}, {}) { _, _ -> }
            }
        }
        rule.onNodeWithText("Blog").assertIsDisplayed()
        for (title in listOf("Menulis Lampu Kota", "Rekaman di Rumah", "Terima Kasih, Pendengar")) rule.onNodeWithText(title).assertIsDisplayed()
        rule.onNodeWithText("Menulis Lampu Kota").performClick()
        assertEquals("menulis-lampu-kota", slug)
        // The detail arrives asynchronously, so the body and comments are checked only once the
        // model holds it.
        idleUntil { model.state.value.blogDetail != null }
        rule.onNodeWithText("The city lights kept me awake, so I wrote them down.").assertIsDisplayed()
        rule.onNodeWithText("I walked that same street last night.").assertIsDisplayed()
        // A reply is drawn inside its comment
        rule.onNodeWithText("Then you heard the song before it was one.").assertIsDisplayed()
    }

    @Test
    fun signedOutTheDetailAsksToSignInThenACommentAndAReplyAppearAfterTheReload() {
        val model = TestApp.loadedCommunity()
        val slug = "rekaman-di-rumah"
        // Loading starts before the screen is hosted, so the screen may first be given a null
        // detail.
        model.loadBlogDetail(slug)
        var auth by mutableStateOf<AuthUiState>(AuthUiState.LoggedOut)
        hostContent {
            MelvovanAndroidTheme {
                // The sign-in callback signs in for real and replaces the auth state, which is
                // what lets a comment box appear; posting forwards the text and parent id to the
                // model.
                BlogDetailScreen(model.state.value.blogDetail, auth, { auth = TestApp.signIn("aisyah@melvovan.test", "aisyah-listens") }, {}) { content, parentId ->
                    model.postBlogComment(slug, content, parentId)
                }
            }
        }
        idleUntil { model.state.value.blogDetail?.slug == slug }
        // Signed out, the detail has no text field at all.
        rule.onAllNodes(hasSetTextAction()).assertCountEquals(0)
        rule.onNodeWithText("Sign in").performClick()

        rule.onNode(hasSetTextAction()).performTextInput("Which microphone was it?")
        rule.onNodeWithText("Post").performClick()
        // The new comment is checked only after the detail reloads with a non-empty comment list.
        idleUntil { model.state.value.blogDetail?.comments.orEmpty().isNotEmpty() }
        rule.onNodeWithText("Which microphone was it?").assertIsDisplayed()

        rule.onNodeWithText("Reply").performClick()
        // After Reply is opened, the test takes the second text field as the reply box.
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("The old one from the attic.")
        rule.onNodeWithText("Reply").performScrollTo().performClick()
        // single() also fails if the post somehow gained a second top-level comment.
        idleUntil { model.state.value.blogDetail?.comments?.single()?.replies.orEmpty().isNotEmpty() }
        rule.onNodeWithText("The old one from the attic.").assertIsDisplayed()
        // The stored comment is attributed to the signed-in account, and the reply sits under it,
        // not beside it.
        val comment = model.state.value.blogDetail!!.comments!!.single()
        assertEquals("aisyah", comment.author.username)
        assertEquals(listOf("The old one from the attic."), comment.replies!!.map { it.content })
    }

    @Test
    fun wallShowsStatusesWithTheirSongsAndAnAttachedSongPlaysThroughThePlayer() {
        // Signing in before loading makes the wall load as a signed-in user.
        TestApp.signIn("aisyah@melvovan.test", "aisyah-listens")
        val model = TestApp.loadedCommunity()
        // A real controller; the finally block releases it even when an assertion fails.
        val player = PlaybackController(app, NetworkModule.authRepository(app))
        try {
            showWall(model, player)
            rule.onNodeWithText("Memory Wall").assertIsDisplayed()
            rule.onNodeWithText("Thank you for every message on this wall.").assertIsDisplayed()
            rule.onNodeWithText("Rain on the window again, and this song in my ears.").assertIsDisplayed()
            // The post's text names its song; the card shows the song instead of the name.
            rule.onNode(hasScrollAction()).performScrollToNode(hasText("Lampu Kota is out tonight."))
            rule.onNodeWithText("Lampu Kota is out tonight.").assertIsDisplayed()
            rule.onNodeWithText("Aisyah: On repeat all night.").assertIsDisplayed()
            rule.onNodeWithText("Lampu Kota").performClick()
            // Playback starts asynchronously, so the test waits until the controller reports a
            // current song.
            idleUntil { player.uiState.value.song != null }
            assertEquals("lampu-kota", player.uiState.value.song!!.slug)
        } finally {
            player.release()
        }
    }

    @Test
    fun likeTogglesTheCountAndACommentAppears() {
        TestApp.signIn("aisyah@melvovan.test", "aisyah-listens")
        val model = TestApp.loadedCommunity()
        showWall(model)
        // The test treats the first Like button as belonging to the first post in memoryWall, and
        // expects the count to go 0, 1, 0 across the two taps.
        rule.onAllNodesWithContentDescription("Like")[0].performClick()
        idleUntil { model.state.value.memoryWall.first().isLiked }
        assertEquals(1, model.state.value.memoryWall.first().likeCount)
        // Once liked, the button's description changes to Unlike, and only one node carries it.
        rule.onNodeWithContentDescription("Unlike").performClick()
        idleUntil { !model.state.value.memoryWall.first().isLiked }
        assertEquals(0, model.state.value.memoryWall.first().likeCount)

        rule.onAllNodesWithContentDescription("Comment")[0].performClick()
        // The padding is removed before display: the comment shows trimmed, after the author's
        // name.
        rule.onNode(hasSetTextAction()).performTextInput("  Thank you for the songs.  ")
        // onNodeWithText ignores content descriptions, so this finds the labelled send button, not
        // the Comment icons.
        rule.onNodeWithText("Comment").performClick()
        idleUntil { model.state.value.memoryWall.first().commentCount == 1 }
        rule.onNodeWithText("Aisyah: Thank you for the songs.").assertIsDisplayed()
    }

    @Test
    @Config(qualifiers = "w400dp-h860dp")
    fun ownerEditsAndDeletesTheirOwnStatusAfterConfirmingWhileOthersOfferNeither() {
        TestApp.signIn("aisyah@melvovan.test", "aisyah-listens")
        val model = TestApp.loadedCommunity()
        showWall(model)
        // Three posts, one of them hers: only that one has the owner's actions.
        rule.onAllNodesWithContentDescription("More actions").assertCountEquals(1)

        rule.onNodeWithContentDescription("More actions").performClick()
        rule.onNodeWithText("Edit").performClick()
        rule.onNodeWithText("Edit Post").assertIsDisplayed()
        rule.onNode(hasSetTextAction()).performTextReplacement("The rain stopped; the song stays.")
        rule.onNodeWithText("Save").performClick()
        idleUntil { model.state.value.memoryWall.any { it.content == "The rain stopped; the song stays." } }
        rule.onNodeWithText("The rain stopped; the song stays.").assertIsDisplayed()
        // The edit replaces the old text rather than adding a post beside it.
        rule.onNodeWithText("Rain on the window again, and this song in my ears.").assertDoesNotExist()

        rule.onNodeWithContentDescription("More actions").performClick()
        rule.onNodeWithText("Delete").performClick()
        rule.onNodeWithText("Delete this post?").assertIsDisplayed()
        // Cancelling the confirmation leaves the post in place.
        rule.onNodeWithText("Cancel").performClick()
        rule.onNodeWithText("The rain stopped; the song stays.").assertIsDisplayed()
        rule.onNodeWithContentDescription("More actions").performClick()
        // The first Delete is the menu item; the second is the confirmation's button.
        rule.onNodeWithText("Delete").performClick()
        rule.onNodeWithText("Delete").performClick()
        // Three posts down to two once the delete lands in the model.
        idleUntil { model.state.value.memoryWall.size == 2 }
        rule.onNodeWithText("The rain stopped; the song stays.").assertDoesNotExist()
        rule.onAllNodesWithContentDescription("More actions").assertCountEquals(0)
        // The server kept the change: a fresh load no longer has the post.
        model.refresh()
        idleUntil { !model.state.value.loading }
        // The two posts left both belong to another account, so neither offers owner actions.
        assertEquals(listOf("melvo", "melvo"), model.state.value.memoryWall.map { it.author!!.username })
    }
}
