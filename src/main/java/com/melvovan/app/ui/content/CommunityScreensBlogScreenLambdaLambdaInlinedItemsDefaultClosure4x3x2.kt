/*
 * Turns a list position into a key by applying the given key function to the blog summary stored
 * there.
 */
package com.melvovan.app.ui.content

import com.melvovan.app.data.remote.dto.BlogSummaryDto

class CommunityScreensBlogScreenLambdaLambdaInlinedItemsDefaultClosure4x3x2(
    private val key: Function1<BlogSummaryDto, Any>,
    private val items: List<BlogSummaryDto>,
  ) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any {
      // An index outside items throws instead of yielding a key.
      return key(items[index])
    }
  }
