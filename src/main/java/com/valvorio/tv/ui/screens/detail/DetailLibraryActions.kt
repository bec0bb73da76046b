/*
 * Draws the detail page's library buttons from MetaDetailsUiState and sends each press to a
 * MetaDetailsViewModel method. It holds no state of its own, so every label changes only when the
 * view model updates the state. The list picker row is visible exactly while pickerMembership has
 * entries, so openListPicker and closeListPicker control it through that map.
 */
package com.valvorio.tv.ui.screens.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.R
import com.valvorio.tv.domain.model.ContentType
import com.valvorio.tv.domain.model.LibraryListTab
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * The detail page's library actions: add to or remove from the library, mark a movie watched, and
 * where the library's source has lists, the watchlist and the list picker, each list ticked when
 * it holds the title.
 */
@Composable
fun DetailLibraryActions(uiState: MetaDetailsUiState, viewModel: MetaDetailsViewModel) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Button(onClick = viewModel::toggleLibrary) {
                Text(stringResource(if (uiState.isInLibrary) R.string.hero_remove_from_library else R.string.hero_add_to_library))
            }
            // The watched toggle appears only for movies, and not while meta is null.
            if (uiState.meta?.type == ContentType.MOVIE) {
                Button(onClick = viewModel::toggleMovieWatched) {
                    Text(stringResource(if (uiState.isMovieWatched) R.string.hero_mark_unwatched else R.string.hero_mark_watched))
                }
            }
            // Only the first watchlist tab gets a button, labelled with its title after "✓ " when
            // the title is on it or "+ " when it is not.
            uiState.libraryListTabs.firstOrNull { it.type == LibraryListTab.Type.WATCHLIST }?.let { watchlist ->
                Button(onClick = viewModel::toggleWatchlist) { Text((if (uiState.isInWatchlist) "✓ " else "+ ") + watchlist.title) }
            }
            // The manage button appears whenever the source has any list tabs, including a case
            // where the only tab is the watchlist.
            if (uiState.libraryListTabs.isNotEmpty()) {
                Button(onClick = viewModel::openListPicker) { Text(stringResource(R.string.library_manage_lists)) }
            }
        }
        // The picker section appears only when the membership map is non-empty, so an empty map
        // hides it.
        if (uiState.pickerMembership.isNotEmpty()) {
            Text(stringResource(R.string.detail_lists_subtitle), color = ValvorioColors.textSecondary, style = MaterialTheme.typography.bodyMedium)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                uiState.libraryListTabs.forEach { tab ->
                    Button(onClick = { viewModel.togglePickerList(tab.key) }) {
                        // A tab that is missing from the map, or mapped to false, shows without a
                        // tick.
                        Text((if (uiState.pickerMembership[tab.key] == true) "✓ " else "") + tab.title)
                    }
                }
                Button(onClick = viewModel::closeListPicker) { Text(stringResource(R.string.library_list_close)) }
            }
        }
    }
}
