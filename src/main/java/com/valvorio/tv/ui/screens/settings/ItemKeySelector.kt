/*
 * Maps an index to the non-null key of items[index].
 */
package com.valvorio.tv.ui.screens.settings

class ItemKeySelector<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
