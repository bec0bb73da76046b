/*
 * Gives every row the same content type, but the index must still be within items.
 */
package com.valvorio.tv.ui.screens.home

internal class IndexedRowTypeMapper(
    private val items: List<HeroCarouselRow>
) : (Int) -> Any {
    override fun invoke(index: Int) = items[index].let { "modern_home_row" }
}
