/*
 * Drives PlaybackController against the catalogue from songRepository. The runUntil loop in
 * PlaybackClock moves Robolectric's clock so the streams really play. The tests cover the mini and
 * fullscreen controls, queue order, restoring the saved position, the guest's 60 s preview, a
 * refused session and replay after a song ends. Every controller built by controller() is recorded
 * in live and released after the test; release() removes a controller released earlier.
 * showPlayers composes GlobalPlayer and FullscreenPlayerDialog the way the app joins them.
 */
package com.melvovan.app.player

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import com.melvovan.app.TestApp
import com.melvovan.app.data.model.Song
import com.melvovan.app.data.remote.NetworkModule
import com.melvovan.app.hostContent
import com.melvovan.app.ui.player.FullscreenPlayerDialog
import com.melvovan.app.ui.player.GlobalPlayer
import com.melvovan.app.ui.theme.MelvovanAndroidTheme
import com.melvovan.stub.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = TestApp.start()
    /**
     * This repository goes to every controller and to signIn.
     */
    private val auth = NetworkModule.authRepository(app)
    /**
     * The catalogue is fetched once, as each test instance is built. getOrThrow fails the test if
     * it cannot be read.
     */
    private val songs = runBlocking { NetworkModule.songRepository.getSongs() }.getOrThrow()
    private val live = mutableListOf<PlaybackController>()

    @After
    fun releasePlayers() = live.forEach { it.release() }

    private fun controller() = PlaybackController(app, auth).also { live += it }

    /**
     * Removing the controller from live keeps releasePlayers from releasing it again.
     */
    private fun release(controller: PlaybackController) = controller.release().also { live -= controller }

    private fun signIn() = runBlocking { auth.login("aisyah@melvovan.test", "aisyah-listens") }.getOrThrow()

    /** The mini player, and the fullscreen player while it is open, as MainScreen and the navigation root join them. */
    private fun showPlayers(controller: PlaybackController) = hostContent {
        MelvovanAndroidTheme {
            // Holds the song GlobalPlayer hands over when fullscreen opens; null keeps the dialog
            // closed.
            var fullscreen by remember { mutableStateOf<Song?>(null) }
            Column {
                GlobalPlayer(controller, onFullscreenOpen = { fullscreen = it })
                if (fullscreen != null) FullscreenPlayerDialog(controller, onDismiss = { fullscreen = null })
            }
        }
    }

    /**
     * runUntil checks the condition before each 10 ms step, so for ms = 500 the 51st check (steps
     * 51 > 50) ends it. That makes exactly 50 steps, or 500 ms of clock.
     */
    private fun PlaybackController.runFor(ms: Int) {
        var steps = 0
        runUntil("$ms ms later") { ++steps > ms / 10 }
    }

    /**
     * Requires isPlaying together with the extra condition. By default, playing alone is enough.
     */
    private fun PlaybackController.playing(what: String, done: (PlaybackUiState) -> Boolean = { true }) =
        runUntil(what) { it.isPlaying && done(it) }

    /** Plays [song] with the whole catalogue as its queue, then seeks to [ms] once it plays. */
    private fun PlaybackController.playFrom(song: Song, ms: Long) {
        play(song, songs)
        // The seek waits until this song plays, so it applies to this song and not to the one
        // before it.
        playing("song ${song.id}") { it.song?.id == song.id }
        seekTo(ms)
    }

    @Test
    fun songPlaysWithItsQueueInTheMiniPlayerWhosePlayPauseNextPreviousAndSeekBarWork() {
        val controller = controller()
        showPlayers(controller)
        controller.play(songs[0], songs)
        // Passing 1 s shows the clock is really moving playback on.
        controller.playing("the first song's position moving") { it.song?.id == 1 && it.positionMs >= 1_000 }
        rule.onNodeWithText(songs[0].title).assertIsDisplayed()
        rule.onNodeWithText(songs[0].artist).assertIsDisplayed()

        rule.onNodeWithContentDescription("Pause").performClick()
        controller.runUntil("paused") { !it.isPlaying }
        // After 500 ms, the length of one progress update, the paused position is read. A further
        // second must not change it.
        controller.runFor(500)
        val pausedAt = controller.uiState.value.positionMs
        controller.runFor(1_000)
        assertEquals(pausedAt, controller.uiState.value.positionMs)
        rule.onNodeWithContentDescription("Play").performClick()
        controller.playing("playing on from $pausedAt") { it.positionMs > pausedAt }

        rule.onNodeWithContentDescription("Next").performClick()
        controller.playing("the queue's second song") { it.song?.id == 2 && it.positionMs > 0 }
        rule.onNodeWithText(songs[1].title).assertIsDisplayed()
        rule.onNodeWithContentDescription("Previous").performClick()
        controller.playing("the first song again") { it.song?.id == 1 }
        rule.onNodeWithText(songs[0].title).assertIsDisplayed()

        // Within the guest's 60 s preview
        rule.onNodeWithContentDescription("Seek").performSemanticsAction(SemanticsActions.SetProgress) { it(30_000f) }
        // Seeking to 30 s and then checking under 35 s shows that playback jumped there instead of
        // playing on.
        controller.playing("30 s and on") { it.positionMs > 30_000 }
        assertTrue(controller.uiState.value.positionMs < 35_000)
        // A guest plays the open stream that stream_url names, each song its own
        assertTrue(StubServer.requests.containsAll(listOf("GET music/stream/1/", "GET music/stream/2/")))
    }

    @Test
    fun fullscreenPlayerOpensFromTheMiniPlayerPlaysTheQueueAndClosesAgain() {
        val controller = controller()
        showPlayers(controller)
        controller.play(songs[2], songs)
        controller.playing("the third song") { it.song?.id == 3 }

        rule.onNodeWithText(songs[2].title).performClick()
        rule.onNodeWithContentDescription("Close player").assertIsDisplayed()
        // The mini player has its own Next, so the dialog's is picked by its ancestor.
        rule.onNode(hasContentDescription("Next") and hasAnyAncestor(isDialog())).performClick()
        controller.playing("the fourth song") { it.song?.id == 4 }
        rule.onNode(hasContentDescription("Pause") and hasAnyAncestor(isDialog())).performClick()
        controller.runUntil("paused from the fullscreen player") { !it.isPlaying }

        rule.onNodeWithContentDescription("Close player").performClick()
        rule.onNodeWithContentDescription("Close player").assertDoesNotExist()
        // After closing, the mini player shows the fourth song that Next moved to.
        rule.onNodeWithText(songs[3].title).assertIsDisplayed()
    }

    @Test
    fun songMissingFromItsQueuePlaysFirstAndTheQueueFollows() {
        val controller = controller()
        // Song id 6 is not among the queue's first two. It plays first with the queue after it:
        // hasNext holds, hasPrevious does not, and next goes to id 1.
        controller.play(songs[5], songs.take(2))
        controller.playing("the tapped song") { it.song?.id == 6 }
        assertTrue(controller.uiState.value.hasNext && !controller.uiState.value.hasPrevious)
        controller.next()
        controller.playing("the queue's first song") { it.song?.id == 1 }
    }

    @Test
    fun newControllerRestoresTheLastSongAndPosition() {
        val first = controller()
        first.playFrom(songs[1], 30_000)
        first.playing("past 30 s") { it.positionMs >= 30_000 }
        release(first)
        // Mode 0 is MODE_PRIVATE. Releasing at about 30 s must have saved a position between 30
        // and 32 s.
        val saved = app.getSharedPreferences("melvovan_player", 0).getLong("position", 0)
        assertTrue(saved in 30_000..32_000)

        val second = controller()
        assertEquals(songs[1].id, second.uiState.value.song?.id)
        // The new controller restores the song and the exact saved position without starting
        // playback.
        assertEquals(saved, second.uiState.value.positionMs)
        second.toggle()
        // More than 0.5 s on, and under 10 s past the saved point, shows playback resumed from it
        // and not from the start.
        second.playing("on from the saved position") { it.positionMs > saved + 500 }
        assertTrue(second.uiState.value.positionMs < saved + 10_000)
    }

    @Test
    fun guestIsPausedAtTheSixtySecondPreviewWithTheSignInActionAndASignedInUserIsNot() {
        val guest = controller()
        // Seeking to 58 s leaves 2 s before the guest's limit. Playback must stop at exactly 60
        // 000 ms with the sign-in message.
        guest.playFrom(songs[0], 58_000)
        guest.runUntil("stopped by the preview limit") { !it.isPlaying && it.errorMessage != null }
        val limited = guest.uiState.value
        assertEquals(60_000L, limited.positionMs)
        assertEquals("Sign in to listen to the full song.", limited.errorMessage)
        assertEquals("Sign in", limited.errorActionLabel)
        release(guest)

        signIn()
        val member = controller()
        member.playFrom(songs[0], 58_000)
        // The signed-in controller passes 61 s with no error.
        member.playing("past the preview limit") { it.positionMs > 61_000 }
        assertNull(member.uiState.value.errorMessage)
        // Signed in, the player takes the mobile stream with the bearer token
        assertTrue("GET api/mobile/stream/1/" in StubServer.requests)
    }

    @Test
    fun streamTheServerRefusesEndsInTheErrorMessageWhichTheFullscreenPlayerShows() {
        signIn()
        // The server forgets every session (as after a restart): the stored token is refused
        StubServer.reset()
        val controller = controller()
        showPlayers(controller)
        controller.play(songs[4], songs)
        // Playback only reaches the error state, and isPlaying is false once the stream is
        // refused.
        controller.runUntil("the player's error") { it.errorMessage != null }
        val state = controller.uiState.value
        assertEquals("Unable to verify your session. Sign in again to listen to the full song.", state.errorMessage)
        assertEquals("Sign in", state.errorActionLabel)
        assertEquals(false, state.isPlaying)

        rule.onNodeWithText(songs[4].title).performClick()
        rule.onNodeWithText(state.errorMessage!!).assertIsDisplayed()
        // The error's Sign in action closes the fullscreen player.
        rule.onNodeWithText("Sign in").performClick()
        rule.onNodeWithContentDescription("Close player").assertDoesNotExist()

        // Signed in again, tapping the same song plays it
        signIn()
        controller.play(songs[4], songs)
        controller.playing("the same song after the error") { it.song?.id == 5 && it.positionMs > 0 }
    }

    @Test
    fun aSongPlayedToItsEndStartsOverWhenTappedAgainOrPlayedFromTheMiniPlayer() {
        signIn()
        val controller = controller()
        // The loop runs twice. The first round replays by play, the second by toggle. Each round
        // seeks to 500 ms before the end and waits until the song stops within 100 ms of its
        // length. After the replay, the position must fall in the first 5 s.
        controller.play(songs[0], listOf(songs[0]))
        for (again in listOf({ controller.play(songs[0], listOf(songs[0])) }, { controller.toggle() })) {
            controller.playing("a known length") { it.durationMs > 0 }
            controller.seekTo(controller.uiState.value.durationMs - 500)
            controller.runUntil("the end") { !it.isPlaying && it.positionMs >= it.durationMs - 100 }
            again()
            controller.playing("from the start") { it.positionMs in 1..5_000 }
        }
    }
}
