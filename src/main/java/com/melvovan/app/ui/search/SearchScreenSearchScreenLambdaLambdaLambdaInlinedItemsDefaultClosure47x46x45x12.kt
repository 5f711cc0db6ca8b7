/*
 * Renders the entry at a given index as a SearchUserRow, whose click goes through
 * SearchScreenUserClick and sends that user's username to onUserClick.
 */
package com.melvovan.app.ui.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.melvovan.app.data.model.SearchUser

/** Draws one user row per list item. */
class SearchScreenSearchScreenLambdaLambdaLambdaInlinedItemsDefaultClosure47x46x45x12(
    private val items: List<Any?>,
    private val onUserClick: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val user = items[index] as SearchUser
        // Keyed on both callback and user, so recomposition reuses one wrapper until either one
        // changes.
        val onClick: () -> Unit = remember(onUserClick, user) { SearchScreenUserClick(onUserClick, user) }
        SearchUserRow(user, onClick)
    }
}
