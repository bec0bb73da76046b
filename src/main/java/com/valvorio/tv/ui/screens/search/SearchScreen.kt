package com.valvorio.tv.ui.screens.search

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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.R
import com.valvorio.tv.ui.components.PosterCard
import com.valvorio.tv.data.local.homeCatalogKey
import com.valvorio.tv.ui.components.EmptyScreenState
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * The query field with suggestions while typing, a row of results per search catalog once the
 * query is submitted, and, before that, the discover grid with its type, catalog and genre
 * filters. [onOpenDetail] gets the chosen title's type, id and the base URL of its addon.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SearchScreen(
    onOpenDetail: (type: String, id: String, addonBaseUrl: String) -> Unit,
    viewModel: SearchViewModel = viewModel(),
) {
    val uiState by viewModel.uiState.collectAsState()
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 48.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        item {
            OutlinedTextField(
                value = uiState.query,
                onValueChange = viewModel::onQueryChange,
                placeholder = SearchScreenBlocks.searchPlaceholder,
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { viewModel.submitSearch() }),
                modifier = Modifier.width(560.dp),
            )
        }
        if (uiState.query.isNotBlank() && uiState.query.trim() != uiState.submittedQuery) item(content = SearchScreenBlocks.keyboardHintItem)
        if (uiState.suggestions.isNotEmpty()) {
            item {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    items(uiState.suggestions) { suggestion ->
                        Button(onClick = { viewModel.submitSearch(suggestion) }) { Text(suggestion) }
                    }
                }
            }
        }
        if (uiState.submittedQuery.isNotEmpty()) {
            items(uiState.catalogRows, key = { homeCatalogKey(it.addonId, it.apiType, it.catalogId) }) { row ->
                val key = homeCatalogKey(row.addonId, row.apiType, row.catalogId)
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(row.title(uiState.showCatalogTypeSuffixInSearch, uiState.showAddonNameOnCards), color = ValvorioColors.textPrimary, style = MaterialTheme.typography.titleMedium)
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        itemsIndexed(row.items, key = { _, item -> "${item.apiType}:${item.id}" }) { index, item ->
                            PosterCard(
                                title = item.name,
                                imageUrl = item.poster,
                                widthDp = uiState.searchCardWidthDp,
                                heightDp = uiState.searchCardHeightDp,
                                cornerRadiusDp = uiState.posterCardCornerRadius,
                                label = item.name.takeIf { uiState.posterLabelsEnabled },
                                onFocused = { if (index >= row.items.size - LOAD_MORE_DISTANCE) viewModel.loadMoreCatalogItems(key) },
                                onClick = { onOpenDetail(item.apiType, item.id, row.addonBaseUrl) },
                            )
                        }
                    }
                }
            }
            if (uiState.isSearching) {
                item(content = SearchScreenBlocks.loadingItem)
            } else if (uiState.catalogRows.isEmpty()) {
                item(content = SearchScreenBlocks.noResultsItem)
            }
        } else if (uiState.discoverEnabled) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    SearchScreenBlocks.discoverIcon()
                    Text(stringResource(R.string.discover_title), color = ValvorioColors.textPrimary, style = MaterialTheme.typography.titleLarge)
                }
            }
            val selected = uiState.selectedDiscoverCatalog
            if (selected == null) {
                item {
                    EmptyScreenState(
                        stringResource(R.string.discover_empty_no_catalog_title),
                        stringResource(R.string.discover_empty_no_catalog_subtitle),
                        Icons.Default.Explore,
                    )
                }
            } else {
                item {
                    // Each filter steps to its next option on ENTER.
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        val types = uiState.discoverCatalogs.map { it.catalog.apiType }.distinct()
                        val catalogsOfType = uiState.discoverCatalogs.filter { it.catalog.apiType == selected.catalog.apiType }
                        Button(onClick = { viewModel.selectDiscoverType(types.after(selected.catalog.apiType)) }) {
                            Text(stringResource(R.string.discover_filter_type) + ": " + selected.catalog.apiType.replaceFirstChar { it.uppercase() })
                        }
                        Button(onClick = { viewModel.selectDiscoverCatalog(catalogsOfType.after(selected).key) }) {
                            Text(stringResource(R.string.discover_filter_catalog) + ": " + selected.catalog.name + " · " + selected.addon.displayName)
                        }
                        if (selected.genres.isNotEmpty()) {
                            Button(onClick = { viewModel.selectDiscoverGenre((listOf(null) + selected.genres).after(uiState.selectedDiscoverGenre)) }) {
                                Text(
                                    stringResource(R.string.discover_filter_genre) + ": " +
                                        (uiState.selectedDiscoverGenre ?: stringResource(R.string.discover_genre_default)),
                                )
                            }
                        }
                    }
                }
                item {
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        uiState.discoverResults.forEach { item ->
                            PosterCard(
                                title = item.name,
                                imageUrl = item.poster,
                                widthDp = uiState.searchCardWidthDp,
                                heightDp = uiState.searchCardHeightDp,
                                cornerRadiusDp = uiState.posterCardCornerRadius,
                                label = item.name.takeIf { uiState.posterLabelsEnabled },
                                onClick = { onOpenDetail(item.apiType, item.id, selected.addon.baseUrl) },
                            )
                        }
                    }
                }
                when (uiState.discoverGridAction) {
                    DiscoverGridAction.Loading -> item {
                        Text(stringResource(R.string.discover_loading), color = ValvorioColors.textSecondary, style = MaterialTheme.typography.bodyMedium)
                    }
                    DiscoverGridAction.LoadMore -> item {
                        Button(onClick = viewModel::loadMoreDiscoverResults) { Text(stringResource(R.string.discover_load_more)) }
                    }
                    DiscoverGridAction.ShowMore -> item {
                        Button(onClick = viewModel::showMoreDiscoverResults) { Text(stringResource(R.string.discover_load_more)) }
                    }
                    DiscoverGridAction.None -> if (uiState.discoverResults.isEmpty()) {
                        item {
                            EmptyScreenState(
                                stringResource(R.string.discover_empty_no_content_title),
                                stringResource(R.string.discover_empty_no_content_subtitle),
                                Icons.Default.Explore,
                            )
                        }
                    }
                }
            }
        }
    }
}

/** The option after [current], wrapping round to the first. */
private fun <T> List<T>.after(current: T): T = this[(indexOf(current) + 1) % size]

private const val LOAD_MORE_DISTANCE = 5

