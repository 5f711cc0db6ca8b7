package com.melvovan.app.ui.search

/** Returns null for every item. */
object SearchScreenSearchScreenLambdaLambdaLambdaInlinedItemsDefaultClosure47x46x45x5 : (Any?) -> Void? {
    /**
     * Same null for every item, so all post rows share one content type.
     */
    override fun invoke(_item: Any?): Void? = null
}
