/*
 * Maps any argument to null, ignoring its value entirely.
 */
package com.melvovan.app.ui.me

object ProfileNativeScreensNativeChoiceSectionLambdaLambdaLambdaInlinedItemsDefaultClosure416x415x414x1 : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
