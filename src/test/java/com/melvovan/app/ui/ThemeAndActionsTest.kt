/*
 * Checks the app theme and the post action bar under Robolectric, with composables hosted through
 * hostContent on an empty compose rule. The first test composes MelvovanAndroidTheme for "dark",
 * "light" and "system" and records the palette read inside each. Once the UI is idle, it compares
 * the recorded luminances and checks which colours are equal. The second test gives KvActionBar
 * callbacks that append to one list, then taps its buttons and sheet entries and checks the exact
 * order of the calls.
 */
package com.melvovan.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.melvovan.app.hostContent
import com.melvovan.app.ui.components.KvActionBar
import com.melvovan.app.ui.components.ownerPostActions
import com.melvovan.app.ui.theme.MelvovanAndroidTheme
import com.melvovan.app.ui.theme.MelvovanTextPrimary
import com.melvovan.app.ui.theme.melvovanBackground
import com.melvovan.app.ui.theme.melvovanTextPrimary
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThemeAndActionsTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun themeChoiceSwitchesPaletteAndPascalNamesFollowIt() {
        val seen = mutableMapOf<String, List<Color>>()
        hostContent {
            Column {
                for (theme in listOf("dark", "light", "system")) {
                    // Each theme's colours are read inside that theme's own scope, and a
                    // recomposition just overwrites the same key.
                    MelvovanAndroidTheme(theme) { seen[theme] = listOf(melvovanBackground, melvovanTextPrimary, MelvovanTextPrimary) }
                }
            }
        }
        // Lets composition finish before seen is read, since getValue throws if a theme was never
        // composed.
        rule.waitForIdle()
        val (darkBg, darkText, darkPascal) = seen.getValue("dark")
        val (lightBg, lightText, lightPascal) = seen.getValue("light")
        // These thresholds check for light-on-dark and dark-on-light contrast without pinning
        // exact colours.
        assertTrue(darkBg.luminance() < 0.1f && darkText.luminance() > 0.8f)
        assertTrue(lightBg.luminance() > 0.8f && lightText.luminance() < 0.1f)
        // The Pascal-case MelvovanTextPrimary must match the text colour of the surrounding theme,
        // not a fixed one.
        assertEquals(darkText, darkPascal)
        assertEquals(lightText, lightPascal)
        // Robolectric's default configuration is not night mode
        assertEquals(seen["light"], seen["system"])
    }

    @Test
    fun actionBarCallsLikeCommentAndOwnerActionsFromTheSheet() {
        val calls = mutableListOf<String>()
        hostContent {
            MelvovanAndroidTheme {
                KvActionBar(
                    liked = false, likeCount = 12, commentCount = 5,
                    onLike = { calls += "like" }, onComment = { calls += "comment" },
                    actions = ownerPostActions(onEdit = { calls += "edit" }, onDelete = { calls += "delete" }),
                )
            }
        }
        rule.onNodeWithContentDescription("Like").performClick()
        rule.onNodeWithContentDescription("Comment").performClick()
        rule.onNodeWithContentDescription("More actions").performClick()
        // The sheet is open once its "Batal" entry shows.
        rule.onNodeWithText("Batal").assertIsDisplayed()
        rule.onNodeWithText("Edit").performClick()
        // Picking an entry also closes the sheet, so it must be reopened before Delete.
        rule.onNodeWithText("Edit").assertDoesNotExist()
        rule.onNodeWithContentDescription("More actions").performClick()
        rule.onNodeWithText("Delete").performClick()
        rule.onNodeWithContentDescription("More actions").performClick()
        rule.onNodeWithText("Batal").performClick()
        // Batal only closes the sheet and records no call.
        rule.onNodeWithText("Batal").assertDoesNotExist()
        assertEquals(listOf("like", "comment", "edit", "delete"), calls)
    }
}
