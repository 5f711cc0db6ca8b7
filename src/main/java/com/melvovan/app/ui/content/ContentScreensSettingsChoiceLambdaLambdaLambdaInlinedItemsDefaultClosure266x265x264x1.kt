/*
 * Function that ignores its argument and always returns null.
 */
package com.melvovan.app.ui.content

object ContentScreensSettingsChoiceLambdaLambdaLambdaInlinedItemsDefaultClosure266x265x264x1 : (Any?) -> Nothing? { override fun invoke(it: Any?): Nothing? = null }
