/*
 * Lays out Home as a backdrop and hero block above a LazyColumn that holds Continue Watching and
 * the catalog rows, and keeps focus and scroll position across visits. Focus travels from each
 * card through RowFocusChangeHandler into activeRowKey and activeItemIndex, which pick the item
 * the hero shows. Catalog focus also reaches the view model as a FocusedCatalogSelection. State
 * saved by the view model is read once: it seeds the per-row item indices, the list position, and
 * a pending row and card that take focus when Home regains it, after which the pending state is
 * reset. Two dialogs, for library lists and for hiding Trakt recommendations, sit over the
 * content.
 */
package com.valvorio.tv.ui.screens.home

import android.os.Bundle
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.R
import com.valvorio.tv.ui.components.PosterCard
import com.valvorio.tv.domain.model.MetaPreview
import com.valvorio.tv.domain.model.WatchProgress
import com.valvorio.tv.ui.components.ContinueWatchingSection
import com.valvorio.tv.ui.components.LoadingIndicator
import com.valvorio.tv.ui.components.requestFocusWhenLaidOut
import com.valvorio.tv.ui.screens.settings.SettingsDialog
import com.valvorio.tv.ui.screens.settings.SettingsRow
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * The hero for the focused item over the hero catalogs' row, when chosen, and one row per home
 * catalog; a row loads its next page when focus nears its end. ENTER on a card opens its title,
 * with the id, the type and the addon that listed it; when Home shows again, that card takes focus.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HomeScreen(onOpenDetail: (String, String, String?) -> Unit, onOpenStreams: (Bundle) -> Unit, viewModel: HomeViewModel = viewModel()) {
    // Every value below reads this one state, and each new uiState recomposes the whole screen.
    val uiState by viewModel.uiState.collectAsState()
    // Starts as false, and the list tabs start empty, until the flows emit.
    val traktConnected by viewModel.traktDiscoveryService.isConnected.collectAsState(false)
    val listTabs by viewModel.libraryRepository.listTabs.collectAsState(emptyList())
    // The Continue Watching title whose library lists are being chosen.
    val listsProgress = remember { mutableStateOf<WatchProgress?>(null) }
    // The hero row, when present, comes first, so it is row 0 of rows.
    val rows = listOfNotNull(uiState.heroRow) + uiState.rows
    // Home's scroll and focus when it last left: its rows scroll there, and the focused card takes
    // focus again (pending until it has it).
    val saved = remember { viewModel.savedFocusState }
    // A plain map, not Compose state, so writes do not recompose. A row's entry only matters when
    // that row's list state is first created.
    val focusedItemByRow = remember { saved?.rowItemIndices.orEmpty().toMutableMap() }
    // Looked up once, against the rows present at first composition. A saved index of -2 picks
    // Continue Watching, whose globalRowIndex is -2. With no saved state the key is null and
    // nothing is pending.
    val pendingRowFocusKey = remember {
        mutableStateOf(saved?.let { (rows + continueWatchingRow).firstOrNull { row -> row.globalRowIndex == it.focusedRowIndex }?.key })
    }
    val pendingRowFocusIndex = remember { mutableStateOf(saved?.focusedItemIndex) }
    // Given both pending holders, so a single call resets the row key and the card index together.
    val resetPendingRowFocus = remember { PendingRowFocusReset(pendingRowFocusKey, pendingRowFocusIndex) }
    // True while focus is anywhere inside Home's content. Continue Watching asks for its pending
    // card only while this is true.
    val contentFocused = remember { mutableStateOf(false) }
    // Starts on the pending row, so the hero shows the restored item before any focus event.
    val activeRowKey = remember { mutableStateOf(pendingRowFocusKey.value) }
    val activeItemIndex = remember { mutableIntStateOf(saved?.focusedItemIndex ?: 0) }
    val lastFocusedContinueWatchingIndex = remember { mutableStateOf<Int?>(null) }
    val focusedCatalogSelection = remember { mutableStateOf<FocusedCatalogSelection?>(null) }
    // Remembered once, so the same handler is passed on every recomposition. It receives the state
    // holders it updates.
    val onRowFocusChange = remember {
        RowFocusChangeHandler(focusedItemByRow, activeRowKey, activeItemIndex, lastFocusedContinueWatchingIndex, focusedCatalogSelection)
    }
    val onCatalogSelection = remember { FocusedCatalogSelectionUpdater(focusedCatalogSelection) }
    // Given a Long state starting at 0. It sees every key event before Home's children do.
    val keyRepeatThrottle = remember { KeyRepeatThrottle(mutableStateOf(0L)) }
    // Shared by the Box's focusRestorer and the pending card, so focus entering Home can go
    // straight to that card.
    val pendingFocusRequester = remember { FocusRequester() }
    // The Trakt recommendation offered for hiding, and its row, which takes focus back after.
    val recommendationToHide = remember { mutableStateOf<MetaPreview?>(null) }
    val recommendationRowKey = remember { mutableStateOf<String?>(null) }
    val recommendationRowFocusRequester = remember { FocusRequester() }
    // Runs on every change of the recommendation being hidden. Focus is sent back to the recorded
    // row only after the dialog has closed.
    LaunchedEffect(recommendationToHide.value) {
        if (recommendationToHide.value == null && recommendationRowKey.value != null) recommendationRowFocusRequester.requestFocusWhenLaidOut()
    }
    // LaunchedEffect compares keys by equality, so an equal selection does not call the view model
    // again.
    LaunchedEffect(focusedCatalogSelection.value) {
        focusedCatalogSelection.value?.let(viewModel::onCatalogItemFocused)
    }

    // latestRows lets the remembered derived state below see the current rows, not those of its
    // first composition.
    val latestRows = rememberUpdatedState(rows)
    // Read when needed, so that Home's leaving sees a focus change not yet composed.
    val latestActiveRow = remember {
        // The Continue Watching row has no items, so while it is active, activeItem below falls
        // back to the first card of the first row.
        derivedStateOf { latestRows.value.firstOrNull { it.key == activeRowKey.value } ?: continueWatchingRow.takeIf { activeRowKey.value == it.key } }
    }
    // Example: if activeRowKey names a row of five cards and activeItemIndex is 2, the third card
    // is shown. An index past the end falls back the same way.
    val activeItem = latestActiveRow.value?.items?.getOrNull(activeItemIndex.intValue) ?: rows.firstOrNull()?.items?.firstOrNull()
    // With TMDB active, the hero shows TMDB's logo, backdrop and description of the title.
    val activeTmdbMeta = activeItem?.let { uiState.heroTmdbMetas[it.key] }
    // Keyed by the item's key, so each newly active item asks once for its TMDB meta.
    LaunchedEffect(activeItem?.key) { activeItem?.let(viewModel::loadHeroTmdbMeta) }

    // No message while rows exist or loading continues, which keeps the loader showing. Otherwise
    // the text distinguishes having no addons from having addons without catalogs.
    val message = when {
        rows.isNotEmpty() || uiState.isLoading -> null
        !uiState.hasAddons -> stringResource(R.string.home_no_addons)
        else -> stringResource(R.string.home_no_catalog_addons)
    }
    if (rows.isEmpty()) {
        // focusable gives the empty screen something to hold focus.
        Box(Modifier.fillMaxSize().focusable(), contentAlignment = Alignment.Center) {
            if (message == null) LoadingIndicator() else Text(message, color = ValvorioColors.textSecondary, style = MaterialTheme.typography.bodyLarge)
        }
        // Everything below is remembered only once rows exist, including the list state that takes
        // the saved scroll position.
        return
    }

    // The saved index and offset apply only when the state is first created.
    val listState = rememberLazyListState(saved?.scrollIndex ?: 0, saved?.scrollOffset ?: 0)
    val showContinueWatching = uiState.continueWatchingItems.isNotEmpty()
    // Until focus enters the rows, the list stays at its top as Continue Watching and the rows arrive.
    val rowsFocused = remember { mutableStateOf(saved != null) }
    // Reruns when Continue Watching appears or disappears, or when the row count changes.
    LaunchedEffect(showContinueWatching, rows.size) { if (!rowsFocused.value) listState.scrollToItem(0) }
    val latestListState = rememberUpdatedState(listState)
    // The effect restarts when rowsFocused flips to true, which installs FocusStateSaver as the
    // effect's result, disposed when Home leaves composition. Before the rows have had focus, the
    // no-op result saves nothing.
    DisposableEffect(rowsFocused.value) {
        if (rowsFocused.value) {
            FocusStateSaver(viewModel::saveFocusState, latestActiveRow, latestRows, focusedItemByRow, latestListState, activeItemIndex)
        } else {
            onDispose { }
        }
    }
    // True when a catalog row, not Continue Watching, still has a card waiting for focus.
    val pendingCatalogRowFocus = pendingRowFocusKey.value != null && pendingRowFocusKey.value != continueWatchingRow.key
    // onPreviewKeyEvent sees keys before any card does. While a catalog card is pending,
    // focusRestorer uses pendingFocusRequester as its fallback when the Box has no child of its
    // own to restore.
    Box(
        Modifier
            .fillMaxSize()
            .onPreviewKeyEvent(keyRepeatThrottle)
            .onFocusChanged { contentFocused.value = it.hasFocus }
            .then(if (pendingCatalogRowFocus) Modifier.focusRestorer(pendingFocusRequester) else Modifier),
    ) {
        // The TMDB backdrop wins over the preview's. The layer covers the top 60% of the screen at
        // the right edge and is requested at 1280×720 pixels.
        ModernHeroMediaLayer(
            heroBackdrop = activeTmdbMeta?.background ?: activeItem?.metaPreview?.background,
            heroBackdropAlpha = 1f,
            bgColor = ValvorioColors.background,
            modifier = Modifier.fillMaxWidth().fillMaxHeight(0.6f).align(Alignment.TopEnd),
            requestWidthPx = 1280,
            requestHeightPx = 720,
        )
        Column(Modifier.fillMaxSize()) {
            // With a TMDB meta, its logo and description replace the preview's, even when they are
            // null.
            HeroTitleBlock(
                preview = activeItem?.heroPreview?.let { preview ->
                    activeTmdbMeta?.let { preview.copy(logo = it.logo, description = it.description) } ?: preview
                },
                portraitMode = false,
                modifier = Modifier.padding(start = 48.dp, top = 40.dp, end = 48.dp).widthIn(max = 640.dp).height(240.dp),
            )
            val defaultBringIntoViewSpec = LocalBringIntoViewSpec.current
            val topInsetPx = with(LocalDensity.current) { 48.dp.toPx() }
            // Rebuilt only when the default spec or the inset changes. 48dp is converted to pixels
            // for the current density.
            val rowBringIntoViewSpec = remember(defaultBringIntoViewSpec, topInsetPx) {
                VerticalRowBringIntoViewSpec(defaultBringIntoViewSpec, topInsetPx)
            }
            CompositionLocalProvider(LocalBringIntoViewSpec provides rowBringIntoViewSpec) {
                // rowsFocused is only ever set to true here, and once set it stays true for the
                // life of this composition.
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().weight(1f).onFocusChanged { if (it.hasFocus) rowsFocused.value = true },
                    state = listState,
                    contentPadding = PaddingValues(bottom = 48.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // Continue Watching is the column's first item and is left out while it has no
                    // cards.
                    if (showContinueWatching) item(key = "continue_watching") {
                        ContinueWatchingSection(
                            items = uiState.continueWatchingItems,
                            onItemClick = { item -> item.watchProgress().let { onOpenDetail(it.contentId, it.contentType, null) } },
                            onRemoveItem = viewModel::removeContinueWatchingItem,
                            onMarkAsWatched = viewModel::markContinueWatchingItemWatched,
                            onCheckIn = viewModel::checkInContinueWatchingItem.takeIf { traktConnected },
                            onManageLists = { item: ContinueWatchingItem -> listsProgress.value = item.watchProgress() }.takeIf { listTabs.isNotEmpty() },
                            onStartFromBeginning = { item ->
                                viewModel.startContinueWatchingItemFromBeginning(item)
                                onOpenStreams(continueWatchingStreamArgs(item.watchProgress()))
                            },
                            // Once focus is back in Home, the card that had it takes it again.
                            focusedItemIndex = pendingRowFocusIndex.value.takeIf { contentFocused.value && pendingRowFocusKey.value == continueWatchingRow.key } ?: -1,
                            onItemFocused = { index ->
                                onRowFocusChange(continueWatchingRow.key, index, true)
                                if (pendingRowFocusKey.value == continueWatchingRow.key && pendingRowFocusIndex.value == index) resetPendingRowFocus()
                            },
                            showUnairedBadge = uiState.unairedBadgeEnabled,
                        )
                    }
                    items(
                        count = rows.size,
                        key = IndexedRowKeyMapper({ _, row -> row.key }, rows),
                        contentType = IndexedRowTypeMapper(rows),
                    ) { index ->
                        val row = rows[index]
                        // Rows scroll sideways with the default spec; only the column aligns rows to the top.
                        CompositionLocalProvider(LocalBringIntoViewSpec provides defaultBringIntoViewSpec) {
                            // Only the pending row gets an index; every other row gets null.
                            val pendingIndex = pendingRowFocusIndex.value?.takeIf { pendingRowFocusKey.value == row.key }
                            // firstItemIndex scrolls the row to its last focused card when the row
                            // is composed for the first time.
                            CatalogCarouselRow(
                                row = row,
                                uiState = uiState,
                                firstItemIndex = focusedItemByRow[row.key] ?: 0,
                                pendingIndex = pendingIndex,
                                pendingFocusRequester = pendingFocusRequester,
                                onItemClick = { _, meta -> onOpenDetail(meta.id, meta.apiType, viewModel.catalogsMap[row.key]?.addonBaseUrl) },
                                // A long press on a Trakt recommendation offers to hide it.
                                onItemLongPress = { meta: MetaPreview ->
                                    recommendationRowKey.value = row.key
                                    recommendationToHide.value = meta
                                }.takeIf { row.key == TRAKT_RECOMMENDED_MOVIES_KEY || row.key == TRAKT_RECOMMENDED_SHOWS_KEY },
                                rowFocusRequester = recommendationRowFocusRequester.takeIf { row.key == recommendationRowKey.value },
                            ) { itemIndex ->
                                onRowFocusChange(row.key, itemIndex, false)
                                // The selection feeds the LaunchedEffect on
                                // focusedCatalogSelection, which passes it to the view model.
                                onCatalogSelection(FocusedCatalogSelection(row.key, itemIndex))
                                // Once the pending card has taken focus, the pending state is
                                // reset.
                                if (itemIndex == pendingIndex) resetPendingRowFocus()
                            }
                        }
                    }
                }
            }
        }
        // Open while a Continue Watching card's lists are being managed. Dismissing clears
        // listsProgress, which closes it.
        listsProgress.value?.let { progress ->
            val membership by remember(progress) { viewModel.libraryRepository.listMembership(progress.contentId, progress.contentType) }.collectAsState(emptySet())
            SettingsDialog(stringResource(R.string.library_manage_lists), onDismiss = { listsProgress.value = null }) {
                // One row per list tab. Membership is collected per title, restarts when progress
                // changes, and starts empty.
                items(listTabs) { tab ->
                    val member = tab.key in membership
                    // A check mark prefixes the lists that hold the title. A tap sends the
                    // opposite membership, and the mark follows once the repository emits.
                    SettingsRow((if (member) "✓ " else "") + tab.title, null, onClick = { viewModel.setContinueWatchingListMembership(progress, tab.key, !member) })
                }
            }
        }
        // Hiding calls the view model and closes the dialog. Closing triggers the effect that
        // returns focus to the recommendation row.
        recommendationToHide.value?.let { meta ->
            SettingsDialog(meta.name, onDismiss = { recommendationToHide.value = null }) {
                item {
                    SettingsRow(stringResource(R.string.trakt_hide_recommendation), null, onClick = {
                        viewModel.dismissTraktRecommendation(meta)
                        recommendationToHide.value = null
                    })
                }
            }
        }
    }
}

/** Continue Watching as the row [FocusStateSaver] keeps the focus of, before the catalog rows. */
private val continueWatchingRow = HeroCarouselRow("continue_watching", globalRowIndex = -2, title = "", items = emptyList())

/**
 * Draws one catalog row: its title, then a LazyRow of poster cards. The LazyRow is a
 * focusRequester target only for the recommendation row being returned to, and focusRestorer then
 * puts focus back on the card that last had it.
 */
@Composable
private fun CatalogCarouselRow(
    row: HeroCarouselRow,
    uiState: HomeUiState,
    firstItemIndex: Int,
    pendingIndex: Int?,
    pendingFocusRequester: FocusRequester,
    onItemClick: (Int, MetaPreview) -> Unit,
    onItemLongPress: ((MetaPreview) -> Unit)?,
    rowFocusRequester: FocusRequester?,
    onItemFocused: (Int) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // A string resource, when set, wins over the row's plain title.
        Text(
            text = row.titleRes?.let { stringResource(it) } ?: row.title,
            color = ValvorioColors.textPrimary,
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.padding(start = 48.dp),
        )
        LazyRow(
            modifier = if (rowFocusRequester != null) Modifier.focusRequester(rowFocusRequester).focusRestorer() else Modifier,
            state = rememberLazyListState(firstItemIndex),
            contentPadding = PaddingValues(horizontal = 48.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Cards are keyed by item.key, which must be unique within a row. Only the pending
            // card carries pendingFocusRequester, and a card without a metaPreview ignores clicks.
            itemsIndexed(row.items, key = { _, item -> item.key }) { index, item ->
                PosterCard(
                    title = item.title,
                    imageUrl = item.imageUrl,
                    widthDp = uiState.posterCardWidthDp,
                    heightDp = uiState.posterCardHeightDp,
                    cornerRadiusDp = uiState.posterCardCornerRadiusDp,
                    modifier = if (index == pendingIndex) Modifier.focusRequester(pendingFocusRequester) else Modifier,
                    onClick = { item.metaPreview?.let { onItemClick(index, it) } },
                    onFocused = { onItemFocused(index) },
                    onLongPress = onItemLongPress?.let { longPress -> { item.metaPreview?.let(longPress) } },
                    label = item.title.takeIf { uiState.posterLabelsEnabled },
                )
            }
        }
    }
}

