/*
 * Wraps a BringIntoViewRequester as a suspending function that takes a CoroutineScope; invoking it
 * waits 250 ms, then asks the linked content to scroll into view.
 */
package com.melvovan.app.ui.auth

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Opt-in is required because the bring-into-view API is marked experimental.
 */
@OptIn(ExperimentalFoundationApi::class)
internal class AuthComponentsAuthFieldClosure1x1x1(
    private val bringIntoViewRequester: BringIntoViewRequester
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Wait briefly, then bring the auth field into view.
        delay(250)
        bringIntoViewRequester.bringIntoView()
    }
}
