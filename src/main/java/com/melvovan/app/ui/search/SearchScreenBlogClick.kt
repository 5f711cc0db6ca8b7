/*
 * Adapts a String callback into a no-argument click action that passes the held post's slug.
 */
package com.melvovan.app.ui.search

import com.melvovan.app.data.model.SearchPost

internal class SearchScreenBlogClick(
    private val onBlogClick: (String) -> Unit,
    private val post: SearchPost,
) : () -> Unit {
    override fun invoke() {
        onBlogClick(post.slug)
    }
}
