package com.melvovan.app.ui.search

/** Maps an item index to the key of that item. */
class SearchScreenEisyaPaneLambdaLambdaLambdaInlinedItemsDefaultClosure56x52x51x2(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
