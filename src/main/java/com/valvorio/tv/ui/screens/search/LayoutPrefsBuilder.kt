/*
 * Packs the separate layout preference values into one LayoutPrefs snapshot, the form
 * LayoutPrefsApplier consumes, without validating or converting any value.
 */
package com.valvorio.tv.ui.screens.search

/**
 * Builds [SearchViewModel.LayoutPrefs] from the five individual layout preference values.
 */
class LayoutPrefsBuilder {
    /**
     * Being an operator invoke, an instance is called like a function, taking the five values in
     * this parameter order.
     */
    operator fun invoke(
        searchCardWidthDp: Int,
        showCatalogTypeSuffixInSearch: Boolean,
        showAddonNameOnCards: Boolean,
        searchCardHeightDp: Int,
        posterCardCornerRadius: Int
    ): SearchViewModel.LayoutPrefs = SearchViewModel.LayoutPrefs(
        widthDp = searchCardWidthDp,
        typeSuffixEnabled = showCatalogTypeSuffixInSearch,
        addonNameEnabled = showAddonNameOnCards,
        heightDp = searchCardHeightDp,
        cornerRadiusDp = posterCardCornerRadius
    )
}
