/*
 * Body for posting a wall status, public with empty mood unless set.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class WallStatusRequestDto(
    val content: String,
    val mood: String = "",
    @SerializedName("is_public")
    val isPublic: Boolean = true
)
