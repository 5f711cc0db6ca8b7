package com.melvovan.app.ui.content

/** Maps an item index to the key of the item at that index. */
class ContentScreensSettingsChoiceLambdaLambdaLambdaInlinedItemsDefaultClosure266x265x264x2(
    private val getKey: (Pair<Any?, String>) -> Any,
    private val items: List<Pair<Any?, String>>,
) : (Int) -> Any {
    /**
     * Index must be within items; an out-of-range index throws. Keys given by getKey should be
     * unique across items.
     */
    override fun invoke(i: Int): Any = getKey(items[i])
}
