/*
 * Provides the building blocks of the authentication screens. AuthCard lays out a centered card
 * and takes the form as its content lambda. AuthField and AuthButton are the inputs and submit
 * button placed inside that card. AuthField keeps its own focus-driven scroll state, while the
 * card holds no state beyond its scroll position.
 */
package com.melvovan.app.ui.auth

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvovan.app.ui.theme.melvovanAccent
import com.melvovan.app.ui.theme.melvovanAccentSoft
import com.melvovan.app.ui.theme.melvovanBackground
import com.melvovan.app.ui.theme.melvovanSurface
import com.melvovan.app.ui.theme.melvovanTextPrimary
import com.melvovan.app.ui.theme.melvovanTextSecondary
import kotlinx.coroutines.launch

/** A scrollable screen holding one card: header icon, title, subtitle, the error if any, then content. */
@Composable
fun AuthCard(
    title: String,
    subtitle: String,
    errorMessage: String?,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Modifier order counts here. fillMaxSize sizes the viewport before verticalScroll. imePadding
    // sits inside the scroll, so the keyboard's height becomes extra scrollable space below the
    // card rather than shrinking the viewport.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(melvovanBackground)
            .verticalScroll(rememberScrollState())
            .imePadding()
            .padding(20.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = melvovanSurface),
        ) {
            Column(
                modifier = Modifier.padding(22.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Surface(shape = CircleShape, color = melvovanAccentSoft, content = ComposableSingletonsAuthComponents.brandIcon)
                Text(title, color = melvovanTextPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                Text(subtitle, color = melvovanTextSecondary, fontSize = 14.sp, textAlign = TextAlign.Center)
                // A null message shows nothing, but an empty string still adds an empty Text line
                // and one more 14.dp gap.
                if (errorMessage != null) {
                    Text(errorMessage, color = MaterialTheme.colorScheme.error, fontSize = 13.sp, textAlign = TextAlign.Center)
                }
                // The caller's fields and buttons come last, spaced 14.dp apart like the header
                // rows and centered horizontally.
                content()
            }
        }
    }
}

/** A single-line field; when it gains focus it scrolls into view once the keyboard has had time to open. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AuthField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    isPassword: Boolean = false,
) {
    // The requester is remembered so the same instance stays attached to this field across
    // recompositions, and the launched scroll targets exactly this field.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    // The scope is tied to the composition, so a pending scroll is cancelled if the field leaves
    // the screen.
    val scope = rememberCoroutineScope()
    // onFocusChanged also fires on focus loss. Only gaining focus launches the scroll, and each
    // new focus launches a fresh one.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .bringIntoViewRequester(bringIntoViewRequester)
            .onFocusChanged { if (it.isFocused) scope.launch(block = AuthComponentsAuthFieldClosure1x1x1(bringIntoViewRequester)) },
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = if (isPassword) KeyboardType.Password else KeyboardType.Text),
    )
}

@Composable
fun AuthButton(text: String, enabled: Boolean, onClick: () -> Unit) {
    // When disabled, Material's disabled colors replace the accent and clicks are ignored. The
    // label uses the background color to stand out against the accent.
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().height(50.dp),
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(containerColor = melvovanAccent, contentColor = melvovanBackground),
    ) {
        Text(text, fontWeight = FontWeight.Bold)
    }
}
