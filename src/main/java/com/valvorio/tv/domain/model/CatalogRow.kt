package com.valvorio.tv.domain.model

/**
 * The items of one addon catalog loaded so far; hasMore while a further page may add items.
 */
data class CatalogRow(
    val addonId: String,
    val addonName: String,
    val addonBaseUrl: String,
    val catalogId: String,
    val catalogName: String,
    val apiType: String,
    val items: List<MetaPreview>,
    val supportsSkip: Boolean = false,
    val hasMore: Boolean = false,
    val isLoadingMore: Boolean = false,
)
