package com.valvorio.tv.core.stream

import com.valvorio.tv.domain.model.Stream

/**
 * A stream list ready to show: its items in order, the addon filter in force (null for every
 * addon), the addons to filter by and whether the filters are worth showing.
 */
data class OrganizedStreams(
    val items: List<OrganizedStreamItem>,
    val selectedAddonFilter: String?,
    val availableAddons: List<String>,
    val showAddonFilters: Boolean,
)

/**
 * One row of the list: the stream, its two lines of text, every addon that offered it (more than
 * one once duplicates are merged) and the group it is listed under (its addon, or its quality
 * when streams are grouped across addons).
 */
data class OrganizedStreamItem(
    val stream: Stream,
    val title: String,
    val details: String?,
    val addonNames: List<String>,
    val group: String,
)
