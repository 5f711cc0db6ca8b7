package com.melvovan.app.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsRegisterScreen {
  /**
   * Label for the button that moves from registration to sign-in.
   */
  internal val `lambda$1755956855`: @Composable RowScope.() -> Unit = {
    Text("Go to Sign In")
  }
}
