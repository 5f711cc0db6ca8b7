/*
 * Renders the entry at a given index as a SearchPostRow, whose click goes through
 * SearchScreenBlogClick and sends that post's slug to onBlogClick.
 */
package com.melvovan.app.ui.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.melvovan.app.data.model.SearchPost

/** Draws one post row per list item. */
class SearchScreenSearchScreenLambdaLambdaLambdaInlinedItemsDefaultClosure47x46x45x8(
    private val items: List<Any?>,
    private val onBlogClick: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val post = items[index] as SearchPost
        // Keyed on both callback and post, so recomposition reuses one wrapper until either one
        // changes.
        val onClick: () -> Unit = remember(onBlogClick, post) { SearchScreenBlogClick(onBlogClick, post) }
        SearchPostRow(post, onClick)
    }
}
