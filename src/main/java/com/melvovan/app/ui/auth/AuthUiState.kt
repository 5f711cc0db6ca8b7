/*
 * Closed set of authentication states, so a when over it can be exhaustive; LoggedIn carries the
 * user, while pending registration and error carry a message.
 */
package com.melvovan.app.ui.auth

import com.melvovan.app.data.remote.dto.UserSummaryDto

sealed interface AuthUiState {
    data object Loading : AuthUiState
    data object LoggedOut : AuthUiState
    data class LoggedIn(val user: UserSummaryDto) : AuthUiState
    data class RegistrationPending(val message: String) : AuthUiState
    data class Error(val message: String) : AuthUiState
}
