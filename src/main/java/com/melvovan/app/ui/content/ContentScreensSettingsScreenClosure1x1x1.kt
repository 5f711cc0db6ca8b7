package com.melvovan.app.ui.content

import com.melvovan.app.ui.auth.AuthUiState
import kotlinx.coroutines.CoroutineScope

/** Loads the settings options once the user is logged in. */
internal class ContentScreensSettingsScreenClosure1x1x1(
    private val authState: AuthUiState,
    private val onLoadOptions: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Checks the state captured at creation; with any other state nothing loads until the
        // effect runs again.
        if (authState is AuthUiState.LoggedIn) onLoadOptions()
    }
}
