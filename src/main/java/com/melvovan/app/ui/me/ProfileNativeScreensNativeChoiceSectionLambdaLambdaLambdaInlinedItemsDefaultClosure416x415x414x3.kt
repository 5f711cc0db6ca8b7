/*
 * Turns a list index into the content type computed for that item.
 */
package com.melvovan.app.ui.me

class ProfileNativeScreensNativeChoiceSectionLambdaLambdaLambdaInlinedItemsDefaultClosure416x415x414x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An out-of-range p1 throws before contentType runs.
     */
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
