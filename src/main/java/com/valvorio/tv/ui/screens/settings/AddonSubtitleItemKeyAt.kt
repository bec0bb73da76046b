/*
 * Maps a list index to the key computed for the item at that index.
 */
package com.valvorio.tv.ui.screens.settings

class AddonSubtitleItemKeyAt(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
