/*
 * Key function that yields null for every item, whatever it is.
 */
package com.melvovan.app.ui.home

object HomeSongItemsDefaultKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
