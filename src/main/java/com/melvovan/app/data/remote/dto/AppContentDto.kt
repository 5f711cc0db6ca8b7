package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

// ── App Content ─────────────────────────────────────────────
data class AppContentDto(
    val about: ContentPageDto = ContentPageDto(),
    val privacy: ContentPageDto = ContentPageDto(),
    val notifications: ContentPageDto = ContentPageDto(),
    val playback: ContentPageDto = ContentPageDto(),
    @SerializedName("app_info") val appInfo: AppInfoDto = AppInfoDto(),
    val eisya: EisyaConfigDto = EisyaConfigDto()
)
