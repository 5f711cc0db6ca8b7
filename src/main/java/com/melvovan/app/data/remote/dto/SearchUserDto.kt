/*
 * One user search hit; Gson maps displayName from the JSON key display_name.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class SearchUserDto(
    val username: String = "",
    @SerializedName("display_name")
    val displayName: String = "",
    val tagline: String = ""
)
