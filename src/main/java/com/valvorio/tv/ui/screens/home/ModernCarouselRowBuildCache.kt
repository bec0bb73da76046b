/*
 * Mutable holder for carousel rows built earlier: one continue-watching row with the items, flag
 * and strings stored beside it, plus catalog rows kept by string key.
 */
package com.valvorio.tv.ui.screens.home

internal class ModernCarouselRowBuildCache {
    var continueWatchingRow: HeroCarouselRow? = null
    var continueWatchingUseLandscapePosters: Boolean = false
    var continueWatchingItems: List<ContinueWatchingItem> = emptyList()
    var continueWatchingTitle: String = ""
    var continueWatchingAirsDateTemplate: String = ""
    var continueWatchingUpcomingLabel: String = ""
    val catalogRows: MutableMap<String, ModernCatalogRowBuildCacheEntry> = mutableMapOf()
}
