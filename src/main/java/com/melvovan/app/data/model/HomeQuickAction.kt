/*
 * Describes one quick action with a required title and optional subtitle and action text.
 */
package com.melvovan.app.data.model

data class HomeQuickAction(
    val title: String,
    val subtitle: String?,
    val action: String?,
)
