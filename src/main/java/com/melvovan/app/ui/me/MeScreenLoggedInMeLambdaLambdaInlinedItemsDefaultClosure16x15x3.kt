/*
 * Turns a list index into the content-type function's result for that item, which may be null.
 */
package com.melvovan.app.ui.me

class MeScreenLoggedInMeLambdaLambdaInlinedItemsDefaultClosure16x15x3(private val contentType: (Any) -> Any?, private val items: List<Any>) : Function1<Int, Any?> {
      override fun invoke(index: Int) = this.contentType.invoke(items[index])
    }
