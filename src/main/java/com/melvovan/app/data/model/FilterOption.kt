/*
 * Pairs a filter's value with the label shown for it.
 */
package com.melvovan.app.data.model

data class FilterOption(
    val value: String,
    val label: String
)
