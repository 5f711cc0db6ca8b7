package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

// ── App Version ────────────────────────────────────────────
data class AppVersionDto(
    @SerializedName("latest_version") val latestVersion: String = "2.0.22",
    @SerializedName("version_code") val versionCode: Int = 2022,
    @SerializedName("download_url") val downloadUrl: String = "",
    @SerializedName("apk_url") val apkUrl: String = "",
    @SerializedName("release_notes") val releaseNotes: List<String> = emptyList(),
    @SerializedName("download_count") val downloadCount: Int = 0
)
