/*
 * Turns a list position into a content type by applying contentType to the blog summary stored
 * there.
 */
package com.melvovan.app.ui.content

import com.melvovan.app.data.remote.dto.BlogSummaryDto

class CommunityScreensBlogScreenLambdaLambdaInlinedItemsDefaultClosure4x3x3(
    private val contentType: Function1<BlogSummaryDto, Any?>,
    private val items: List<BlogSummaryDto>,
  ) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
      // An index outside items throws; a null result is passed back unchanged.
      return contentType(items[index])
    }
  }
