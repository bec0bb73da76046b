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

/** A provider's strings on the page and in its key dialog. */
private class ProviderStrings(
    val title: Int,
    val subtitle: Int,
    val keySubtitle: Int,
    val dialogTitle: Int,
    val dialogSubtitle: Int,
    val placeholder: Int,
    val invalidKey: Int,
)

private val PosterRatingsProviderType.strings: ProviderStrings
    get() = when (this) {
        PosterRatingsProviderType.RPDB -> ProviderStrings(
            R.string.poster_ratings_rpdb_title, R.string.poster_ratings_rpdb_subtitle, R.string.poster_ratings_rpdb_api_key_subtitle,
            R.string.poster_ratings_rpdb_dialog_title, R.string.poster_ratings_rpdb_dialog_subtitle, R.string.poster_ratings_rpdb_dialog_placeholder,
            R.string.poster_ratings_rpdb_invalid_api_key,
        )
        PosterRatingsProviderType.TOP_POSTERS -> ProviderStrings(
            R.string.poster_ratings_top_title, R.string.poster_ratings_top_subtitle, R.string.poster_ratings_top_api_key_subtitle,
            R.string.poster_ratings_top_dialog_title, R.string.poster_ratings_top_dialog_subtitle, R.string.poster_ratings_top_dialog_placeholder,
            R.string.poster_ratings_top_invalid_api_key,
        )
    }

/**
 * The poster ratings page: for each provider, whether its posters are shown (one provider at a
 * time) and its API key, checked with the provider in its dialog. [focusRequester] takes the
 * first row.
 */
@Composable
internal fun PosterRatingsSettingsContent(focusRequester: FocusRequester, viewModel: PosterRatingsSettingsViewModel = viewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    val settings = uiState.settings
    IntegrationPage<PosterRatingsProviderType>(
        rows = { open ->
            PosterRatingsProviderType.entries.forEach { type ->
                val strings = type.strings
                item {
                    SettingsToggleRow(
                        stringResource(strings.title),
                        stringResource(strings.subtitle),
                        settings.provider == type,
                        { if (it && settings.apiKey(type).isBlank()) open(type) else viewModel.setProviderEnabled(type, it) },
                        if (type == PosterRatingsProviderType.entries.first()) Modifier.focusRequester(focusRequester) else Modifier,
                    )
                }
                item {
                    val error = stringResource(strings.invalidKey).takeIf { uiState.keyRefusedFor == type }
                    ApiKeyRow(stringResource(R.string.poster_ratings_api_key_title), stringResource(strings.keySubtitle), error, settings.apiKey(type)) { open(type) }
                }
            }
        },
        dialog = { type, close ->
            val strings = type.strings
            ApiKeyDialog(
                stringResource(strings.dialogTitle),
                stringResource(strings.dialogSubtitle),
                stringResource(strings.placeholder),
                settings.apiKey(type),
                stringResource(strings.invalidKey).takeIf { uiState.keyRefusedFor == type },
                uiState.checkingKey,
                onSave = { viewModel.saveApiKey(type, it, close) },
                onDismiss = close,
            )
        },
    )
}
