/*
 * Lists the debug switches under one group title. Each switch is bound to a field of
 * DebugSettingsViewModel's combined state and to the setter that writes that field back. Flipping
 * a switch only asks the view model to save; the row shows the new value once the store's flow
 * emits it.
 */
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

/** The debug switches. [focusRequester] takes the first. */
@Composable
internal fun DebugSettingsContent(focusRequester: FocusRequester, viewModel: DebugSettingsViewModel = viewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        contentPadding = PaddingValues(bottom = 32.dp),
    ) {
        item { SettingsGroupTitle(stringResource(R.string.debug_section_features)) }
        // Written out in full instead of with toggleItem, because only this first switch carries
        // the focus requester.
        item {
            SettingsToggleRow(
                stringResource(R.string.debug_account_tab_title),
                stringResource(R.string.debug_account_tab_subtitle),
                uiState.accountTabEnabled,
                viewModel::setAccountTabEnabled,
                Modifier.focusRequester(focusRequester),
            )
        }
        // The remaining switches take no modifier, and their order here is their order on screen.
        toggleItem(R.string.debug_sync_code_title, R.string.debug_sync_code_subtitle, uiState.syncCodeFeaturesEnabled, viewModel::setSyncCodeFeaturesEnabled)
        // Buffer logs and IEC packer logs are written to the player settings store; the other
        // switches go to the debug store.
        toggleItem(R.string.debug_buffer_logs_title, R.string.debug_buffer_logs_subtitle, uiState.bufferLogsEnabled, viewModel::setBufferLogsEnabled)
        toggleItem(R.string.debug_stream_diagnostics_title, R.string.debug_stream_diagnostics_subtitle, uiState.streamDiagnosticsEnabled, viewModel::setStreamDiagnosticsEnabled)
        toggleItem(R.string.debug_iec_packer_logs_title, R.string.debug_iec_packer_logs_subtitle, uiState.iecPackerLogsEnabled, viewModel::setIecPackerLogsEnabled)
    }
}
