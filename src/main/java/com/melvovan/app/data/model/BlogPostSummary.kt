/*
 * Holds a blog post's listing fields; category and featured image may be null.
 */
package com.melvovan.app.data.model

data class BlogPostSummary(
    val slug: String,
    val title: String,
    val excerpt: String,
    val category: String?,
    val featuredImageUrl: String?
)
