/*
 * Adapts a per-item content-type function to take an index into items instead.
 */
package com.melvovan.app.ui.home

class HomeSongItemsContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
