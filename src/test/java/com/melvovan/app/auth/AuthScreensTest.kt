/*
 * Drives the sign-in and register composables against the backend started by the test app, through
 * one shared AuthViewModel, and checks what the screens show and which navigation callbacks fire.
 * show hosts one screen behind a remembered flag, so the register screen's go-to-sign-in callback
 * swaps in the login screen within the same composition. Every callback appends a label to calls,
 * and the tests compare that list in order. Server round trips are awaited through settle or the
 * waitFor text probe before anything is asserted.
 */
package com.melvovan.app.auth

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.melvovan.app.TestApp
import com.melvovan.app.data.remote.NetworkModule
import com.melvovan.app.hostContent
import com.melvovan.app.settle
import com.melvovan.app.ui.auth.AuthUiState
import com.melvovan.app.ui.auth.AuthViewModel
import com.melvovan.app.ui.auth.LoginScreen
import com.melvovan.app.ui.auth.RegisterScreen
import com.melvovan.app.ui.theme.MelvovanAndroidTheme
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Every test runs on a simulated 411 by 891 dp screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AuthScreensTest {
    /**
     * The rule starts with no content of its own; show puts the screens up through hostContent,
     * and the rule is then used to find nodes and wait.
     */
    @get:Rule val rule = createEmptyComposeRule()

    /** Runs what the last step queued on the main looper before Robolectric drops it (see Settle.kt). */
    @After fun drain() = rule.waitForIdle()
    private val app = TestApp.start()
    /**
     * Both screens share this one model, so a login made after registering changes the same
     * uiState the test reads afterwards.
     */
    private val model = AuthViewModel.Factory(NetworkModule.authRepository(app)).create(AuthViewModel::class.java)
    /**
     * Callback labels in firing order; tests assert the exact list, so a callback that fires twice
     * or out of order fails.
     */
    private val calls = mutableListOf<String>()

    /** The register screen, which hands over to the sign-in screen as navigation would. */
    private fun show(register: Boolean) = hostContent {
        // remember keeps the flag across recompositions; RegisterScreen's sign-in callback records
        // "login" and then flips it to show LoginScreen.
        var onRegister by remember { mutableStateOf(register) }
        MelvovanAndroidTheme {
            if (onRegister) RegisterScreen(model, { calls += "authenticated" }, { calls += "login"; onRegister = false })
            else LoginScreen(model, { calls += "authenticated" }, { calls += "register" })
        }
    }

    /**
     * Requiring a click action as well as the text keeps a non-clickable node with the same words
     * from matching.
     */
    private fun button(text: String) = rule.onNode(hasText(text) and hasClickAction())

    /**
     * performTextReplacement swaps the whole field content, whereas performTextInput appends, so
     * this corrects a field that is already filled.
     */
    private fun type(field: String, text: String) = rule.onNodeWithText(field).performTextReplacement(text)

    /**
     * onAllNodes with fetchSemanticsNodes returns an empty list instead of throwing when nothing
     * matches, which lets settle poll until the message appears.
     */
    private fun waitFor(text: String) = rule.settle { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun signInNeedsBothFieldsShowsTheServersMessageThenSignsIn() {
        show(register = false)
        // Sign In stays disabled until both the email and password fields hold text.
        button("Sign In").assertIsNotEnabled()
        rule.onNodeWithText("Email").performTextInput("aisyah@melvovan.test")
        button("Sign In").assertIsNotEnabled()
        rule.onNodeWithText("Password").performTextInput("not-her-password")
        button("Sign In").assertIsEnabled().performClick()
        waitFor("No active account found with the given credentials")
        // A rejected login calls neither the authenticated nor the register callback.
        assertEquals(emptyList<String>(), calls)
        type("Password", "aisyah-listens")
        button("Sign In").performClick()
        // Waits until the right password brings the authenticated callback.
        rule.settle { calls.isNotEmpty() }
        assertEquals("aisyah", (model.uiState.value as AuthUiState.LoggedIn).user.username)
        button("Create Account").performClick()
        assertEquals(listOf("authenticated", "register"), calls)
    }

    @Test
    fun registerShowsServersMessagesThenPendingVerificationThenTheNewAccountSignsIn() {
        show(register = true)
        rule.onNodeWithText("Username").performTextInput("nadia")
        rule.onNodeWithText("Email").performTextInput("aisyah@melvovan.test")
        rule.onNodeWithText("Password").performTextInput("lagu-malam")
        rule.onNodeWithText("Confirm Password").performTextInput("lagu-pagi")
        button("Create Account").performClick()
        // The mismatched confirmation is still sent, and the test waits for the error text to
        // appear.
        waitFor("The two passwords do not match.")
        type("Confirm Password", "lagu-malam")
        button("Create Account").performClick()
        // With the confirmation fixed, the next error is that the email is already taken.
        waitFor("An account with this email already exists.")
        type("Email", "nadia@melvovan.test")
        button("Create Account").performClick()
        // A new email gets the pending-verification screen instead of a signed-in state.
        waitFor("Verify your email")
        rule.onNodeWithText("Account created. You can sign in now.").assertIsDisplayed()

        button("Go to Sign In").performClick()
        rule.onNodeWithText("Welcome Back").assertIsDisplayed()
        rule.onNodeWithText("Email").performTextInput("nadia@melvovan.test")
        rule.onNodeWithText("Password").performTextInput("lagu-malam")
        button("Sign In").performClick()
        rule.settle { "authenticated" in calls }
        assertTrue(model.uiState.value is AuthUiState.LoggedIn)
        // "login" comes from the register screen's hand-over, and "authenticated" from the later
        // sign-in.
        assertEquals(listOf("login", "authenticated"), calls)
    }
}
