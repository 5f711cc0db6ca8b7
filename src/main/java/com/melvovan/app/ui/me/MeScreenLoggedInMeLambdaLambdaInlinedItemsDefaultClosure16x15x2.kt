/*
 * Turns a list index into the key function's result for the item there.
 */
package com.melvovan.app.ui.me

class MeScreenLoggedInMeLambdaLambdaInlinedItemsDefaultClosure16x15x2(private val key: (Any) -> Any, private val items: List<Any>) : Function1<Int, Any> {
      override fun invoke(index: Int) = this.key.invoke(items[index])
    }
