/*
 * Holds a post's slug, title and excerpt as three required non-null strings.
 */
package com.melvovan.app.data.model

data class SearchPost(
    val slug: String,
    val title: String,
    val excerpt: String
)
