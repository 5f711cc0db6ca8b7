/*
 * Robolectric UI tests run the song detail page with a real SongDetailViewModel, a
 * CommunityViewModel for comments and a real PlaybackController using ExoPlayer, all against the
 * stub server. show(songId) hosts the screen. Navigation callbacks add entries to calls; the
 * sign-in callback does a real login and switches the Compose auth state; posting a comment
 * reloads the song once the post succeeds. shown() checks for text without failing, standalone()
 * reads the controller's private standalonePlayer by reflection, and openKaraoke() runs sign-in,
 * microphone permission, showing song 1, playing it and opening karaoke, in that order. After each
 * test the controller is released.
 */
package com.melvovan.app.song

import android.Manifest
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.media3.exoplayer.ExoPlayer
import com.melvovan.app.TestApp
import com.melvovan.app.data.remote.NetworkModule
import com.melvovan.app.hostContent
import com.melvovan.app.player.PlaybackController
import com.melvovan.app.player.runUntil
import com.melvovan.app.settle
import com.melvovan.app.ui.auth.AuthUiState
import com.melvovan.app.ui.content.CommunityViewModel
import com.melvovan.app.ui.song.SongDetailScreen
import com.melvovan.app.ui.song.SongDetailViewModel
import com.melvovan.app.ui.theme.MelvovanAndroidTheme
import com.melvovan.stub.StubData
import com.melvovan.stub.StubServer
import com.melvovan.stub.StubSong
import com.melvovan.stub.StubSongRoutes
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class SongDetailTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = TestApp.start()
    /**
     * One controller per test; its players are released in drain().
     */
    private val controller = PlaybackController(app, NetworkModule.authRepository(app))
    private val calls = mutableListOf<String>()
    /**
     * Compose state, so signIn() recomposes the screen as signed in without hosting it again.
     */
    private var auth by mutableStateOf<AuthUiState>(AuthUiState.LoggedOut)

    /**
     * Waits for idle before releasing the controller, so composition work queued by the test runs
     * before its players are freed.
     */
    @After fun drain() = rule.waitForIdle().also { controller.release() }

    private fun signIn() {
        // Blocks until the stub answers; getOrThrow fails the test if the login is refused.
        auth = AuthUiState.LoggedIn(runBlocking { NetworkModule.authRepository(app).login("aisyah@melvovan.test", "aisyah-listens") }.getOrThrow())
    }

    /** The song page as the navigation joins it: the view model from its Factory, comments through CommunityViewModel. */
    private fun show(songId: Int): SongDetailViewModel {
        val model = SongDetailViewModel.Factory(songId).create(SongDetailViewModel::class.java)
        val community = CommunityViewModel.Factory(NetworkModule.communityRepository(app)).create(CommunityViewModel::class.java)
        hostContent {
            MelvovanAndroidTheme {
                SongDetailScreen(
                    model.uiState.value, model::loadSong, { calls += "back" }, { calls += "song $it" }, auth, { signIn() },
                    { calls += "visitor $it" }, { calls += "music" }, { calls += "me" },
                    { id, content, parentId -> community.postSongComment(id, content, parentId) { model.loadSong() } }, controller,
                )
            }
        }
        return model
    }

    /**
     * Unlike onNodeWithText, this does not throw when there are no matches or several, so it works
     * as a polling condition.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Waits for idle so the field reflects the last click; null means no video or karaoke player
     * is open.
     */
    private fun standalone() = rule.waitForIdle().let { PlaybackController::class.java.getDeclaredField("standalonePlayer")
        .apply { isAccessible = true }.get(controller) as ExoPlayer? }

    private fun playSongFirst() {
        rule.onNodeWithText("Play").performClick()
        // Waits on the controller's state until playback is running and the player is meant to be
        // shown.
        controller.runUntil("the song plays") { it.isPlaying && it.shouldShowPlayer }
    }

    /** Signed in with the microphone allowed, song 1 playing, its karaoke opened: the karaoke's player. */
    private fun openKaraoke(): ExoPlayer {
        signIn()
        // Grants RECORD_AUDIO through Robolectric's shadow, so karaoke can record without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        show(1)
        rule.settle { shown("Karaoke") }
        playSongFirst()
        rule.onNodeWithText("Karaoke").performClick()
        // Opening karaoke must create the standalone player; !! fails the test if it did not.
        return standalone()!!
    }

    @Test
    fun openingASongShowsItsDetailsRelatedSongsAndCommentsAndItsLinksWork() {
        show(1)
        rule.settle { shown("This one feels like home.") }
        listOf("Lampu Kota", "Melvovan", "pop · hopeful · 3:34", "42 likes", "A night walk under the city lights.", "Then welcome home.", "Comments (2)")
            .forEach { assertTrue(it, shown(it)) }
        rule.onNodeWithText("Pantun Senja").performClick()
        rule.onNodeWithText("Aisyah").performClick()
        rule.onNodeWithText("Music").performClick()
        rule.onNodeWithText("Me").performClick()
        rule.onNodeWithContentDescription("Back").performClick()
        // Related song by id, visitor by username, then the bottom links and Back, in click order.
        assertEquals(listOf("song 6", "visitor aisyah", "music", "me", "back"), calls)
    }

    @Test
    fun anUnknownSongShowsTheErrorAndRetryReloads() {
        // Song 99 is not in the stub data, so loading fails; after it is added, Retry
        // (model::loadSong) finds it.
        show(99)
        rule.settle { shown("Retry") }
        StubData.songs += StubSong(99, "lagu-baru", "Lagu Baru", "Melvovan", 120, "pop", "calm")
        rule.onNodeWithText("Retry").performClick()
        rule.settle { shown("Lagu Baru") }
    }

    @Test
    fun plainLyricsShow() {
        show(6)
        rule.settle { shown("Lyrics") }
        rule.onNodeWithText("Lyrics").performClick()
        rule.onNodeWithText("Pisang emas dibawa berlayar").assertExists()
        rule.onNodeWithText("Masak sebiji di atas peti").assertExists()
    }

    @Test
    fun advancedLyricsLoadFromTheirFile() {
        show(4)
        rule.settle { shown("Synced lyrics") }
        // The synced lyrics are fetched from their own file in the stub's media path, not sent
        // inline.
        assertTrue("GET media/lyrics/4/api-dalam-dada.rzlrc" in StubServer.requests)
        rule.onNodeWithText("Synced lyrics").performClick()
        listOf("Api dalam dada", "Menyala tanpa suara", "Membakar sunyi malam").forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test
    fun withLrcTheLineAtThePlayersPositionIsActiveAndTappingALineSeeksThePlayer() {
        show(1)
        rule.settle { shown("Synced lyrics") }
        playSongFirst()
        rule.onNodeWithText("Synced lyrics").performClick()
        rule.onNodeWithText("Select play to sync lyrics").assertExists()
        rule.onNodeWithText("Mencari namamu di jalan").performClick()
        // Tapping the line seeks the shared player; the wait accepts any position from 11 to 14 s,
        // not one exact value.
        controller.runUntil("the seek") { it.positionMs in 11_000..14_000 }
        rule.waitForIdle()
        // The active line shows above the list as well as in it.
        rule.onAllNodesWithText("Mencari namamu di jalan").assertCountEquals(2)
        rule.onAllNodesWithText("Aku berjalan sendiri").assertCountEquals(1)
    }

    @Test
    fun signedOutTheCommentBoxAsksToSignInThenACommentAndAReplyAppearAfterTheReload() {
        show(1)
        rule.settle { shown("Sign in to comment") }
        // Signed out, the page has no editable field at all.
        rule.onAllNodes(hasSetTextAction()).assertCountEquals(0)
        // This click runs signIn(), so the comment field appears because the auth state changed.
        rule.onNodeWithText("Sign in to comment").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("Played it on the night bus.")
        rule.onNodeWithText("Post").performClick()
        rule.settle { shown("Played it on the night bus.") }
        // The first Reply opens a reply box, which becomes the second editable field; the next
        // click on the first Reply node sends it.
        rule.onAllNodesWithText("Reply")[0].performClick()
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("Me too, every night.")
        rule.onAllNodesWithText("Reply")[0].performClick()
        // The count goes from 2 to 4, one new comment plus one reply, and only after the reload.
        rule.settle { shown("Me too, every night.") && shown("Comments (4)") }
    }

    @Test
    fun musicVideoOpensAndClosesReleasingItsPlayer() {
        show(3)
        rule.settle { shown("Music video") }
        rule.onNodeWithText("Music video").performClick()
        // Opening the video creates the standalone player, which must exist.
        val video = standalone()!!
        controller.runUntil("the video plays") { video.isPlaying }
        // The video URL is the stub's base URL, then media/video/ and the song id.
        assertEquals("${StubServer.baseUrl}media/video/3/", video.currentMediaItem?.localConfiguration?.uri.toString())
        rule.onNodeWithContentDescription("Close").performClick()
        rule.waitForIdle()
        rule.onNode(isDialog()).assertDoesNotExist()
        // Closing the dialog releases the player and clears the controller's field.
        assertTrue(video.isReleased)
        assertNull(standalone())
    }

    @Test
    fun karaokeStartsRecordsStopsPreviewsAndSendsTheCoverWithItsDuration() {
        val karaoke = openKaraoke()
        // While karaoke is open the mini player is hidden; the cancel test checks that it comes
        // back.
        assertFalse(controller.uiState.value.shouldShowPlayer)
        rule.onNodeWithText("Lampu kota menyala").assertExists()
        rule.onNodeWithText("Record").performClick()
        val started = System.currentTimeMillis()
        // More than 1200 ms of real time while the instrumental plays, so the take lasts at least
        // one whole second.
        controller.runUntil("a second of singing") { karaoke.isPlaying && System.currentTimeMillis() - started > 1_200 }
        // The backing track is the song's karaoke instrumental, not the song itself.
        assertEquals("${StubServer.baseUrl}media/karaoke/1/instrumental/", karaoke.currentMediaItem?.localConfiguration?.uri.toString())
        rule.onNodeWithText("Stop").performClick()
        rule.onNodeWithText("Preview").performClick()
        // The take plays back without an error replacing its status.
        val take = rule.onNodeWithText("Recorded", substring = true).fetchSemanticsNode().config[SemanticsProperties.Text].single().text
        rule.onNodeWithText("Send").performClick()
        rule.settle { shown("Cover sent.") }
        val cover = StubSongRoutes.covers.single()
        // The status shows the same whole-second duration that was sent with the cover.
        assertEquals("Recorded ${cover.duration} s.", take)
        assertTrue(cover.duration >= 1)
        assertEquals("aisyah", cover.user.username)
        // The upload is WebM audio of more than 8,000 bytes.
        assertTrue(cover.fileName.endsWith(".webm") && cover.audio.size > 8_000)
    }

    @Test
    fun cancellingKaraokeLeavesNothingBehind() {
        val karaoke = openKaraoke()
        rule.onNodeWithText("Record").performClick()
        rule.onNodeWithText("Stop").assertExists()
        // Closing while recording must send nothing, release the karaoke player and bring the mini
        // player back.
        rule.onNodeWithContentDescription("Close").performClick()
        rule.waitForIdle()
        rule.onNode(isDialog()).assertDoesNotExist()
        assertTrue(karaoke.isReleased)
        assertTrue(controller.uiState.value.shouldShowPlayer)
        assertTrue(StubSongRoutes.covers.isEmpty())
    }
}
