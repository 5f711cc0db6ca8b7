/*
 * Turns a list position into a key by applying the given key function to the comment stored at
 * that position.
 */
package com.melvovan.app.ui.content

import com.melvovan.app.data.remote.dto.BlogCommentDto

class CommunityScreensBlogDetailScreenLambdaLambdaInlinedItemsDefaultClosure24x23x2(
    private val key: Function1<BlogCommentDto, Any>,
    private val items: List<BlogCommentDto>,
  ) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any {
      // An index outside items throws instead of yielding a key.
      return key(items[index])
    }
  }
