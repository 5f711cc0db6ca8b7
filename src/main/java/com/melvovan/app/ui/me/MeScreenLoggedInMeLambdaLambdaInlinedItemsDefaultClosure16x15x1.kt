package com.melvovan.app.ui.me

// Default content type for lazy items: none.
object MeScreenLoggedInMeLambdaLambdaInlinedItemsDefaultClosure16x15x1 : (Any?) -> Any? {
    /**
     * Every item has a null content type.
     */
    override fun invoke(item: Any?): Any? = null
}
