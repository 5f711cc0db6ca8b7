package com.melvovan.app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvovan.app.ui.theme.melvovanAccent
import com.melvovan.app.ui.theme.melvovanSurface
import com.melvovan.app.ui.theme.melvovanTextPrimary
import com.melvovan.app.ui.theme.melvovanTextSecondary

/**
 * All five callbacks default to null, so a caller that passes none gets the built-in dialog for
 * every link, while passing some hands only those links to the caller.
 */
@Composable
fun LegalFooter(
    modifier: Modifier = Modifier,
    onPrivacy: (() -> Unit)? = null,
    onTerms: (() -> Unit)? = null,
    onCookies: (() -> Unit)? = null,
    onGuidelines: (() -> Unit)? = null,
    onCopyright: (() -> Unit)? = null
) {
    // Links without a callback open the built-in legal dialog instead
    var modal by remember { mutableStateOf<LegalModal?>(null) }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 18.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Melvovan", color = melvovanTextPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        Text("Digital Music Archive", color = melvovanTextSecondary, fontSize = 12.sp, modifier = Modifier.padding(top = 3.dp))
        Row(
            modifier = Modifier.padding(top = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.Top
        ) {
            // On a non-null callback, invoke() returns Unit, which is non-null, so the elvis
            // branch runs only when the callback itself is null; for example, onPrivacy = null
            // sets modal to Privacy and opens the dialog.
            LegalLink("Privacy") { onPrivacy?.invoke() ?: run { modal = LegalModal.Privacy } }
            LegalLink("Terms") { onTerms?.invoke() ?: run { modal = LegalModal.Terms } }
            LegalLink("Cookies") { onCookies?.invoke() ?: run { modal = LegalModal.Cookies } }
        }
        // The second row holds the remaining two links with the same spacing as the first.
        Row(
            modifier = Modifier.padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.Top
        ) {
            LegalLink("Guidelines") { onGuidelines?.invoke() ?: run { modal = LegalModal.Guidelines } }
            LegalLink("Copyright") { onCopyright?.invoke() ?: run { modal = LegalModal.Copyright } }
        }
        Text(
            "Copyright 2026 Melvovan. All rights reserved.",
            modifier = Modifier.padding(top = 12.dp),
            color = melvovanTextSecondary,
            fontSize = 11.sp,
            textAlign = TextAlign.Center
        )
    }
    // The dialog sits outside the Column, so it does not affect the footer layout. Both an outside
    // dismiss and the close button clear modal, which removes the dialog on the next
    // recomposition.
    modal?.let { item ->
        AlertDialog(
            onDismissRequest = { modal = null },
            confirmButton = {
                TextButton(onClick = { modal = null }, content = ComposableSingletonsLegalFooter.closeLabel)
            },
            title = { Text(item.title, color = melvovanTextPrimary) },
            text = { Text(item.body, color = melvovanTextSecondary) },
            containerColor = melvovanSurface
        )
    }
}

@Composable
private fun LegalLink(text: String, onClick: () -> Unit) {
    // Only the text's own bounds are clickable, since no padding is added before clickable.
    Text(text, color = melvovanAccent, fontSize = 12.sp, modifier = Modifier.clickable { onClick() })
}
