package com.melvovan.app.ui.content

/** Maps an item index to the content type of the item at that index. */
class ContentScreensSettingsChoiceLambdaLambdaLambdaInlinedItemsDefaultClosure266x265x264x3(
    private val getType: (Pair<Any?, String>) -> Any?,
    private val items: List<Pair<Any?, String>>,
) : (Int) -> Any? {
    /**
     * A null type is allowed here, unlike the key, which must be non-null.
     */
    override fun invoke(i: Int): Any? = getType(items[i])
}
