package com.valvorio.tv.ui.screens.detail

import com.valvorio.tv.domain.model.LibraryListTab
import kotlinx.coroutines.flow.update

internal fun MetaDetailsViewModel.setLibraryListTabs(tabs: List<LibraryListTab>) {
    _uiState.update { current ->
        // Only rebuild picker membership when it has been populated; keep it keyed to the current tabs
        val nextMembership = if (current.pickerMembership.isEmpty()) {
            current.pickerMembership
        } else {
            // Drops removed tabs and adds new ones as false: {a:true,b:true} with tabs a,c gives
            // {a:true,c:false}.
            tabs.associate { tab -> tab.key to (current.pickerMembership[tab.key] == true) }
        }
        // Skip only when both tabs and membership match.
        if (current.libraryListTabs == tabs && current.pickerMembership == nextMembership) {
            current
        } else {
            current.copy(
                libraryListTabs = tabs,
                pickerMembership = nextMembership,
            )
        }
    }
}
