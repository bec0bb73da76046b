/*
 * Draws the TMDB settings page from TmdbSettingsViewModel's state and sends each row's change back
 * to it. The key row opens a dialog that keeps its own text and calls saveApiKey. That call closes
 * the dialog only once TMDB accepts the key. Closing sets restoreListFocus, and the LaunchedEffect
 * then moves focus back into the list and clears the flag.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.R
import com.valvorio.tv.ui.components.requestFocusWhenLaidOut
import com.valvorio.tv.ui.theme.ValvorioColors
import java.util.Locale

/**
 * TMDB's page: on and off, the API key (checked with TMDB in its dialog), the language, and which
 * parts of a detail page TMDB fills. [focusRequester] takes the first row.
 */
@Composable
internal fun TmdbSettingsContent(focusRequester: FocusRequester, viewModel: TmdbSettingsViewModel = viewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    val settings = uiState.settings
    var keyDialogShown by remember { mutableStateOf(false) }
    var restoreListFocus by remember { mutableStateOf(false) }
    val listFocusRequester = remember { FocusRequester() }
    // The view model holds a string resource id, resolved here so the key row's subtitle and the
    // dialog's field show the same message.
    val keyError = uiState.keyError?.let { stringResource(it) }
    Box(Modifier.fillMaxSize()) {
        // listFocusRequester lets focus be put back on the list after the dialog, and
        // focusRestorer hands it to the item that last held it.
        LazyColumn(
            modifier = Modifier.fillMaxSize().focusRequester(listFocusRequester).focusRestorer(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            contentPadding = PaddingValues(bottom = 32.dp),
        ) {
            item {
                // The first row takes the caller's focusRequester. setEnabled refuses to turn TMDB
                // on without a key and sets keyError instead.
                SettingsToggleRow(
                    stringResource(R.string.tmdb_enable_title),
                    stringResource(R.string.tmdb_enable_subtitle),
                    settings.enabled,
                    viewModel::setEnabled,
                    Modifier.focusRequester(focusRequester),
                )
            }
            item {
                // An error from the last save or toggle replaces the subtitle, so it stays visible
                // on the page after the dialog closes.
                SettingsRow(stringResource(R.string.tmdb_api_key_title), keyError ?: stringResource(R.string.tmdb_api_key_subtitle), { keyDialogShown = true }) {
                    // Shows the last four characters, padded with dots up to the key's length
                    // capped at 12. A 32-character key ending in abcd shows 8 dots then abcd. A
                    // key of four characters or fewer shows as it is, and an empty key shows
                    // nothing.
                    Text(settings.apiKey.takeLast(4).padStart(settings.apiKey.length.coerceAtMost(12), '•'), color = ValvorioColors.textSecondary)
                }
            }
            item {
                // Shows the stored tag's display name in the device's locale. Each press moves on
                // to the next of tmdbLanguages.
                SettingsValueRow(stringResource(R.string.appearance_language), Locale.forLanguageTag(settings.language).displayName, viewModel::nextLanguage)
            }
            toggleItem(R.string.tmdb_artwork_title, R.string.tmdb_artwork_subtitle, settings.useArtwork, viewModel::setUseArtwork)
            toggleItem(R.string.tmdb_basic_info_title, R.string.tmdb_basic_info_subtitle, settings.useBasicInfo, viewModel::setUseBasicInfo)
            toggleItem(R.string.tmdb_details_title, R.string.tmdb_details_subtitle, settings.useDetails, viewModel::setUseDetails)
            toggleItem(R.string.tmdb_credits_title, R.string.tmdb_credits_subtitle, settings.useCredits, viewModel::setUseCredits)
            toggleItem(R.string.tmdb_more_like_this_title, R.string.tmdb_more_like_this_subtitle, settings.useMoreLikeThis, viewModel::setUseMoreLikeThis)
            toggleItem(R.string.tmdb_collections_title, R.string.tmdb_collections_subtitle, settings.useCollections, viewModel::setUseCollections)
        }
        if (keyDialogShown) {
            // close is passed to SettingsDialog and to saveApiKey, so leaving and a successful
            // save both hide the dialog and ask for list focus.
            val close = {
                keyDialogShown = false
                restoreListFocus = true
            }
            // remember is inside the if, so the text is seeded from the stored key each time the
            // dialog opens and dropped when it hides.
            var text by remember { mutableStateOf(settings.apiKey) }
            SettingsDialog(stringResource(R.string.tmdb_dialog_title), close) {
                item { Text(stringResource(R.string.tmdb_dialog_subtitle), color = ValvorioColors.textSecondary, style = MaterialTheme.typography.bodyMedium) }
                item {
                    OutlinedTextField(
                        value = text,
                        onValueChange = { text = it },
                        singleLine = true,
                        placeholder = { Text(stringResource(R.string.tmdb_dialog_placeholder)) },
                        isError = keyError != null,
                        supportingText = keyError?.let { { Text(it) } },
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = { viewModel.saveApiKey(text, close) }),
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                item {
                    // Disabled while checkingKey is set, so the button cannot start a second check
                    // before the first answers.
                    Button(onClick = { viewModel.saveApiKey(text, close) }, enabled = !uiState.checkingKey) { Text(stringResource(R.string.action_save)) }
                }
            }
        }
    }
    // Back on the page, focus returns to the key's row.
    LaunchedEffect(restoreListFocus) {
        // Cleared after the request so that the next close, which sets it to true again, changes
        // the key and reruns the effect.
        if (restoreListFocus) {
            listFocusRequester.requestFocusWhenLaidOut()
            restoreListFocus = false
        }
    }
}
