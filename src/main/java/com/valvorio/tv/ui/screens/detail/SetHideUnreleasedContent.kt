/*
 * Stores the hide-unreleased-content setting in a view model property rather than in UI state.
 */
package com.valvorio.tv.ui.screens.detail

internal fun MetaDetailsViewModel.setHideUnreleasedContent(enabled: Boolean) {
    hideUnreleasedContent = enabled
}
