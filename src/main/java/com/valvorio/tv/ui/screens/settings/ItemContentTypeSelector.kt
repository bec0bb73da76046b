/*
 * Maps an index to the content type of items[index]. An out-of-range index throws.
 */
package com.valvorio.tv.ui.screens.settings

class ItemContentTypeSelector<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
