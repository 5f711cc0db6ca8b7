/*
 * Returns null for any item passed in, whatever it is.
 */
package com.melvovan.app.ui.content

object CommunityScreensBlogScreenLambdaLambdaInlinedItemsDefaultClosure4x3x1 : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
      return null
    }
  }
