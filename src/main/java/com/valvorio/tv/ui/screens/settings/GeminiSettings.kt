/*
 * Builds Gemini's page on IntegrationPage from GeminiSettingsViewModel's state: a switch and an
 * API key row, either of which can open the key dialog. Turning the switch on with no key opens
 * the dialog instead. Saving from the dialog stores the key, turns Gemini on, and only then closes
 * the dialog.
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
 * Gemini's page: on and off, and the API key the player's AI subtitles translate with.
 * [focusRequester] takes the first row.
 */
@Composable
internal fun GeminiSettingsContent(focusRequester: FocusRequester, viewModel: GeminiSettingsViewModel = viewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    val settings = uiState.settings
    // The refusal is a string resource id; resolving it once lets the row and the dialog show the
    // same message.
    val error = uiState.keyError?.let { stringResource(it) }
    // The key is never checked with a service, so the dialog is given checking = false and its
    // Save button stays enabled.
    IntegrationPage<Unit>(
        rows = { open ->
            item {
                // With a blank key, switching on opens the dialog. Switching off, or on with a key
                // set, goes to setEnabled.
                SettingsToggleRow(
                    stringResource(R.string.gemini_enable_title),
                    stringResource(R.string.gemini_enable_subtitle),
                    settings.enabled,
                    { if (it && settings.apiKey.isBlank()) open(Unit) else viewModel.setEnabled(it) },
                    Modifier.focusRequester(focusRequester),
                )
            }
            item {
                ApiKeyRow(stringResource(R.string.gemini_api_key_title), stringResource(R.string.gemini_api_key_subtitle), error, settings.apiKey) { open(Unit) }
            }
        },
        dialog = { _, close ->
            ApiKeyDialog(
                stringResource(R.string.gemini_dialog_title),
                stringResource(R.string.gemini_dialog_subtitle),
                stringResource(R.string.gemini_dialog_placeholder),
                settings.apiKey,
                error,
                checking = false,
                onSave = { viewModel.saveApiKey(it, close) },
                onDismiss = close,
            )
        },
    )
}
