/*
 * Pairs a source catalog row and its two display flags with the mapped carousel row.
 */
package com.valvorio.tv.ui.screens.home

import com.valvorio.tv.domain.model.CatalogRow

internal data class ModernCatalogRowBuildCacheEntry(
    val source: CatalogRow,
    val useLandscapePosters: Boolean,
    val showCatalogTypeSuffix: Boolean,
    val mappedRow: HeroCarouselRow
)
