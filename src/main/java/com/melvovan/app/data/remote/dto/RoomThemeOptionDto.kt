/*
 * Holds a theme choice as value and label, both empty by default.
 */
package com.melvovan.app.data.remote.dto

data class RoomThemeOptionDto(
    val value: String = "",
    val label: String = ""
)
