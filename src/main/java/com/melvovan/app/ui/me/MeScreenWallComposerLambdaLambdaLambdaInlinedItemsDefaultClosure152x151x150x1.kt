package com.melvovan.app.ui.me

// Default content type for lazy items: none.
object MeScreenWallComposerLambdaLambdaLambdaInlinedItemsDefaultClosure152x151x150x1 : (Any?) -> Any? {
    /**
     * Every song choice has a null content type.
     */
    override fun invoke(item: Any?): Any? = null
}
