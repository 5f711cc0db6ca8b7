/*
 * A text block with an optional button label and target url, where every field is null when its
 * key is absent.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class HomeInfoDto(
    val title: String? = null,
    val body: String? = null,
    val subtitle: String? = null,
    @SerializedName("button_label")
    val buttonLabel: String? = null,
    val url: String? = null
)
