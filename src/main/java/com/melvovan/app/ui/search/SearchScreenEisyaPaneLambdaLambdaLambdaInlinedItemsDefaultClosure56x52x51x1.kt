package com.melvovan.app.ui.search

/** Returns null for every item. */
object SearchScreenEisyaPaneLambdaLambdaLambdaInlinedItemsDefaultClosure56x52x51x1 : (Any?) -> Void? {
    /**
     * Ignores its argument, so every item gets the same null content type.
     */
    override fun invoke(_item: Any?): Void? = null
}
