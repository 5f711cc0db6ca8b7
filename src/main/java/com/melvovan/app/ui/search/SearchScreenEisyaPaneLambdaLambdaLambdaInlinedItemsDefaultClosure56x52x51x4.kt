/*
 * Renders the list entry at a given index as an EisyaMessageBubble, reading from the list captured
 * at construction.
 */
package com.melvovan.app.ui.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Draws one chat message bubble per list item. */
class SearchScreenEisyaPaneLambdaLambdaLambdaInlinedItemsDefaultClosure56x52x51x4(
    private val items: List<Any?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws for any entry, null included, that is not an EisyaChatMessage.
        val message = items[index] as EisyaChatMessage
        EisyaMessageBubble(message)
    }
}
