/*
 * Suspending callback that asks the CommunityViewModel to load detail for the playlist id captured
 * at construction, so every call reloads that same playlist.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.content.CommunityViewModel
import kotlinx.coroutines.CoroutineScope

internal class AppNavigationAppNavigationClosure3x5x1x1x12x1x1(
    private val communityViewModel: CommunityViewModel,
    private val playlistId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) { communityViewModel.loadPlaylistDetail(playlistId) }
}
