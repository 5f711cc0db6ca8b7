package com.melvovan.app.ui.search

/** Maps an item index to the key of that item. */
class SearchScreenSearchScreenLambdaLambdaLambdaInlinedItemsDefaultClosure47x46x45x6(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Key lookup by position; the index must be within items.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
