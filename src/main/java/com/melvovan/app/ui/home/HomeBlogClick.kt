/*
 * Binds a blog post to a callback so invoking it passes the post's slug.
 */
package com.melvovan.app.ui.home

import com.melvovan.app.data.model.BlogPostSummary

internal class HomeBlogClick(
    private val onBlogClick: (String) -> Unit,
    private val post: BlogPostSummary,
) : () -> Unit {
    override fun invoke() {
        onBlogClick(post.slug)
    }
}
