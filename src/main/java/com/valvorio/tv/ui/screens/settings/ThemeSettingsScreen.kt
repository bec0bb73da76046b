package com.valvorio.tv.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.valvorio.tv.R
import com.valvorio.tv.domain.model.AppFont
import com.valvorio.tv.domain.model.AppTheme

/** The theme and the font; the app takes on a choice at once. [focusRequester] takes the first theme. */
@Composable
internal fun ThemeSettingsContent(focusRequester: FocusRequester, viewModel: ThemeSettingsViewModel = viewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        contentPadding = PaddingValues(bottom = 32.dp),
    ) {
        AppTheme.entries.forEachIndexed { index, theme ->
            item {
                SettingsOptionRow(
                    theme.displayName,
                    null,
                    uiState.theme == theme,
                    { viewModel.selectTheme(theme) },
                    if (index == 0) Modifier.focusRequester(focusRequester) else Modifier,
                )
            }
        }
        item { SettingsGroupTitle(stringResource(R.string.appearance_font)) }
        AppFont.entries.forEach { font ->
            item { SettingsOptionRow(font.displayName, null, uiState.font == font, { viewModel.selectFont(font) }) }
        }
    }
}
