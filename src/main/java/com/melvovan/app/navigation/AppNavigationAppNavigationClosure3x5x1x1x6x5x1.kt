/*
 * Binds buyEchoShopItem of one CommunityViewModel into an (Int) -> Any? callback. The item id
 * given to invoke reaches the view model unchanged.
 */
package com.melvovan.app.navigation

import com.melvovan.app.ui.content.CommunityViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Buys a shop catalog item from the navigation surface. */
internal class AppNavigationAppNavigationClosure3x5x1x1x6x5x1(
    receiver: CommunityViewModel,
) : FunctionReferenceImpl(
    1,
    receiver,
    CommunityViewModel::class.java,
    "buyEchoShopItem",
    "buyEchoShopItem(I)V",
    0,
), Function1<Int, Any?> {
    override fun invoke(itemId: Int) {
        (receiver as CommunityViewModel).buyEchoShopItem(itemId)
    }
}
