/*
 * Exercises the Message tab. show hosts MessageScreen with the view model's state and its message
 * callbacks. signedIn signs the admin account in first, and opened also opens one conversation and
 * waits for the unread count that follows. Each test clicks through the screen, then waits with
 * rule.settle on the view model's state before checking the shown text.
 */
package com.melvovan.app.message

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.melvovan.app.TestApp
import com.melvovan.app.hostContent
import com.melvovan.app.settle
import com.melvovan.app.ui.auth.AuthUiState
import com.melvovan.app.ui.content.CommunityViewModel
import com.melvovan.app.ui.message.MessageScreen
import com.melvovan.app.ui.theme.MelvovanAndroidTheme
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = TestApp.start()

    /**
     * Lets pending work finish after each test, so nothing runs on into the next one.
     */
    @After fun drain() = rule.waitForIdle()

    /** The Message tab as the app shows it, with the view model's six message callbacks. */
    private fun show(auth: () -> AuthUiState, onLogin: () -> Unit = {}): CommunityViewModel {
        // The model is loaded before hosting. auth is a lambda called on every composition, so the
        // screen reads its current value.
        val model = TestApp.loadedCommunity()
        hostContent {
            MelvovanAndroidTheme {
                MessageScreen(
                    model.state.value, auth(), onLogin, model::loadConversation, model::sendMessage, model::archiveConversation,
                    model::loadBroadcast, model::markNotificationRead, model::closeMessageDetail,
                )
            }
        }
        return model
    }

    private fun signedIn(): CommunityViewModel {
        // Signing in before show means loadedCommunity loads with the session, so the inbox is
        // already there on the first frame.
        val auth = TestApp.signIn("melvo@melvovan.test", "melvovan-admin")
        return show({ auth })
    }

    /**
     * Opens Aisyah's conversation and waits for the inbox refresh that opening starts, so that a
     * later refresh is not overwritten by this one landing last.
     */
    private fun opened(): CommunityViewModel {
        val model = signedIn()
        rule.onNodeWithText("Aisyah: Will there be a live session?").performClick()
        rule.settle { model.state.value.conversationDetail != null && model.state.value.unreadCount == 3 }
        return model
    }

    @Test
    fun signedOutTheTabAsksToSignIn() {
        var signInAsked = false
        // The trailing lambda is onLogin; it only records that sign-in was asked for.
        show({ AuthUiState.LoggedOut }) { signInAsked = true }
        rule.onNodeWithText("Sign in to read your messages and notifications.").assertExists()
        rule.onNodeWithText("Sign In").performClick()
        assertTrue(signInAsked)
    }

    @Test
    fun theInboxShowsUnreadCountsAndOpeningAConversationShowsItsMessagesAndLowersTheCount() {
        val model = signedIn()
        // No wait is needed here, since the model was loaded before hosting.
        assertEquals(5, model.state.value.unreadCount)
        rule.onNodeWithText("2 unread").assertExists()
        rule.onNodeWithText("Aisyah: Will there be a live session?").performClick()
        // The opened conversation had 2 unread messages, so the total falls from 5 to 3.
        rule.settle { model.state.value.conversationDetail != null && model.state.value.unreadCount == 3 }
        rule.onNodeWithText("Lampu Kota got me through the week.").assertExists()
        rule.onNodeWithText("Back").performClick()
        rule.onNodeWithText("Aisyah: Will there be a live session?").assertExists()
        // Back on the inbox, the conversation's unread badge is gone.
        rule.onNodeWithText("2 unread").assertDoesNotExist()
    }

    @Test
    fun aSentMessageShowsInTheConversationAndABlankOneCannotBeSent() {
        val model = opened()
        // A field holding only spaces leaves Send disabled.
        rule.onNode(hasSetTextAction()).performTextInput("   ")
        rule.onNodeWithText("Send").assertIsNotEnabled()
        rule.onNode(hasSetTextAction()).performTextInput("Yes, on Friday.")
        rule.onNodeWithText("Send").performClick()
        // The reload of the conversation refreshes the inbox too, whose last message becomes this one.
        rule.settle { model.state.value.inbox?.conversations?.single()?.lastMessage?.content == "Yes, on Friday." }
        rule.onNodeWithText("Yes, on Friday.").assertExists()
    }

    @Test
    fun archivingRemovesTheConversationFromTheInbox() {
        val model = opened()
        rule.onNodeWithText("Archive").performClick()
        // The check is == true, so a null inbox keeps the wait going instead of passing.
        rule.settle { model.state.value.inbox?.conversations?.isEmpty() == true }
        rule.onNodeWithText("No conversations yet.").assertExists()
        rule.onNodeWithText("Aisyah: Will there be a live session?").assertDoesNotExist()
    }

    @Test
    fun openingANotificationMarksItReadAndAnAnnouncementShowsItsContentThenBackToTheInbox() {
        val model = signedIn()
        rule.onNodeWithText("New follower").performClick()
        // Opening the notification marks it read, which lowers the unread total from 5 to 4.
        rule.settle { model.state.value.notificationDetail?.isRead == true && model.state.value.unreadCount == 4 }
        rule.onNodeWithText("Aisyah started following you.").assertExists()
        rule.onNodeWithText("Back").performClick()
        // The announcement lies below the fold, so it is scrolled into composition before the
        // click.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Listening party"))
        rule.onNodeWithText("Listening party").performClick()
        rule.settle { model.state.value.broadcastDetail != null }
        rule.onNodeWithText("Join the Lampu Kota listening party on Friday at 21:00.").assertExists()
        rule.onNodeWithText("Back").performClick()
        rule.onNodeWithText("Conversations").assertExists()
        // The notification's read flag is still set after the return to the inbox.
        assertEquals(true, model.state.value.inbox?.notifications?.single()?.isRead)
    }
}
