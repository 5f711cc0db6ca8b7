package com.melvovan.app

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import org.robolectric.Robolectric

/**
 * Shows content in a plain ComponentActivity, for tests with createEmptyComposeRule() until
 * MainActivity runs: Robolectric.buildActivity needs no manifest entry, while createComposeRule()
 * fails because ComponentActivity is not in the manifest Robolectric reads.
 */
fun hostContent(content: @Composable () -> Unit): ComponentActivity =
    Robolectric.buildActivity(ComponentActivity::class.java).setup().get().apply { setContent(content = content) }
