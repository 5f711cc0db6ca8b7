/*
 * Turns a list index into the key function's result for the item at that index.
 */
package com.melvovan.app.ui.me

class MeScreenWallComposerLambdaLambdaLambdaInlinedItemsDefaultClosure152x151x150x2(private val key: (Any) -> Any, private val items: List<Any>) : Function1<Int, Any> {
      override fun invoke(index: Int) = this.key.invoke(items[index])
    }
