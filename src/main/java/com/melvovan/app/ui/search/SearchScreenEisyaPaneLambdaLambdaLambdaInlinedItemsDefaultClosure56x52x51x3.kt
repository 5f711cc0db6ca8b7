package com.melvovan.app.ui.search

/** Maps an item index to the content type of that item. */
class SearchScreenEisyaPaneLambdaLambdaLambdaInlinedItemsDefaultClosure56x52x51x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Index comes from the lazy list, so it must stay below items.size.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
