/*
 * Describes the app's name, version, build, platform and description.
 */
package com.melvovan.app.data.remote.dto

/**
 * Every parameter has a default, so AppInfoDto() builds a fully filled instance, as
 * AppContentDto's appInfo default does.
 */
data class AppInfoDto(
    val name: String = "Melvovan",
    val version: String = "2.0.23",
    val build: String = "2023",
    val platform: String = "Android",
    val description: String = "Melvovan is a space for music, memory, and quiet connection."
)
