/*
 * Keeps sign-in status in one observable Compose state, starting in Loading and restoring any
 * stored session at once through refreshProfile. Each action sets the state synchronously where it
 * must, then runs the repository call in viewModelScope and folds its Result into LoggedIn,
 * LoggedOut, RegistrationPending or Error. authMessage turns failures into user-facing text,
 * preferring a message from the server's JSON error body over per-status defaults.
 */
package com.melvovan.app.ui.auth

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.melvovan.app.data.auth.AuthRepository
import com.melvovan.app.data.remote.dto.UserSummaryDto

import kotlinx.coroutines.launch

import org.json.JSONObject

import retrofit2.HttpException

class AuthViewModel(
    private val repository: AuthRepository
) : ViewModel() {
    /**
     * Starting in Loading lets the UI show progress until the restore in init settles on LoggedIn
     * or LoggedOut.
     */
    private val _uiState = mutableStateOf<AuthUiState>(AuthUiState.Loading)
    val uiState: State<AuthUiState> = _uiState

    init {
        restoreSession()
    }

    fun login(email: String, password: String) {
        submit { repository.login(email, password) }
    }

    fun register(email: String, username: String, password: String, confirmation: String) {
        _uiState.value = AuthUiState.Loading
        viewModelScope.launch {
            // A blank success message is replaced by a default prompt, so the pending screen never
            // shows empty text.
            repository.register(email, username, password, confirmation).fold(
                onSuccess = { message ->
                    _uiState.value = AuthUiState.RegistrationPending(
                        message.ifBlank { "Account created. Please verify your email before signing in." }
                    )
                },
                onFailure = { error ->
                    _uiState.value = AuthUiState.Error(error.authMessage())
                }
            )
        }
    }

    fun refreshProfile() {
        // Without a stored session the network call is skipped entirely.
        if (!repository.hasSession()) {
            _uiState.value = AuthUiState.LoggedOut
            return
        }
        viewModelScope.launch {
            repository.getMe().fold(
                onSuccess = { user -> _uiState.value = AuthUiState.LoggedIn(user) },
                onFailure = {
                    repository.logout()
                    _uiState.value = AuthUiState.LoggedOut
                }
            )
        }
    }

    fun logout() {
        // Signed out at once: the sign-in screen that logout navigates to forwards a user it
        // still sees signed in.
        _uiState.value = AuthUiState.LoggedOut
        viewModelScope.launch { repository.logout() }
    }

    fun clearError() {
        // Only error and pending-registration notices are dismissed; Loading and LoggedIn stay as
        // they are.
        if (_uiState.value is AuthUiState.Error || _uiState.value is AuthUiState.RegistrationPending) {
            _uiState.value = AuthUiState.LoggedOut
        }
    }

    private fun restoreSession() {
        refreshProfile()
    }

    /**
     * login uses this path: Loading first, then LoggedIn with the returned user or Error with
     * mapped text.
     */
    private fun submit(action: suspend () -> Result<UserSummaryDto>) {
        _uiState.value = AuthUiState.Loading
        viewModelScope.launch {
            action().fold(
                onSuccess = { user -> _uiState.value = AuthUiState.LoggedIn(user) },
                onFailure = { error -> _uiState.value = AuthUiState.Error(error.authMessage()) }
            )
        }
    }

    class Factory(private val repository: AuthRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            AuthViewModel(repository) as T
    }

    private fun Throwable.authMessage(): String = when (this) {
        is HttpException -> {
            val server = readServerMessage(this)
            // For example, a 401 whose body is {"detail":"Bad token"} shows "Bad token", and an
            // empty 401 shows the incorrect-password text; 429 always ignores the server text.
            when (code()) {
                401 -> server ?: "The email or password is incorrect."
                400 -> server ?: "Please check the account details and try again."
                429 -> "Too many attempts. Please wait a moment before trying again."
                else -> server ?: "Authentication failed. Please try again."
            }
        }
        else -> message ?: "Unable to connect to Melvovan."
    }

    private fun readServerMessage(error: HttpException): String? {
        // A missing response or body becomes an empty string, which returns null below.
        val body = error.response()?.errorBody()?.string().orEmpty()
        if (body.isBlank()) return null
        return try {
            val json = JSONObject(body)
            // First non-blank field among the known error keys
            listOf("detail", "message", "email", "username", "password")
                .firstNotNullOfOrNull { key -> json.optString(key).takeIf { it.isNotBlank() } }
        } catch (e: Throwable) {
            // A body that is not a JSON object yields null, so the caller falls back to its
            // default text.
            null
        }
    }
}
