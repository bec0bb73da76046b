/*
 * Builds the MDBList settings page and its two dialogs from the state of MDBListSettingsViewModel.
 * The page collects uiState once and passes that same value to the rows and to the open dialog, so
 * both read one state per composition. Rows either call view model methods or open a dialog
 * through IntegrationPage's open callback. The shown dialog is an MDBListDialog value, and close
 * hides it. Stored changes reach the page only when the view model's flows emit again.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.R
import com.valvorio.tv.data.repository.MDBListCatalog
import com.valvorio.tv.domain.model.MDBListRatingSource
import com.valvorio.tv.ui.theme.ValvorioColors

/** The source's name. */
internal val MDBListRatingSource.titleRes: Int
    get() = when (this) {
        // The when has no else branch, so adding a rating source fails to compile until it gets a
        // title here and a subtitle below.
        MDBListRatingSource.IMDB -> R.string.mdblist_imdb_title
        MDBListRatingSource.TMDB -> R.string.mdblist_tmdb_title
        MDBListRatingSource.TOMATOES -> R.string.mdblist_tomatoes_title
        MDBListRatingSource.METACRITIC -> R.string.mdblist_metacritic_title
        MDBListRatingSource.TRAKT -> R.string.mdblist_trakt_title
        MDBListRatingSource.LETTERBOXD -> R.string.mdblist_letterboxd_title
        MDBListRatingSource.AUDIENCE -> R.string.mdblist_audience_title
    }

/**
 * Private to this file, unlike titleRes, which other code in the module may read.
 */
private val MDBListRatingSource.subtitleRes: Int
    get() = when (this) {
        MDBListRatingSource.IMDB -> R.string.mdblist_imdb_subtitle
        MDBListRatingSource.TMDB -> R.string.mdblist_tmdb_subtitle
        MDBListRatingSource.TOMATOES -> R.string.mdblist_tomatoes_subtitle
        MDBListRatingSource.METACRITIC -> R.string.mdblist_metacritic_subtitle
        MDBListRatingSource.TRAKT -> R.string.mdblist_trakt_subtitle
        MDBListRatingSource.LETTERBOXD -> R.string.mdblist_letterboxd_subtitle
        MDBListRatingSource.AUDIENCE -> R.string.mdblist_audience_subtitle
    }

/**
 * IntegrationPage calls its dialog lambda with one of these values.
 */
private enum class MDBListDialog { API_KEY, LISTS }

/**
 * MDBList's page: on and off, the API key (checked with MDBList's user lookup in its dialog), the
 * lists shown on Home (in their dialog), and which sources' ratings detail pages show.
 * [focusRequester] takes the first row.
 */
@Composable
internal fun MDBListSettingsContent(focusRequester: FocusRequester, viewModel: MDBListSettingsViewModel = viewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    val settings = uiState.settings
    // The error is held as a resource id and turned into text here, so it follows the device
    // language on recomposition.
    val keyError = uiState.keyError?.let { stringResource(it) }
    IntegrationPage<MDBListDialog>(
        rows = { open ->
            item {
                // Turning MDBList on with no stored key opens the key dialog instead of calling
                // setEnabled. Turning it off, or on with a key, goes straight to the view model,
                // which also refuses the no-key case.
                SettingsToggleRow(
                    stringResource(R.string.mdblist_enable_title),
                    stringResource(R.string.mdblist_enable_subtitle),
                    settings.enabled,
                    { if (it && settings.apiKey.isBlank()) open(MDBListDialog.API_KEY) else viewModel.setEnabled(it) },
                    Modifier.focusRequester(focusRequester),
                )
            }
            item {
                ApiKeyRow(stringResource(R.string.mdblist_api_key_title), stringResource(R.string.mdblist_api_key_subtitle), keyError, settings.apiKey) {
                    open(MDBListDialog.API_KEY)
                }
            }
            item {
                // Counted from the held snapshot and the list choices, so it can be zero before
                // any lists are fetched.
                val onHome = uiState.snapshot.homeCatalogs(uiState.catalogPreferences).size
                // The row is disabled while settings.isActive is false. Clicking asks for the
                // lists before the dialog opens, so the dialog shows what is held and fills in as
                // the snapshot updates.
                SettingsRow(
                    stringResource(R.string.mdblist_catalogs_title),
                    stringResource(R.string.mdblist_catalogs_subtitle),
                    onClick = {
                        viewModel.loadLists()
                        open(MDBListDialog.LISTS)
                    },
                    enabled = settings.isActive,
                ) {
                    Text(stringResource(R.string.mdblist_catalogs_enabled_count, onHome), color = ValvorioColors.textSecondary)
                }
            }
            item { SettingsGroupTitle(stringResource(R.string.detail_tab_ratings)) }
            MDBListRatingSource.entries.forEach { source ->
                item {
                    // One row per rating source in enum order, checked when that source is in the
                    // stored set.
                    SettingsToggleRow(stringResource(source.titleRes), stringResource(source.subtitleRes), source in settings.ratingSources, {
                        viewModel.setRatingSourceShown(source, it)
                    })
                }
            }
        },
        dialog = { shown, close ->
            when (shown) {
                // Passing close as onSave's callback makes the dialog close only once a key is
                // accepted. A refused key leaves it open with keyError shown.
                MDBListDialog.API_KEY -> ApiKeyDialog(
                    stringResource(R.string.mdblist_dialog_title),
                    stringResource(R.string.mdblist_dialog_subtitle),
                    stringResource(R.string.mdblist_dialog_placeholder),
                    settings.apiKey,
                    keyError,
                    uiState.checkingKey,
                    onSave = { viewModel.saveApiKey(it, close) },
                    onDismiss = close,
                )
                // The lists dialog gets the whole state and the view model, since it both reads
                // and edits the list choices.
                MDBListDialog.LISTS -> MDBListListsDialog(uiState, viewModel, close)
            }
        },
    )
}

/**
 * The lists Home may show: the personal ones, then the custom lists added in the field (by URL or
 * "user/list" path), which also filters the top lists below it.
 */
@Composable
private fun MDBListListsDialog(uiState: MDBListSettingsUiState, viewModel: MDBListSettingsViewModel, onDismiss: () -> Unit) {
    // The text lives only while the dialog is shown, so it starts empty on each opening.
    var query by remember { mutableStateOf("") }
    val preferences = uiState.catalogPreferences
    val snapshot = uiState.snapshot
    val personalBadge = stringResource(R.string.mdblist_personal_list_badge)
    val topBadge = stringResource(R.string.mdblist_top_list_badge)
    SettingsDialog(stringResource(R.string.mdblist_catalogs_title), onDismiss) {
        item { Text(stringResource(R.string.mdblist_catalogs_dialog_subtitle), color = ValvorioColors.textSecondary, style = MaterialTheme.typography.bodyMedium) }
        item { SettingsGroupTitle(stringResource(R.string.mdblist_personal_lists_title)) }
        // Personal lists are opt-out: a row is checked unless its key is in
        // hiddenPersonalListKeys.
        snapshot.personalLists.forEach { list ->
            item { ListToggleRow(list, personalBadge, list.key !in preferences.hiddenPersonalListKeys) { viewModel.setPersonalListShown(list.key, it) } }
        }
        item { SettingsGroupTitle(stringResource(R.string.mdblist_top_lists_title)) }
        item {
            // Done tries the text as a custom list. The field clears only when addCustomList
            // accepts the text, so rejected text stays for editing. The same text filters the top
            // lists below, so typing "horror" keeps only titles containing it in any case.
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                singleLine = true,
                placeholder = { Text(stringResource(R.string.mdblist_top_lists_search_hint)) },
                supportingText = { Text(stringResource(R.string.mdblist_top_lists_subtitle)) },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { if (viewModel.addCustomList(query)) query = "" }),
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // Sorted by path for a stable order. The title comes from a fetched catalog with the same
        // path, else the path is shown. These rows are always checked, and unchecking one removes
        // the list.
        preferences.customListPaths.sorted().forEach { path ->
            val list = snapshot.customListCatalogs.firstOrNull { it.path == path }
            item { SettingsToggleRow(list?.title ?: path, path, true, { viewModel.setCustomListShown(path, false) }) }
        }
        // Top lists are opt-in: a row is checked only when its key is in topListKeys. A blank
        // query trims to an empty string, which every title contains, so all top lists show.
        snapshot.topLists.filter { it.title.contains(query.trim(), ignoreCase = true) }.forEach { list ->
            item { ListToggleRow(list, topBadge, list.key in preferences.topListKeys) { viewModel.setTopListShown(list.key, it) } }
        }
    }
}

/**
 * Formats the badge, the owner and the item count into one subtitle string.
 */
@Composable
private fun ListToggleRow(list: MDBListCatalog, badge: String, shown: Boolean, onChange: (Boolean) -> Unit) {
    SettingsToggleRow(list.title, stringResource(R.string.mdblist_list_item_count_subtitle, badge, list.owner, list.itemCount), shown, onChange)
}
