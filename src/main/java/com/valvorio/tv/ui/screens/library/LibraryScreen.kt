package com.valvorio.tv.ui.screens.library

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.R
import com.valvorio.tv.ui.components.PosterCard
import com.valvorio.tv.domain.model.ContentType
import com.valvorio.tv.domain.model.LibraryEntry
import com.valvorio.tv.domain.model.LibrarySourceMode
import com.valvorio.tv.ui.components.EmptyScreenState
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * The library: its source, a tab per type of the items it holds, the order, and the items' posters
 * at the layout settings' size. [onOpenDetail] gets the chosen title's id, type and addon.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LibraryScreen(
    onOpenDetail: (id: String, type: String, addonBaseUrl: String?) -> Unit,
    viewModel: LibraryViewModel = viewModel(),
) {
    val uiState by viewModel.uiState.collectAsState()
    val trakt = uiState.sourceMode == LibrarySourceMode.TRAKT
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 48.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(stringResource(R.string.library_title), color = ValvorioColors.textPrimary, style = MaterialTheme.typography.titleLarge)
                Text(
                    if (trakt) "Trakt" else stringResource(R.string.library_source_local),
                    color = ValvorioColors.textSecondary,
                    style = MaterialTheme.typography.bodyMedium,
                )
                if (uiState.isSyncing) {
                    Text(stringResource(R.string.library_syncing), color = ValvorioColors.textSecondary, style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
        item {
            // The type tabs, the selected one ticked, then the order, which steps to the next on ENTER.
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                val selectedTab = uiState.selectedTypeTab ?: LibraryTypeTab.all
                uiState.typeTabs.forEach { tab ->
                    Button(onClick = { viewModel.selectTypeTab(tab) }) {
                        Text((if (tab == selectedTab) "✓ " else "") + typeTabLabel(tab))
                    }
                }
                val options = uiState.supportedSortOptions
                val selectedOption = uiState.selectedSortOption ?: options.first()
                Button(onClick = { viewModel.selectSortOption(options[(options.indexOf(selectedOption) + 1) % options.size]) }) {
                    Text(stringResource(R.string.library_filter_sort) + ": " + selectedOption.label)
                }
            }
        }
        if (uiState.items.isEmpty() && !uiState.isSyncingOnly) {
            item {
                EmptyScreenState(
                    stringResource(if (trakt) R.string.library_empty_trakt_title else R.string.library_empty_local_title),
                    stringResource(if (trakt) R.string.library_empty_trakt_subtitle else R.string.library_empty_local_subtitle),
                    Icons.Default.VideoLibrary,
                )
            }
        } else {
            item {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    uiState.visibleItems.forEach { entry ->
                        LibraryCard(entry, uiState, onClick = { onOpenDetail(entry.id, entry.type, entry.addonBaseUrl) })
                    }
                }
            }
        }
    }
}

@Composable
private fun typeTabLabel(tab: LibraryTypeTab): String = when (tab.key) {
    LibraryTypeTab.all.key -> stringResource(R.string.library_type_all)
    ContentType.MOVIE.apiValue -> stringResource(R.string.type_movie)
    ContentType.SERIES.apiValue -> stringResource(R.string.type_series)
    else -> tab.key.replaceFirstChar { it.uppercase() }
}

/** A title's poster at the layout settings' width and corner radius, its name under it. */
@Composable
private fun LibraryCard(entry: LibraryEntry, uiState: LibraryUiState, onClick: () -> Unit) {
    Column(Modifier.width(uiState.posterCardWidthDp.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        PosterCard(
            title = entry.name,
            imageUrl = entry.poster,
            widthDp = uiState.posterCardWidthDp,
            heightDp = uiState.posterCardWidthDp * 3 / 2,
            cornerRadiusDp = uiState.posterCardCornerRadiusDp,
            onClick = onClick,
            placeholderTitle = null,
        )
        Text(
            entry.name.ifBlank { entry.id },
            color = ValvorioColors.textPrimary,
            style = MaterialTheme.typography.labelMedium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
