/*
 * Turns a key function of index and row into an index-only lookup.
 */
package com.valvorio.tv.ui.screens.home

internal class IndexedRowKeyMapper(
    private val key: (Int, HeroCarouselRow) -> Any,
    private val items: List<HeroCarouselRow>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
