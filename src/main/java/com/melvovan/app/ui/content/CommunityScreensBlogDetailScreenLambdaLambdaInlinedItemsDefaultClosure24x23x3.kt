/*
 * Turns a list position into a content type by applying the given contentType function to the
 * comment at that position.
 */
package com.melvovan.app.ui.content

import com.melvovan.app.data.remote.dto.BlogCommentDto

class CommunityScreensBlogDetailScreenLambdaLambdaInlinedItemsDefaultClosure24x23x3(
    private val contentType: Function1<BlogCommentDto, Any?>,
    private val items: List<BlogCommentDto>,
  ) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
      // An index outside items throws; a null result is passed back unchanged.
      return contentType(items[index])
    }
  }
