/*
 * Shows a sign-in form that keeps the typed email and password in remembered local state and reads
 * the view model's auth state on each recomposition. That state decides the error text, whether
 * the button is enabled, and when navigation happens.
 */
package com.melvovan.app.ui.auth

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.melvovan.app.ui.theme.melvovanAccent

@Composable
fun LoginScreen(
    viewModel: AuthViewModel,
    onAuthenticated: () -> Unit,
    onRegister: () -> Unit
) {
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val uiState = viewModel.uiState.value

    // Keyed on uiState, so onAuthenticated runs once when the state changes to LoggedIn, not on
    // every recomposition.
    LaunchedEffect(uiState) {
        if (uiState is AuthUiState.LoggedIn) {
            onAuthenticated()
        }
    }

    // Null for any state other than Error, so AuthCard shows no message.
    val error = (uiState as? AuthUiState.Error)?.message

    AuthCard(
        title = "Welcome Back",
        subtitle = "Sign in to continue your journey",
        errorMessage = error
    ) {
        AuthField(
            label = "Email",
            value = email.value,
            onValueChange = { email.value = it }
        )
        AuthField(
            label = "Password",
            value = password.value,
            isPassword = true,
            onValueChange = { password.value = it }
        )
        AuthButton(
            text = "Sign In",
            enabled = uiState !is AuthUiState.Loading && email.value.isNotBlank() && password.value.isNotBlank(),
            onClick = { viewModel.login(email.value, password.value) }
        )
        Text(
            text = "Create Account",
            modifier = Modifier.clickable { onRegister() },
            color = melvovanAccent
        )
    }
}
