/*
 * Shows a sign-up form and, once the view model reports a pending registration, replaces it with
 * an email verification notice. The four input values live in local remembered state, and the view
 * model's uiState decides which branch is drawn. On submit, the inputs go to viewModel.register. A
 * LaunchedEffect calls onAuthenticated when the state becomes LoggedIn, and both the notice's
 * button and the trailing link call onLogin.
 */
package com.melvovan.app.ui.auth

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvovan.app.ui.theme.melvovanAccent
import com.melvovan.app.ui.theme.melvovanSurfaceRaised
import com.melvovan.app.ui.theme.melvovanTextPrimary
import com.melvovan.app.ui.theme.melvovanTextSecondary

@Composable
fun RegisterScreen(
    viewModel: AuthViewModel,
    onAuthenticated: () -> Unit,
    onLogin: () -> Unit,
) {
    // These are declared outside the if/else, so the typed values stay in composition while the
    // pending notice is shown. Plain remember does not keep them across configuration changes.
    var username by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }
    // This one snapshot drives the error message, the branch choice, the submit guard and the
    // effect key below.
    val state = viewModel.uiState.value

    // Because the effect is keyed on state, it restarts only when the state value changes. So
    // onAuthenticated runs once per change into LoggedIn, not on every recomposition.
    LaunchedEffect(state) {
        if (state is AuthUiState.LoggedIn) onAuthenticated()
    }

    AuthCard(
        title = "Create Account",
        subtitle = "Join the cinematic experience",
        errorMessage = (state as? AuthUiState.Error)?.message,
    ) {
        // The smart cast to RegistrationPending lets state.message be read in the notice below.
        if (state is AuthUiState.RegistrationPending) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(melvovanSurfaceRaised),
            ) {
                Column(
                    modifier = Modifier.padding(18.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    Text(
                        text = "Verify your email",
                        color = melvovanTextPrimary,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        text = state.message,
                        color = melvovanTextSecondary,
                        fontSize = 14.sp,
                        lineHeight = 20.sp,
                    )
                    Text(
                        text = "Check your inbox or spam folder, then sign in after verification.",
                        color = melvovanTextSecondary,
                        fontSize = 13.sp,
                        lineHeight = 19.sp,
                    )
                    Button(
                        modifier = Modifier.fillMaxWidth(),
                        onClick = onLogin,
                        colors = ButtonDefaults.buttonColors(melvovanAccent),
                        content = ComposableSingletonsRegisterScreen.goToSignInLabel,
                    )
                }
            }
        } else {
            AuthField("Username", username, onValueChange = { username = it })
            AuthField("Email", email, onValueChange = { email = it })
            AuthField(
                "Password",
                password,
                isPassword = true,
                onValueChange = { password = it },
            )
            AuthField(
                "Confirm Password",
                confirmPassword,
                isPassword = true,
                onValueChange = { confirmPassword = it },
            )

            // Submit needs all four fields non-blank and no request in progress. For example, a
            // password of three spaces keeps the button disabled. Matching the password and its
            // confirmation is not checked here; both are passed to register as entered.
            val canSubmit =
                state !is AuthUiState.Loading &&
                    listOf(username, email, password, confirmPassword).all { it.isNotBlank() }
            AuthButton(
                text = "Create Account",
                enabled = canSubmit,
                onClick = {
                    viewModel.register(
                        email = email,
                        username = username,
                        password = password,
                        confirmation = confirmPassword,
                    )
                },
            )

            Text(
                text = "A verification email is required before sign in.",
                color = melvovanTextSecondary,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
        }

        // This link sits outside the if/else, so it appears under both the form and the
        // verification notice.
        Text(
            text = "Sign In",
            color = melvovanAccent,
            modifier = Modifier.clickable(onClick = onLogin),
        )
    }
}
