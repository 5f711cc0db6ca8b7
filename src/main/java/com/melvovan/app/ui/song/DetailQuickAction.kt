/*
 * Bundles a badge, a label and a click callback into one quick action value.
 */
package com.melvovan.app.ui.song

internal data class DetailQuickAction(
    val badge: String,
    val label: String,
    val onClick: () -> Unit
)
