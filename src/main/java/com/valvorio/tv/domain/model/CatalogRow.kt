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
) {
    /** The catalog's name, with its type and its addon's name after it where the Layout page asks for them. */
    fun title(withType: Boolean, withAddonName: Boolean): String = catalogName +
        (if (withType) " - " + apiType.replaceFirstChar { it.uppercase() } else "") +
        (if (withAddonName) " · $addonName" else "")
}
