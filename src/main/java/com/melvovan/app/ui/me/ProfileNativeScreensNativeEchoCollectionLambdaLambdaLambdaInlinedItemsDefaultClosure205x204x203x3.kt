/*
 * Converts an index into the content type that contentType gives for that item.
 */
package com.melvovan.app.ui.me

class ProfileNativeScreensNativeEchoCollectionLambdaLambdaLambdaInlinedItemsDefaultClosure205x204x203x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Out-of-range values of p1 throw an exception.
     */
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
