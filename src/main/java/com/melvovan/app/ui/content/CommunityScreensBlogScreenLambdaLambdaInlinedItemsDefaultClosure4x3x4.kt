/*
 * Draws one blog summary row in a lazy list by handing the item at the given index and the open
 * callback to BlogCard.
 */
package com.melvovan.app.ui.content

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.melvovan.app.data.remote.dto.BlogSummaryDto

class CommunityScreensBlogScreenLambdaLambdaInlinedItemsDefaultClosure4x3x4(
    private val items: List<BlogSummaryDto>,
    private val onOpen: (String) -> Unit,
  ) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(
      scope: LazyItemScope,
      index: Int,
    ) {
      // The index must lie within items, or the lookup throws before anything is drawn.
      BlogCard(
        items[index],
        onOpen,
      )
    }
  }
