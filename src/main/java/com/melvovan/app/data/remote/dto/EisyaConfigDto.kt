/*
 * Carries an enabled flag and a fallback mode read from the JSON key fallback_mode.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class EisyaConfigDto(
    val enabled: Boolean = true,
    @SerializedName("fallback_mode")
    val fallbackMode: String = "intern_json"
)
