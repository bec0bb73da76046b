/*
 * Draws the library page from LibraryViewModel's state and sends each choice back to it. The page
 * shows a header with the source and the sync state. In Trakt mode it then shows the list buttons,
 * the actions for a managed list and the last list error. Next come the type tabs and the order
 * button, then either an empty-state message or the poster grid. The list dialogs are the screen's
 * own state, not the view model's. Closing one raises restoreFocus, which moves focus back to the
 * create-list button. Nothing below the header is drawn until the state has a selected order.
 */
package com.valvorio.tv.ui.screens.library

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.R
import com.valvorio.tv.ui.components.PosterCard
import com.valvorio.tv.domain.model.ContentType
import com.valvorio.tv.domain.model.LibraryEntry
import com.valvorio.tv.domain.model.LibraryListTab
import com.valvorio.tv.domain.model.LibrarySourceMode
import com.valvorio.tv.domain.model.TraktListPrivacy
import com.valvorio.tv.ui.components.EmptyScreenState
import com.valvorio.tv.ui.components.requestFocusWhenLaidOut
import com.valvorio.tv.ui.screens.settings.SettingsDialog
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * The library: its source, with Trakt its lists (the selected one's items shown, a new list, and
 * for a personal list its edit, move and delete actions), a tab per type of the items it holds, the
 * order, and the items' posters at the layout settings' size. [onOpenDetail] gets the chosen
 * title's id, type and addon.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LibraryScreen(
    onOpenDetail: (id: String, type: String, addonBaseUrl: String?) -> Unit,
    viewModel: LibraryViewModel = viewModel(),
) {
    // Every row below reads this one snapshot, so the tabs, the ticks and the grid come from the
    // same state in each frame.
    val uiState by viewModel.uiState.collectAsState()
    val trakt = uiState.sourceMode == LibrarySourceMode.TRAKT
    // Which list dialog is open, or null. It is remembered here rather than held in the view
    // model, so it is lost when the screen leaves composition.
    var dialog by remember { mutableStateOf<ListDialog?>(null) }
    // A one-shot flag: closeDialog sets it, and the effect below consumes it.
    var restoreFocus by remember { mutableStateOf(false) }
    // Attached only to the create-list button, which exists only in Trakt mode. This is where
    // focus lands after any list dialog closes.
    val createFocus = remember { FocusRequester() }
    // Used for dismissal as well as after a save or a delete, so focus returns to the same place
    // however the dialog ends.
    val closeDialog = {
        dialog = null
        restoreFocus = true
    }
    // Keyed on the flag. Turning it true runs the focus request. Setting it back to false runs the
    // effect once more with nothing to do, which leaves it ready for the next close.
    LaunchedEffect(restoreFocus) {
        if (restoreFocus) createFocus.requestFocusWhenLaidOut()
        restoreFocus = false
    }
    Box {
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
                    // Shown while the repository reports a sync in progress.
                    if (uiState.isSyncing) {
                        Text(stringResource(R.string.library_syncing), color = ValvorioColors.textSecondary, style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
            // Nothing takes the focus before the library's first answer, which sets its order.
            if (uiState.selectedSortOption == null) return@LazyColumn
            // Trakt mode only: the list tabs, the create button, the management row and the last
            // list-change error.
            if (trakt) {
                item {
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        // The selected list gets a tick prefix. A tap goes to selectListTab, which
                        // also decides whether the management row appears.
                        uiState.listTabs.forEach { tab ->
                            Button(onClick = { viewModel.selectListTab(tab) }) { Text((if (tab.key == uiState.selectedListKey) "✓ " else "") + tab.title) }
                        }
                        // Opens the editor with no list, which the dialog code below treats as a
                        // create.
                        Button(onClick = { dialog = ListDialog(null) }, Modifier.focusRequester(createFocus)) { Text(stringResource(R.string.library_list_create)) }
                    }
                }
                // The management row appears only when the selected list is also the managed one.
                // selectListTab sets the managed key only for personal lists. So after a
                // non-personal list is chosen, the two keys differ and the row hides, while the
                // managed key still names the last personal list.
                uiState.listTabs.firstOrNull { it.key == uiState.selectedListKey && it.key == uiState.manageSelectedListKey }?.let { list ->
                    item {
                        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            // Opens the editor prefilled from this list's title, description and
                            // privacy.
                            Button(onClick = { dialog = ListDialog(list) }) { Text(stringResource(R.string.library_list_edit)) }
                            // Offsets of -1 and 1 go to the view model's moveList; the repository
                            // decides what happens at either end of the order.
                            Button(onClick = { viewModel.moveList(list.key, -1) }) { Text(stringResource(R.string.library_list_move_up)) }
                            Button(onClick = { viewModel.moveList(list.key, 1) }) { Text(stringResource(R.string.library_list_move_down)) }
                            // Opens a confirmation first; nothing is deleted until it is accepted.
                            Button(onClick = { dialog = ListDialog(list, delete = true) }) { Text(stringResource(R.string.library_list_delete)) }
                        }
                    }
                }
                // Stays until the next list change starts, which clears it before running.
                uiState.listError?.let { item { Text(it, color = ValvorioColors.Error, style = MaterialTheme.typography.bodyMedium) } }
            }
            item {
                // The type tabs, the selected one ticked, then the order, which steps to the next on ENTER.
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // A null selection counts as the All tab, so All carries the tick before any
                    // tab has been chosen.
                    val selectedTab = uiState.selectedTypeTab ?: LibraryTypeTab.all
                    // The type tabs come from the item types the view model found, with All first.
                    uiState.typeTabs.forEach { tab ->
                        Button(onClick = { viewModel.selectTypeTab(tab) }) {
                            Text((if (tab == selectedTab) "✓ " else "") + typeTabLabel(tab))
                        }
                    }
                    val options = uiState.supportedSortOptions
                    // A null order falls back to the first supported option, the same fallback
                    // withVisibleItems uses.
                    val selectedOption = uiState.selectedSortOption ?: options.first()
                    // Cycles with wraparound. In local mode with four options, TITLE_DESC at index
                    // 3 goes to (3 + 1) % 4 = 0, which is ADDED_DESC. If the selected option is
                    // missing from the list, indexOf gives -1, which also lands on index 0.
                    Button(onClick = { viewModel.selectSortOption(options[(options.indexOf(selectedOption) + 1) % options.size]) }) {
                        Text(stringResource(R.string.library_filter_sort) + ": " + selectedOption.label)
                    }
                }
            }
            // This test uses all items, not the filtered visibleItems. A list or type tab that
            // holds nothing shows an empty grid rather than this message. The message is also held
            // back while isSyncingOnly is set.
            if (uiState.items.isEmpty() && !uiState.isSyncingOnly) {
                item {
                    // The title and subtitle depend on whether the library comes from Trakt or is
                    // local.
                    EmptyScreenState(
                        stringResource(if (trakt) R.string.library_empty_trakt_title else R.string.library_empty_local_title),
                        stringResource(if (trakt) R.string.library_empty_trakt_subtitle else R.string.library_empty_local_subtitle),
                        Icons.Default.VideoLibrary,
                    )
                }
            } else {
                // visibleItems is already filtered by list and type and sorted by the view model;
                // the screen only lays it out.
                item {
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        // Each card passes its entry's id, type and addon base URL to onOpenDetail
                        // when clicked.
                        uiState.visibleItems.forEach { entry ->
                            LibraryCard(entry, uiState, onClick = { onOpenDetail(entry.id, entry.type, entry.addonBaseUrl) })
                        }
                    }
                }
            }
        }
        // The list inside the dialog value is the tab captured when its button was pressed, so
        // later state changes do not retarget an open dialog.
        dialog?.let { shown ->
            val list = shown.list
            if (list != null && shown.delete) {
                // Dismissing the confirmation runs closeDialog, which returns focus just as a
                // confirmed delete does.
                SettingsDialog(stringResource(R.string.library_delete_title), closeDialog) {
                    item { Text(stringResource(R.string.library_delete_subtitle, list.title), color = ValvorioColors.textSecondary) }
                    item {
                        // The delete is started but not awaited. The dialog closes at once, and a
                        // failure appears later through listError.
                        Button(onClick = {
                            viewModel.deleteList(list.key)
                            closeDialog()
                        }) { Text(stringResource(R.string.library_delete_confirm)) }
                    }
                }
            } else {
                // A null list means create; otherwise the update targets the list's key. As with
                // delete, the dialog closes without waiting for the repository.
                ListEditorDialog(list, closeDialog) { name, description, privacy ->
                    if (list == null) viewModel.createList(name, description, privacy) else viewModel.updateList(list.key, name, description, privacy)
                    closeDialog()
                }
            }
        }
    }
}

/** The list dialog shown: a new list's ([list] null) or a list's editor, or the confirmation of its deletion. */
private data class ListDialog(val list: LibraryListTab?, val delete: Boolean = false)

/** A list's name (the keyboard's done key saves), description and privacy, which ENTER steps on. */
@Composable
private fun ListEditorDialog(list: LibraryListTab?, onDismiss: () -> Unit, onSave: (String, String, TraktListPrivacy) -> Unit) {
    /**
     * The starting values come from the list being edited. For a new list they are empty, with
     * PRIVATE privacy. remember keeps the edits across recompositions while the dialog stays
     * shown.
     */
    var name by remember { mutableStateOf(list?.title.orEmpty()) }
    var description by remember { mutableStateOf(list?.description.orEmpty()) }
    var privacy by remember { mutableStateOf(list?.privacy ?: TraktListPrivacy.PRIVATE) }
    /**
     * The title switches between create and edit on whether a list was given.
     */
    SettingsDialog(stringResource(if (list == null) R.string.library_list_create else R.string.library_list_edit), onDismiss) {
        item {
            // The field is single-line so the keyboard offers Done. Done saves the same three
            // values as the Save button.
            OutlinedTextField(
                value = name,
                onValueChange = { name = it },
                singleLine = true,
                label = { Text(stringResource(R.string.library_list_name_label)) },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { onSave(name, description, privacy) }),
                modifier = Modifier.fillMaxWidth(),
            )
        }
        item {
            // Multi-line, with no keyboard action of its own.
            OutlinedTextField(
                value = description,
                onValueChange = { description = it },
                label = { Text(stringResource(R.string.library_list_description_label)) },
                modifier = Modifier.fillMaxWidth(),
            )
        }
        item {
            // Steps through TraktListPrivacy in declaration order, wrapping from the last value
            // back to the first.
            Button(onClick = { privacy = TraktListPrivacy.entries[(privacy.ordinal + 1) % TraktListPrivacy.entries.size] }) {
                // Shows the privacy's apiValue inside the resource text, not a translated name.
                Text(stringResource(R.string.library_list_privacy, privacy.apiValue))
            }
        }
        // The name is not checked here; an empty name is passed to onSave as it is.
        item { Button(onClick = { onSave(name, description, privacy) }) { Text(stringResource(R.string.action_save)) } }
    }
}

/**
 * All, movie and series have resource labels. Any other type string is shown with its first
 * character uppercased, so a "channel" tab reads "Channel".
 */
@Composable
private fun typeTabLabel(tab: LibraryTypeTab): String = when (tab.key) {
    LibraryTypeTab.all.key -> stringResource(R.string.library_type_all)
    ContentType.MOVIE.apiValue -> stringResource(R.string.type_movie)
    ContentType.SERIES.apiValue -> stringResource(R.string.type_series)
    else -> tab.key.replaceFirstChar { it.uppercase() }
}

/** A title's poster at the layout settings' width and corner radius, its name under it while Poster labels is on. */
@Composable
private fun LibraryCard(entry: LibraryEntry, uiState: LibraryUiState, onClick: () -> Unit) {
    // The height follows a 2:3 poster shape in integer dp: the default width 120 gives 180, and a
    // width of 125 gives 187 with the remainder dropped. A blank name falls back to the id for
    // both the placeholder and the label. The label is null while Poster labels is off.
    PosterCard(
        title = entry.name,
        imageUrl = entry.poster,
        widthDp = uiState.posterCardWidthDp,
        heightDp = uiState.posterCardWidthDp * 3 / 2,
        cornerRadiusDp = uiState.posterCardCornerRadiusDp,
        onClick = onClick,
        placeholderTitle = entry.name.ifBlank { entry.id },
        label = entry.name.ifBlank { entry.id }.takeIf { uiState.posterLabelsEnabled },
    )
}
