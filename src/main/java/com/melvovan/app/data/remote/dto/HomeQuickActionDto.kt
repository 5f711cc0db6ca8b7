/*
 * A single quick action entry whose title is declared non-null, while subtitle and action are
 * optional.
 */
package com.melvovan.app.data.remote.dto

data class HomeQuickActionDto(
    val title: String,
    val subtitle: String? = null,
    val action: String? = null
)
