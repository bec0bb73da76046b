/*
 * Keeps the detail view model's library, watchlist and watched flags in step with the
 * repositories, and offers the actions that change them. Each action reads the current uiState,
 * writes to libraryRepository or watchProgressRepository in viewModelScope, and shows a message.
 * The flags themselves change only when the collectors started by observeLibraryState see the new
 * repository state. The list picker is the exception: its pickerMembership map lives in uiState
 * and is edited directly.
 */
package com.valvorio.tv.ui.screens.detail

import androidx.lifecycle.viewModelScope
import com.valvorio.tv.R
import com.valvorio.tv.domain.model.LibraryEntry
import com.valvorio.tv.domain.model.LibraryListTab
import com.valvorio.tv.domain.model.Meta
import com.valvorio.tv.domain.model.WatchProgress
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Follows the title's place in the library and its lists, and whether it is watched. */
internal fun MetaDetailsViewModel.observeLibraryState() {
    // Each collector runs until viewModelScope is cancelled, so this is meant to be called once
    // per view model. Every further call adds another full set of collectors.
    viewModelScope.launch { libraryRepository.sourceMode.collect { setLibrarySourceMode(it) } }
    viewModelScope.launch { libraryRepository.listTabs.collect { setLibraryListTabs(it) } }
    viewModelScope.launch { libraryRepository.isInLibrary(itemId, itemType).collect { setInLibrary(it) } }
    viewModelScope.launch {
        // True when any WATCHLIST tab's key is among the title's list keys. It is recomputed
        // whenever either the tabs or the membership emits, and it is false while there are no
        // tabs.
        combine(libraryRepository.listTabs, libraryRepository.listMembership(itemId, itemType)) { tabs, keys ->
            tabs.any { it.type == LibraryListTab.Type.WATCHLIST && it.key in keys }
        }.collect { setInWatchlist(it) }
    }
    viewModelScope.launch { watchProgressRepository.isWatched(itemId).collect { setMovieWatched(it) } }
}

/**
 * Each call stamps the entry with the current time.
 */
private fun MetaDetailsViewModel.libraryEntry(meta: Meta): LibraryEntry =
    LibraryEntry(itemId, itemType, meta.name, meta.poster, System.currentTimeMillis(), addonBaseUrl = preferredAddonBaseUrl)

/** Adds the title to the library, or takes it out. */
fun MetaDetailsViewModel.toggleLibrary() {
    val meta = uiState.value.meta ?: return
    // The direction comes from the flag at tap time. The flag itself flips later, when isInLibrary
    // emits.
    val add = !uiState.value.isInLibrary
    viewModelScope.launch {
        if (add) libraryRepository.addToLibrary(libraryEntry(meta)) else libraryRepository.removeFromLibrary(itemId, itemType)
        showMessage(context.getString(if (add) R.string.detail_added_to_library else R.string.detail_removed_from_library))
    }
}

/** Puts the title in its source's watchlist, or takes it out. */
fun MetaDetailsViewModel.toggleWatchlist() {
    val meta = uiState.value.meta ?: return
    // Without a WATCHLIST tab the tap does nothing and shows no message.
    val watchlist = uiState.value.libraryListTabs.firstOrNull { it.type == LibraryListTab.Type.WATCHLIST } ?: return
    val add = !uiState.value.isInWatchlist
    viewModelScope.launch {
        libraryRepository.setListMembership(libraryEntry(meta), mapOf(watchlist.key to add))
        showMessage(context.getString(R.string.detail_lists_updated))
    }
}

/** Marks the movie watched to the end, or forgets its progress. */
fun MetaDetailsViewModel.toggleMovieWatched() {
    val meta = uiState.value.meta ?: return
    val watched = !uiState.value.isMovieWatched
    viewModelScope.launch {
        if (watched) {
            // The entry uses the movie's id as both content and video id, has no season or
            // episode, and ends with 100f.
            watchProgressRepository.markAsCompleted(
                WatchProgress(meta.id, meta.name, meta.poster, meta.background, meta.id, null, null, null, 0, 0, System.currentTimeMillis(), 100f),
            )
        } else {
            watchProgressRepository.removeFromHistory(itemId, null, null)
        }
        showMessage(context.getString(if (watched) R.string.detail_movie_marked_watched else R.string.detail_movie_marked_unwatched))
    }
}

/** Opens the list picker on the lists that hold the title now. */
fun MetaDetailsViewModel.openListPicker() {
    viewModelScope.launch {
        // first() takes a single snapshot. From then on togglePickerList keeps the map current,
        // not the repository flow.
        val keys = libraryRepository.listMembership(itemId, itemType).first()
        _uiState.update { state -> state.copy(pickerMembership = state.libraryListTabs.associate { it.key to (it.key in keys) }) }
    }
}

/** Puts the title in the picker's list [key], or takes it out. */
fun MetaDetailsViewModel.togglePickerList(key: String) {
    val meta = uiState.value.meta ?: return
    // A key missing from the map counts as not a member, so its first tap adds the title: absent
    // becomes true, and true becomes false.
    val member = uiState.value.pickerMembership[key] != true
    // The map changes before the write is launched, so the picker shows the new state at once.
    _uiState.update { it.copy(pickerMembership = it.pickerMembership + (key to member)) }
    viewModelScope.launch {
        libraryRepository.setListMembership(libraryEntry(meta), mapOf(key to member))
        showMessage(context.getString(R.string.detail_lists_updated))
    }
}

fun MetaDetailsViewModel.closeListPicker() {
    _uiState.update { it.copy(pickerMembership = emptyMap()) }
}
