/*
 * Robolectric UI tests run the settings screen and the About and legal pages against the stub
 * server. show() signs the test account in through the auth repository before anything is
 * composed. It then creates a CommunityViewModel, hosts SettingsScreen with the model's state and
 * a local settings state, and waits until loading ends. The change callback updates the device
 * settings and, once account settings have loaded, sends them to the server as account
 * preferences. Tests act through field() and click(), then wait with rule.settle on model state or
 * on the stub's route records, which are keyed by the account's id 2, and check both the screen
 * and StubData.
 */
package com.melvovan.app.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.melvovan.app.TestApp
import com.melvovan.app.data.remote.NetworkModule
import com.melvovan.app.hostContent
import com.melvovan.app.settle
import com.melvovan.app.ui.auth.AuthUiState
import com.melvovan.app.ui.content.AboutScreen
import com.melvovan.app.ui.content.CommunityViewModel
import com.melvovan.app.ui.content.ContactScreen
import com.melvovan.app.ui.content.CookiesScreen
import com.melvovan.app.ui.content.CopyrightScreen
import com.melvovan.app.ui.content.GuidelinesScreen
import com.melvovan.app.ui.content.PrivacyScreen
import com.melvovan.app.ui.content.SettingsScreen
import com.melvovan.app.ui.content.TermsScreen
import com.melvovan.app.ui.settings.NativeSettingsState
import com.melvovan.app.ui.theme.MelvovanAndroidTheme
import com.melvovan.stub.StubAccountRoutes
import com.melvovan.stub.StubData
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h860dp")
class SettingsScreenTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Runs after each test and waits until composition work still queued has finished.
     */
    @After fun drain() = rule.waitForIdle()
    private val app = TestApp.start()
    /**
     * This repository makes the blocking logins below, and the delete test checks its session.
     */
    private val auth = NetworkModule.authRepository(app)
    /**
     * Compose state, so each write from the change callback recomposes the screen with the new
     * settings; it starts from a default NativeSettingsState.
     */
    private var settings by mutableStateOf(NativeSettingsState())
    // Made signed in before the screen shows: a state written before any composition keeps Compose from idling.
    private lateinit var authState: MutableState<AuthUiState>

    /**
     * runBlocking holds the test thread until login returns its Result; callers use getOrThrow,
     * isFailure or isSuccess.
     */
    private fun login(email: String, password: String) = runBlocking { auth.login(email, password) }

    private fun model() = CommunityViewModel.Factory(NetworkModule.communityRepository(app)).create(CommunityViewModel::class.java)

    /** Signed in as aisyah, the settings screen wired as navigation wires it. */
    private fun show(): CommunityViewModel {
        // getOrThrow fails the test at once if the stub refuses the login.
        authState = mutableStateOf(AuthUiState.LoggedIn(login("aisyah@melvovan.test", "aisyah-listens").getOrThrow()))
        val model = model()
        // As the root does: the device's settings change, and signed in the account's preferences too.
        val change: (NativeSettingsState) -> Unit = { next ->
            settings = next
            model.state.value.accountSettings?.let { model.updateAccountPreferences(it.email, it.username, next) }
        }
        hostContent {
            MelvovanAndroidTheme {
                val s = model.state.value
                // The theme callback copies the current settings with only the theme changed, so
                // other settings such as privacyShield are kept. The sign-out callback clears the
                // model's private data and sets authState to LoggedOut.
                SettingsScreen(
                    s.appContent, authState.value, s.accountSettings, s.profile, s.profileEditOptions, settings, s.error, {},
                    change, { change(settings.copy(theme = it)) }, model::loadProfileEditOptions, model::updateAccountSettings,
                    model::changePassword, model::requestTwoStepCode, model::verifyTwoStepCode, model::disableTwoStep,
                    { model.clearPrivateData(); authState.value = AuthUiState.LoggedOut }, model::updateProfile, model::deleteAccount,
                    {}, {}, {}, {}, {},
                )
            }
        }
        // Tests start acting only after the first loads have finished.
        rule.settle { !model.state.value.loading }
        return model
    }

    /**
     * Finds the editable node whose text matches the label, which is how the tests find each input
     * field.
     */
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))
    /**
     * Scrolls first, because on the 860dp-high screen the target may lie below the visible area.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    /**
     * Waits until the model's error is exactly this message, then scrolls to it and checks that it
     * is displayed.
     */
    private fun shows(model: CommunityViewModel, error: String) {
        rule.settle { model.state.value.error == error }
        rule.onNodeWithText(error).performScrollTo().assertIsDisplayed()
    }

    @Test
    fun aNativeSettingAndTheThemeChangeTheStateAndTheServersPreferences() {
        show()
        // The local state changes at once, which the next line asserts; the server's copy for id 2
        // arrives later, so it is settled on.
        click("Privacy shield")
        assertTrue(settings.privacyShield)
        rule.settle { StubAccountRoutes.preferences[2]?.privacyShield == true }
        // The theme button's label shows the current theme, so it reads "Theme: System" before the
        // change and "Theme: Dark" after it.
        click("Theme: System")
        click("Dark")
        assertEquals("dark", settings.theme)
        rule.settle { StubAccountRoutes.preferences[2]?.theme == "dark" }
        // privacyShield still holds after the theme change, because the theme update sends a full
        // copy of the settings.
        assertTrue(StubAccountRoutes.preferences[2]!!.privacyShield)
        rule.onNodeWithText("Theme: Dark").assertIsDisplayed()
    }

    @Test
    fun signingOutDropsTheAccountAndShowsTheSignInPrompt() {
        val model = show()
        // Both values must load first, or the null checks after sign-out would pass without
        // testing anything.
        rule.settle { model.state.value.accountSettings != null && model.state.value.profileEditOptions != null }
        click("Sign Out")
        assertEquals(null, model.state.value.accountSettings)
        assertEquals(null, model.state.value.profileEditOptions)
        // Sign-out clears account data but keeps the app content.
        assertTrue(model.state.value.appContent != null)
        rule.onNodeWithText("Sign in to keep your settings with your account.").assertIsDisplayed()
        rule.onNodeWithText("Save Account").assertDoesNotExist()
    }

    @Test
    fun savingTheAccountChangesTheServersEmailAndUsernameAndATakenUsernameShowsTheServersMessage() {
        val model = show()
        rule.settle { model.state.value.accountSettings != null }
        field("Email").performTextReplacement("aisyah@night.test")
        field("Username").performTextReplacement("aisyah.night")
        click("Save Account")
        rule.settle { model.state.value.accountSettings?.username == "aisyah.night" }
        // The stub's own record under id 2 changed, not just the model's copy.
        assertEquals("aisyah@night.test" to "aisyah.night", StubData.user(2)!!.let { it.email to it.username })
        // The stub rejects this username as taken; its message is shown and the stored username
        // stays as before.
        field("Username").performTextReplacement("Melvo")
        click("Save Account")
        shows(model, "This username is already taken.")
        assertEquals("aisyah.night", StubData.user(2)!!.username)
    }

    @Test
    fun changingThePasswordRefusesAWrongCurrentOneThenOnlyTheNewOneSignsIn() {
        val model = show()
        field("Current password").performTextReplacement("not-my-password")
        field("New password").performTextReplacement("night-songs-2")
        field("Confirm new password").performTextReplacement("night-songs-2")
        click("Change Password")
        shows(model, "Your current password is incorrect.")
        // Only the current password is corrected; the new and confirm fields keep their earlier
        // text.
        field("Current password").performTextReplacement("aisyah-listens")
        click("Change Password")
        // A successful change clears the earlier error, so a null error here means the server
        // accepted it.
        rule.settle { model.state.value.error == null }
        // After the change the old password fails and only the new one signs in.
        assertTrue(login("aisyah@melvovan.test", "aisyah-listens").isFailure)
        assertTrue(login("aisyah@melvovan.test", "night-songs-2").isSuccess)
    }

    @Test
    fun twoStepIsVerifiedWithTheIssuedCodeOnlyAndCanBeDisabled() {
        val model = show()
        rule.settle { model.state.value.accountSettings != null }
        click("Send Email OTP")
        // The stub keeps the code it issued for id 2, and the test reads it back to enter the
        // right one.
        rule.settle { StubAccountRoutes.codes[2] != null }
        field("OTP code").performTextReplacement("000000")
        click("Verify OTP")
        shows(model, "The code is not valid.")
        // getValue throws if no code is stored; the settle above makes sure one is.
        field("OTP code").performTextReplacement(StubAccountRoutes.codes.getValue(2))
        click("Verify OTP")
        rule.settle { model.state.value.accountSettings?.twoStepEnabled == true }
        assertTrue(2 in StubAccountRoutes.twoStep)
        click("Disable Two-Step Verification")
        rule.settle { model.state.value.accountSettings?.twoStepEnabled == false }
        assertFalse(2 in StubAccountRoutes.twoStep)
    }

    @Test
    fun deletingTheAccountRefusesAWrongPasswordThenSignsOutForGood() {
        val model = show()
        rule.settle { model.state.value.accountSettings != null }
        // Each pass opens the delete dialog again; the wrong password must show the error, and the
        // right one has no wait here because the settle below covers it.
        for (password in listOf("not-my-password", "aisyah-listens")) {
            click("Delete Account")
            field("Password").performTextReplacement(password)
            rule.onNodeWithText("Schedule Deletion").performClick()
            if (password != "aisyah-listens") shows(model, "Your password is incorrect.")
        }
        rule.settle { model.state.value.accountSettings == null }
        // The local session is gone, and a new login with the same password fails, so the account
        // is gone on the server too.
        assertFalse(auth.hasSession())
        assertTrue(login("aisyah@melvovan.test", "aisyah-listens").isFailure)
    }

    @Test
    fun aboutShowsTheServersContentAndEachLegalPageAndContactOpenWithTheirText() {
        // This test never calls show(), so nobody is signed in; only app content loads.
        val model = model()
        // Compose state: each link sets page, and the when below swaps which screen is hosted.
        var page by mutableStateOf("About")
        hostContent {
            MelvovanAndroidTheme {
                when (page) {
                    "About" -> AboutScreen(model.state.value.appContent, { page = "Privacy" }, { page = "Terms" }, { page = "Cookies" }, { page = "Guidelines" }, { page = "Copyright" })
                    "Privacy" -> PrivacyScreen()
                    "Terms" -> TermsScreen()
                    "Cookies" -> CookiesScreen()
                    "Guidelines" -> GuidelinesScreen()
                    "Copyright" -> CopyrightScreen()
                    else -> ContactScreen()
                }
            }
        }
        // The About text comes from the server's app content, so it must finish loading first.
        rule.settle { !model.state.value.loading }
        rule.onNodeWithText("About Melvovan").assertIsDisplayed()
        rule.onNodeWithText("Melvovan is the home of 6 songs by Melvovan, 3 blog posts and the listeners who share them.").assertIsDisplayed()
        rule.onNodeWithText("Write on the memory wall, comment on posts and send messages to other listeners.").assertIsDisplayed()
        rule.onNodeWithText("Version 2.0.23 (build 2023) · Android").assertIsDisplayed()
        val pages = listOf(
            Triple("Privacy", "Privacy Policy", "Information Collection"), Triple("Terms", "Terms of Use", "Acceptable Use"),
            Triple("Cookies", "Cookie Policy", "What Are Cookies?"), Triple("Guidelines", "Community Guidelines", "7. Help Keep Melvovan Safe"),
            Triple("Copyright", "Copyright Policy", "6. Platform Rights"),
        )
        // Each legal page replaces About, so page is reset before each link is clicked.
        for ((link, title, section) in pages) {
            page = "About"
            click(link)
            rule.onNodeWithText(title).assertIsDisplayed()
            rule.onNodeWithText(section).performScrollTo().assertIsDisplayed()
        }
        // None of the About callbacks opens Contact; the else branch is reached by setting page
        // directly.
        page = "Contact"
        rule.onNodeWithText("hello@contact.example").assertIsDisplayed()
        field("Message").assertIsDisplayed()
        // The send button stays disabled while the message field is empty.
        rule.onNodeWithText("Send Message").assertIsNotEnabled()
    }
}
