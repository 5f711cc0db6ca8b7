/*
 * Implements a suspending (CoroutineScope) -> Unit block. It asks the captured CommunityViewModel
 * to load profile edit options each time the block runs inside a coroutine.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.content.CommunityViewModel
import kotlinx.coroutines.CoroutineScope

/** Loads the profile edit options. */
internal class AppNavigationAppNavigationClosure3x5x1x1x7x1x1(
    private val communityViewModel: CommunityViewModel,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The call is suspending, so it can only run from a coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        communityViewModel.loadProfileEditOptions()
    }
}
