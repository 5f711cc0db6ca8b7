package com.melvovan.app.ui.search

/** Maps an item index to the content type of that item. */
class SearchScreenSearchScreenLambdaLambdaLambdaInlinedItemsDefaultClosure47x46x45x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Index must stay below items.size, or the lookup throws.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
