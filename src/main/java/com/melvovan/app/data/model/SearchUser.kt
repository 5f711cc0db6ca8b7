/*
 * Holds a user's username, display name and tagline, all required non-null strings.
 */
package com.melvovan.app.data.model

data class SearchUser(
    val username: String,
    val displayName: String,
    val tagline: String
)
