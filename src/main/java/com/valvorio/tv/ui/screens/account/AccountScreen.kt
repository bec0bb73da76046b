/*
 * Renders the account page from two state flows: AccountViewModel's account state and
 * DebugSettingsViewModel's switches. The auth state picks one of three layouts. Signed out hands
 * over to the sign-in screen, any state short of a full account shows only the title and a loading
 * line, and a full account builds the whole list. Unlinking a device calls back into the view
 * model, while generating and claiming sync codes leave through the navigation callbacks. Errors
 * from those view-model actions appear in one shared line above the sign-out button.
 */
package com.valvorio.tv.ui.screens.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.R
import com.valvorio.tv.domain.model.AuthState
import com.valvorio.tv.ui.screens.settings.DebugSettingsViewModel
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * The account page: signed out, the sign-in page; signed in, the account, what it has synced, the
 * linked devices, sync codes where the debug switch offers them, and sign out.
 */
@Composable
fun AccountScreen(
    onBack: () -> Unit,
    onSignInWithQr: () -> Unit,
    onGenerateSyncCode: () -> Unit,
    onClaimSyncCode: () -> Unit,
    viewModel: AccountViewModel = viewModel(),
    debugSettings: DebugSettingsViewModel = viewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    val debug by debugSettings.uiState.collectAsState()
    val auth = state.authState
    // Because of the early return, none of the list below is composed while signed out.
    if (auth is AuthState.SignedOut) {
        AuthSignInScreen(onBackPress = onBack, onNavigateToQrSignIn = onSignInWithQr)
        return
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 48.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item(content = AccountScreenBlocks.getTitleHeader())
        // Loading, or any other state that is not a full account, ends the builder here, so the
        // sync code and sign-out items stay hidden until the account is known.
        if (auth !is AuthState.FullAccount) {
            item(content = AccountScreenBlocks.getLoadingContent())
            return@LazyColumn
        }
        // A null email still renders the label, with an empty string in its place.
        item { Text(stringResource(R.string.account_signed_in_label, auth.email.orEmpty()), color = ValvorioColors.textPrimary, style = MaterialTheme.typography.titleMedium) }
        val stats = state.connectedStats
        // The loading line shows only before the first stats arrive; once stats exist, a reload
        // keeps the old ones on screen instead.
        if (stats == null && state.isStatsLoading) item(content = AccountScreenBlocks.getLoadingContent())
        if (stats != null) {
            item { Text(stringResource(R.string.account_stat_addons, stats.addons), color = ValvorioColors.textSecondary) }
            item { Text(stringResource(R.string.account_linked_devices), color = ValvorioColors.textPrimary, style = MaterialTheme.typography.titleMedium) }
            if (stats.linkedDevices.isEmpty()) {
                item { Text(stringResource(R.string.account_no_linked_devices), color = ValvorioColors.textSecondary) }
            }
            // userId is the item key, so it must be unique within the list, because LazyColumn
            // rejects duplicate keys.
            items(stats.linkedDevices, key = { it.userId }) { device ->
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text(device.deviceName, color = ValvorioColors.textPrimary)
                    // unlinkDevice runs through the view model's error-reporting wrapper, so a
                    // failure shows in the syncCodeError line below rather than here.
                    Button(onClick = { viewModel.unlinkDevice(device.userId) }, content = AccountScreenBlocks.getUnlinkButtonContent())
                }
            }
        }
        if (debug.syncCodeFeaturesEnabled) {
            item(content = AccountScreenBlocks.getSyncCodeHeader())
            item(key = "sync_codes") {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    Button(onClick = onGenerateSyncCode) { Text(stringResource(R.string.sync_generate_title)) }
                    Button(onClick = onClaimSyncCode) { Text(stringResource(R.string.sync_claim_title)) }
                }
            }
        }
        // Unlinking and both sync code actions share this line, and each action clears it before
        // it starts, so it holds only the latest failure.
        state.syncCodeError?.let { error -> item { Text(error, color = ValvorioColors.Error) } }
        // Keyed: the button keeps its focus while the stats arrive above it.
        item(key = "sign_out") { Button(onClick = viewModel::signOut, content = AccountScreenBlocks.getSignOutButtonContent()) }
    }
}
