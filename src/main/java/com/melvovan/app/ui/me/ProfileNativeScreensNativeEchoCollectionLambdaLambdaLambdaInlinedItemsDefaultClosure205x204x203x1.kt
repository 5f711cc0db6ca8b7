/*
 * A single shared function object that returns null for any argument.
 */
package com.melvovan.app.ui.me

object ProfileNativeScreensNativeEchoCollectionLambdaLambdaLambdaInlinedItemsDefaultClosure205x204x203x1 : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
