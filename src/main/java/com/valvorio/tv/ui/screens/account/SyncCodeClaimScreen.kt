/*
 * Collects a sync code and a PIN in two text fields and submits them to
 * AccountViewModel.claimSyncCode from the PIN field's Done key. The typed values live in this
 * composable, while success and errors come back through the view model's shared state. The Done
 * button only leaves the screen and never submits.
 */
package com.valvorio.tv.ui.screens.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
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
import com.valvorio.tv.ui.theme.ValvorioColors

/** Claims a sync code with its PIN, linking this device to the account that generated it. */
@Composable
fun SyncCodeClaimScreen(onDone: () -> Unit, viewModel: AccountViewModel = viewModel()) {
    val state by viewModel.uiState.collectAsState()
    // rememberSaveable keeps both entries across configuration changes.
    var code by rememberSaveable { mutableStateOf("") }
    var pin by rememberSaveable { mutableStateOf("") }
    // Remembered, so the same requester stays attached to the PIN field across recompositions.
    val pinFocus = remember { FocusRequester() }
    Column(Modifier.fillMaxSize().padding(horizontal = 48.dp, vertical = 32.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(stringResource(R.string.sync_claim_title), color = ValvorioColors.textPrimary, style = MaterialTheme.typography.headlineMedium)
        Text(stringResource(R.string.sync_claim_subtitle), color = ValvorioColors.textSecondary)
        // Pressing Next on this field moves focus straight to the PIN field.
        OutlinedTextField(
            value = code,
            onValueChange = { code = it },
            label = { Text(stringResource(R.string.sync_claim_code_label)) },
            placeholder = { Text(stringResource(R.string.sync_claim_code_placeholder)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
            keyboardActions = KeyboardActions(onNext = { pinFocus.requestFocus() }),
            modifier = Modifier.width(480.dp),
        )
        // Done submits the values exactly as typed, with no trimming or empty check here.
        OutlinedTextField(
            value = pin,
            onValueChange = { pin = it },
            label = { Text(stringResource(R.string.sync_claim_pin_label)) },
            placeholder = { Text(stringResource(R.string.sync_claim_pin_placeholder)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { viewModel.claimSyncCode(code, pin) }),
            modifier = Modifier.width(480.dp).focusRequester(pinFocus),
        )
        // Reads the shared flag that claimSyncCode sets once the claim call returns without
        // throwing.
        if (state.claimSucceeded) Text(stringResource(R.string.sync_claim_success), color = ValvorioColors.textPrimary)
        // Shows the error from the latest sync code action, which the next action clears before it
        // runs.
        state.syncCodeError?.let { Text(it, color = ValvorioColors.Error) }
        Button(onClick = onDone, content = SyncCodeClaimScreenBlocks.getDoneButtonContent())
    }
}
