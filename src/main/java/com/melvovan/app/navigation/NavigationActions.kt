/*
 * Provides helpers for the navigation layer. One applies a settings change locally, then pushes it
 * to the account when an email and username are known. The other starts playback from DTOs.
 */
package com.melvovan.app.navigation

import com.melvovan.app.data.mapper.toSong
import com.melvovan.app.data.remote.dto.AccountSettingsDto
import com.melvovan.app.data.remote.dto.SongDto
import com.melvovan.app.player.PlaybackController
import com.melvovan.app.ui.auth.AuthUiState
import com.melvovan.app.ui.auth.AuthViewModel
import com.melvovan.app.ui.content.CommunityViewModel
import com.melvovan.app.ui.settings.NativeSettingsState
import com.melvovan.app.ui.settings.normalizeThemePreference

// Account e-mail and username fall back to the logged-in user's when the account settings lack them.
internal fun applySettingsChange(
    onNativeSettingsChange: (NativeSettingsState) -> Unit,
    authViewModel: AuthViewModel,
    accountSettings: AccountSettingsDto?,
    communityViewModel: CommunityViewModel,
    next: NativeSettingsState
) {
    // The normalized copy feeds both the local callback and the server update, so the two never
    // disagree on the theme.
    val safeSettings = next.copy(theme = normalizeThemePreference(next.theme))
    // The local change is applied first and unconditionally, even when signed out.
    onNativeSettingsChange(safeSettings)
    val authState = authViewModel.uiState.value as? AuthUiState.LoggedIn
    val user = authState?.user
    // The fallback applies only when accountSettings is null. A non-null DTO with an empty email
    // keeps "", and the blank check below then skips the update.
    val email = accountSettings?.email ?: user?.email.orEmpty()
    val username = accountSettings?.username ?: user?.username.orEmpty()
    if (email.isNotBlank() && username.isNotBlank()) {
        communityViewModel.updateAccountPreferences(email, username, safeSettings)
    }
}

internal fun playSongWithQueue(
    playbackController: PlaybackController,
    song: SongDto,
    queue: List<SongDto>
) {
    // Both the chosen song and every queue entry are mapped with toSong before playback starts.
    playbackController.play(song.toSong(), queue.map { it.toSong() })
}
