/*
 * Keeps a reusable composable row content that shows the label "Go to Sign In".
 */
package com.melvovan.app.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsRegisterScreen {
  internal val goToSignInLabel: @Composable RowScope.() -> Unit = {
    Text("Go to Sign In")
  }
}
