/*
 * Shows the installed version and a button that asks UpdateViewModel to check for updates. The
 * view model's uiState then drives UpdatePromptDialog, and every button in that dialog calls back
 * into the same view model. The focus requester is attached to the check button, so focus can be
 * moved into this section from outside.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.R
import com.valvorio.tv.ui.theme.ValvorioColors
import com.valvorio.tv.updater.UpdateViewModel
import com.valvorio.tv.updater.ui.UpdatePromptDialog

/**
 * The About section: the installed version and the check for updates, whose answer opens the
 * update prompt.
 */
@Composable
fun AboutSettingsContent(focusRequester: FocusRequester, viewModel: UpdateViewModel = viewModel()) {
    // Collected as state so that a finished check recomposes the dialog below with the new answer.
    val uiState by viewModel.uiState.collectAsState()
    Column(Modifier.padding(top = 24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text(stringResource(R.string.about_version, viewModel.appVersion), color = ValvorioColors.textPrimary, style = MaterialTheme.typography.titleMedium)
        // Only the button takes the requester, because the version text above it cannot take
        // focus.
        Button(onClick = viewModel::checkForUpdates, modifier = Modifier.focusRequester(focusRequester)) {
            Column {
                Text(stringResource(R.string.about_check_updates))
                Text(stringResource(R.string.about_check_updates_subtitle), style = MaterialTheme.typography.bodySmall)
            }
        }
    }
    // Composed on every pass with the whole uiState, outside the Column. Dismiss, download,
    // install, ignore and the unknown-sources shortcut each go straight to the view model.
    UpdatePromptDialog(
        state = uiState,
        onDismiss = viewModel::dismissDialog,
        onDownload = viewModel::downloadUpdate,
        onInstall = viewModel::installUpdate,
        onIgnore = viewModel::ignoreUpdate,
        onOpenUnknownSources = viewModel::openUnknownSourcesSettings,
    )
}
