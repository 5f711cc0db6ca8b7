/*
 * Renders the blog post at a given index of items as an archive card whose click reports that
 * post's slug to onBlogClick.
 */
package com.melvovan.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.melvovan.app.data.model.BlogPostSummary

class HomeBlogRow(
    private val items: List<BlogPostSummary>,
    private val onBlogClick: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val post = items[index]
        // Remembered per callback and post, so recompositions reuse one click object until either
        // changes.
        val onClick = remember(onBlogClick, post) { HomeBlogClick(onBlogClick, post) }
        BlogArchiveCard(
            title = post.title,
            excerpt = post.excerpt,
            onClick = onClick,
        )
    }
}
