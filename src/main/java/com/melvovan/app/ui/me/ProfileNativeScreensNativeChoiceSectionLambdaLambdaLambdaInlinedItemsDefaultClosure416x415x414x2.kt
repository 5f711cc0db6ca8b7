/*
 * Turns a list index into the key computed for that item.
 */
package com.melvovan.app.ui.me

class ProfileNativeScreensNativeChoiceSectionLambdaLambdaLambdaInlinedItemsDefaultClosure416x415x414x2(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Throws if p1 is outside the bounds of items.
     */
    override fun invoke(p1: Int): Any? = key(items[p1])
}
