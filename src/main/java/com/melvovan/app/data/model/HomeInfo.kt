/*
 * Pairs a required title with optional body, subtitle and button label, and serves the
 * dailyPrompt, about and cta sections.
 */
package com.melvovan.app.data.model

data class HomeInfo(
    val title: String,
    val body: String?,
    val subtitle: String?,
    val buttonLabel: String?,
)
