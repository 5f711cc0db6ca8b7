/*
 * Launches the whole MainActivity under Robolectric and moves through the tabs, the drawer,
 * sign-in, playback, the update banner and the settings. Robolectric's clock only moves when it is
 * moved, so waitFor and until poll through runFor. runFor advances the main looper in 10 ms steps,
 * idles the other loopers, and stops after 20 s of real time. tab and drawer pick selectable nodes
 * by their label. Every launched activity is recorded, so drain can destroy it after the test.
 */
package com.melvovan.app.navigation

import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.melvovan.app.MainActivity
import com.melvovan.app.TestApp
import com.melvovan.app.data.remote.NetworkModule
import com.melvovan.app.data.remote.dto.AppVersionDto
import com.melvovan.app.hostContent
import com.melvovan.app.player.PlaybackController
import com.melvovan.app.ui.auth.AuthUiState
import com.melvovan.app.ui.main.MainScreen
import java.time.Duration
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class AppNavigationTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = TestApp.start()
    /**
     * Destroying each activity in drain releases its player.
     */
    private val activities = mutableListOf<ActivityController<MainActivity>>()

    @After
    fun drain() {
        // Destroying the activity disposes the root, which releases its player.
        activities.forEach { runFor(100); it.pause().stop().destroy() }
        runFor(100)
        rule.waitForIdle()
    }

    /**
     * setup() drives the activity through create, start and resume. The controller is recorded for
     * drain.
     */
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().also { activities += it }

    /**
     * Waits for [text], moving the clock between looks: a window change (the keep-screen-on flag
     * while playing, the fullscreen player's system bars) is laid out on the next frame of
     * Robolectric's clock, which Compose's own idling does not move.
     */
    private fun waitFor(text: String) = until(text) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Advances the clock before every check, so each pass gives the app at least one 50 ms step.
     * It fails with IllegalStateException once 20 s of real time have passed.
     */
    private fun until(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            runFor(50)
            if (done()) return
            check(System.currentTimeMillis() < deadline) { "Never shown: $what" }
        }
    }

    /** The bottom tab [label]: the lowest selectable node with that text (the closed drawer's items lie off screen). */
    private fun tab(label: String) {
        val tabs = rule.onAllNodes(hasText(label) and isSelectable())
        // The largest top is the node lowest on screen. maxBy throws if no node matches the label.
        val lowest = tabs.fetchSemanticsNodes().withIndex().maxBy { it.value.boundsInRoot.top }.index
        tabs[lowest].performClick()
    }

    /** Lets the clock move in 10 ms steps on every looper (as PlaybackClock does), so playback runs as on a device. */
    private fun runFor(ms: Int) = repeat(ms / 10) {
        // Only the main looper's clock is moved here; the other loopers run just the tasks already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        ShadowLooper.getAllLoopers().filter { it != Looper.getMainLooper() }.forEach { shadowOf(it).idle() }
        // Gives real threads, such as network loading, a moment of wall-clock time.
        Thread.sleep(1)
    }

    private fun drawer(label: String) {
        rule.onNodeWithContentDescription("Navigation menu").performClick()
        // Drawer items are selectable, as tabs are; the tabs have other labels.
        rule.onNode(hasText(label) and isSelectable()).performClick()
    }

    /**
     * Requiring a click action skips nodes with the same text that cannot be clicked, such as
     * headings.
     */
    private fun click(text: String) = rule.onNode(hasText(text) and hasClickAction()).performClick()

    /**
     * Goes through Me to the login form. It finishes on Edit Profile, which is shown only when
     * signed in.
     */
    private fun signIn() {
        tab("Me")
        waitFor("Sign in to see your profile")
        click("Sign In")
        waitFor("Welcome Back")
        rule.onNode(hasSetTextAction() and hasText("Email")).performTextInput("melvo@melvovan.test")
        rule.onNode(hasSetTextAction() and hasText("Password")).performTextInput("melvovan-admin")
        click("Sign In")
        waitFor("Edit Profile")
    }

    @Test
    fun startShowsTheServersSongsAndTheTabsAndDrawerReachTheirScreens() {
        launch()
        waitFor("Lampu Kota")
        waitFor("Pantun Senja")
        tab("Music")
        waitFor("Search music")
        tab("Search")
        waitFor("Eisya")
        tab("Message")
        waitFor("Sign in to read your messages")
        tab("Me")
        waitFor("Sign in to see your profile")
        drawer("Discography")
        waitFor("Norvane Discography")
        drawer("Blog")
        waitFor("Rekaman di Rumah")
        drawer("Settings")
        waitFor("Keep screen awake")
    }

    @Test
    fun theHomeTabReturnsHomeFromAScreenOpenedByTheDrawer() {
        launch()
        waitFor("Featured")
        drawer("Blog")
        // Featured vanishing shows that Blog has replaced Home, so the Home tab's effect can be
        // seen.
        until("Blog alone") { rule.onAllNodesWithText("Featured").fetchSemanticsNodes().isEmpty() }
        tab("Home")
        waitFor("Featured")
    }

    @Test
    fun tappingASongOnHomeOpensThatSongsDetail() {
        launch()
        waitFor("Api Dalam Dada")
        // The unmerged tree exposes the title's own text node, which the merged tree would fold
        // into its parent.
        rule.onAllNodesWithText("Api Dalam Dada", useUnmergedTree = true)[0].performClick()
        // Song 4's page (not song 0's)
        waitFor("57 likes")
    }

    @Test
    fun signingInFromMeReachesMeSignedInWhosePlaylistOpensByItsIdAndSigningOutInSettingsReturnsToLogin() {
        launch()
        signIn()
        click("Playlists")
        waitFor("Quiet Mornings")
        // Index 1 opens the second playlist, not the first.
        rule.onAllNodes(hasText("Open playlist") and hasClickAction())[1].performClick()
        waitFor("Soft songs for early light.")
        // The route's id reloads playlist 2 itself.
        runFor(1_000)
        waitFor("Salam Subuh")
        waitFor("Pantun Senja")
        drawer("Settings")
        // Sign Out lies below the fold of the Settings screen.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Sign Out"))
        click("Sign Out")
        waitFor("Welcome Back")
    }

    @Test
    fun aSongPlayedFromHomeShowsInTheMiniPlayerWhichOpensTheFullscreenPlayer() {
        launch()
        waitFor("Lampu Kota")
        rule.onAllNodes(hasContentDescription("Play Lampu Kota"))[0].performClick()
        // The mini player is the clickable node that contains a Seek control.
        val miniPlayer = hasClickAction() and hasAnyDescendant(hasContentDescription("Seek"))
        until("mini player") { rule.onAllNodes(miniPlayer).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(miniPlayer).performClick()
        // The fullscreen player is a dialog, so its Close player must have a dialog ancestor.
        until("fullscreen player") { rule.onAllNodes(hasContentDescription("Close player") and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun theUpdateBannerShowsOnlyForABuildNewerThanTheInstalledOne() {
        // Installed versionCode is 2030. The first latest is equal to it, so no banner shows.
        // Raising latest to 2031 makes it newer, so the banner appears.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 2030
        var latest by mutableStateOf(AppVersionDto(latestVersion = "2.0.30", versionCode = 2030))
        val player = PlaybackController(app, NetworkModule.authRepository(app))
        // MainScreen is hosted directly. latest is snapshot state, so assigning it recomposes the
        // banner.
        hostContent { MainScreen("home", true, true, player, AuthUiState.LoggedOut, "home", {}, {}, {}, {}, latestAppVersion = latest) {} }
        rule.onNodeWithText("Melvovan Android update available").assertDoesNotExist()
        latest = AppVersionDto(latestVersion = "2.0.31", versionCode = 2031)
        rule.onNodeWithText("Version 2.0.31 is ready. Tap to view install instructions.").assertExists()
        player.release()
    }

    @Test
    fun aSettingChangedInSettingsSurvivesARestart() {
        val first = launch()
        waitFor("Lampu Kota")
        drawer("Settings")
        waitFor("Privacy shield")
        rule.onNode(hasText("Privacy shield") and isToggleable()).assertIsOff().performClick()
        // Gives the toggled setting time to be written before the activity is destroyed.
        runFor(200)
        first.pause().stop().destroy()
        // Removed from the list so drain does not destroy it a second time.
        activities -= first
        launch()
        waitFor("Lampu Kota")
        drawer("Settings")
        waitFor("Privacy shield")
        rule.onNode(hasText("Privacy shield") and isToggleable()).assertIsOn()
    }
}
