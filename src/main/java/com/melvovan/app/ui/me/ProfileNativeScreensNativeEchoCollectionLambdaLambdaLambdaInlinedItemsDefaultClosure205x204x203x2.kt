/*
 * Converts an index into the key that the key function gives for that item.
 */
package com.melvovan.app.ui.me

class ProfileNativeScreensNativeEchoCollectionLambdaLambdaLambdaInlinedItemsDefaultClosure205x204x203x2(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside items throws before key is called.
     */
    override fun invoke(p1: Int): Any? = key(items[p1])
}
