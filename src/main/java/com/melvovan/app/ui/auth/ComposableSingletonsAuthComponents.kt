/*
 * Keeps a reusable composable that draws the GraphicEq brand icon, padded 13 dp and tinted with
 * the accent colour.
 */
package com.melvovan.app.ui.auth

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melvovan.app.ui.theme.melvovanAccent

internal object ComposableSingletonsAuthComponents {
  /**
   * The null content description leaves the icon unlabelled for accessibility services.
   */
  internal val brandIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.GraphicEq, null, Modifier.padding(13.dp), melvovanAccent)
  }
}
