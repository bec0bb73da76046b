/*
 * Bundles the source mode, syncing flag, entries and list tabs into one DataBundle, which
 * applyDataBundle later unpacks positionally.
 */
package com.valvorio.tv.ui.screens.library

import com.valvorio.tv.domain.model.LibraryEntry
import com.valvorio.tv.domain.model.LibraryListTab
import com.valvorio.tv.domain.model.LibrarySourceMode

internal fun createDataBundle(
    sourceMode: LibrarySourceMode,
    isSyncing: Boolean,
    items: List<LibraryEntry>,
    listTabs: List<LibraryListTab>
): LibraryViewModel.DataBundle = LibraryViewModel.DataBundle(
    sourceMode = sourceMode,
    isSyncing = isSyncing,
    items = items,
    listTabs = listTabs
)
