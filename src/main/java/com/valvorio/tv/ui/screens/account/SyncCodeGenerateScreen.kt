/*
 * Asks AccountViewModel for a new sync code when the screen is shown, then displays its code and
 * PIN, or an error, from the shared state. The Done button only leaves through onDone.
 */
package com.valvorio.tv.ui.screens.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.R
import com.valvorio.tv.ui.theme.ValvorioColors

/** Generates a sync code and its PIN, which another device claims to link itself to this account. */
@Composable
fun SyncCodeGenerateScreen(onDone: () -> Unit, viewModel: AccountViewModel = viewModel()) {
    val state by viewModel.uiState.collectAsState()
    // Keyed on Unit, so one code is requested per entry into composition.
    LaunchedEffect(Unit) { viewModel.generateSyncCode() }
    Column(Modifier.fillMaxSize().padding(horizontal = 48.dp, vertical = 32.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(stringResource(R.string.sync_generate_title), color = ValvorioColors.textPrimary, style = MaterialTheme.typography.headlineMedium)
        Text(stringResource(R.string.sync_generate_instruction), color = ValvorioColors.textSecondary)
        // The code and PIN appear only once syncCode is non-null.
        state.syncCode?.let { code ->
            Text(stringResource(R.string.sync_generate_code_label) + ": " + code.code, color = ValvorioColors.textPrimary, style = MaterialTheme.typography.headlineSmall)
            // The label and the value are joined with a colon here in code, not inside the string
            // resource.
            Text(stringResource(R.string.sync_generate_pin_label) + ": " + code.pin, color = ValvorioColors.textPrimary, style = MaterialTheme.typography.headlineSmall)
        }
        // Failures from generateSyncCode arrive here, with a RestException's error text preferred.
        state.syncCodeError?.let { Text(it, color = ValvorioColors.Error) }
        Button(onClick = onDone, content = SyncCodeGenerateScreenBlocks.getDoneButtonContent())
    }
}
