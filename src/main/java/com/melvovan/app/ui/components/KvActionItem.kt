/*
 * Bundles an action's label, icon and click handler; destructive defaults to false.
 */
package com.melvovan.app.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

data class KvActionItem(
  val label: String,
  val icon: ImageVector,
  val destructive: Boolean = false,
  val onClick: () -> Unit,
)
