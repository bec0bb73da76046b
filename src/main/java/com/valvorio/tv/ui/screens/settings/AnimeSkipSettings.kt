/*
 * Builds AnimeSkip's page on IntegrationPage: a switch and a client id row, and either one can
 * open the shared key dialog. Turning the switch on while no client id is set opens the dialog
 * instead of saving. Saving from the dialog goes through the view model's check, which closes the
 * dialog only once AnimeSkip accepts the id.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.valvorio.tv.R

/**
 * AnimeSkip's page: on and off, and the client id the skip-intro lookup asks AnimeSkip with,
 * checked with AnimeSkip in its dialog. [focusRequester] takes the first row.
 */
@Composable
internal fun AnimeSkipSettingsContent(focusRequester: FocusRequester, viewModel: AnimeSkipSettingsViewModel = viewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    // The state holds a string resource id; resolving it once here lets the row and the dialog
    // show the same message.
    val error = uiState.clientIdError?.let { stringResource(it) }
    IntegrationPage<Unit>(
        rows = { open ->
            item {
                // With a blank client id, switching on opens the dialog instead. Switching off, or
                // on with an id set, goes to setEnabled.
                SettingsToggleRow(
                    stringResource(R.string.animeskip_enable_title),
                    stringResource(R.string.animeskip_enable_subtitle),
                    uiState.enabled,
                    { if (it && uiState.clientId.isBlank()) open(Unit) else viewModel.setEnabled(it) },
                    Modifier.focusRequester(focusRequester),
                )
            }
            item {
                // Clicking the row always opens the dialog, with the stored id filled in as its
                // starting text.
                ApiKeyRow(stringResource(R.string.animeskip_client_id_title), stringResource(R.string.animeskip_client_id_subtitle), error, uiState.clientId) { open(Unit) }
            }
        },
        dialog = { _, close ->
            ApiKeyDialog(
                stringResource(R.string.animeskip_dialog_title),
                stringResource(R.string.animeskip_dialog_subtitle),
                stringResource(R.string.animeskip_dialog_placeholder),
                uiState.clientId,
                error,
                uiState.checkingClientId,
                onSave = { viewModel.saveClientId(it, close) },
                onDismiss = close,
            )
        },
    )
}
