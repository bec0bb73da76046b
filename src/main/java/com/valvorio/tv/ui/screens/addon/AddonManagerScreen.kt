/*
 * Shows the addon manager as one LazyColumn fed by AddonManagerViewModel's state: a title, an
 * install row with a URL field and a button, an optional error, and the installed addons. Typing
 * goes back through onInstallUrlChange, and install, move and remove each call the view model,
 * which updates the state the list redraws from. AddonRow draws one addon and receives its actions
 * as callbacks, so it holds no reference to the view model.
 */
package com.valvorio.tv.ui.screens.addon

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.R
import com.valvorio.tv.domain.model.Addon
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * Installs an addon from its URL and lists the installed ones in the user's order, with move and
 * remove actions.
 */
@Composable
fun AddonManagerScreen(viewModel: AddonManagerViewModel = viewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    // Resolved in the composable body and captured by the text field's placeholder lambda.
    val placeholder = stringResource(R.string.addon_install_placeholder)
    // The label switches to the installing text while an install runs.
    val installLabel = stringResource(if (uiState.isInstalling) R.string.addon_installing else R.string.addon_install_btn)
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 48.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Text(stringResource(R.string.addon_title), color = ValvorioColors.textPrimary, style = MaterialTheme.typography.headlineMedium)
        }
        item {
            Text(stringResource(R.string.addon_install_title), color = ValvorioColors.textSecondary, style = MaterialTheme.typography.titleMedium)
        }
        item {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The keyboard's Done action and the button both call installAddon, which works
                // from the URL held in state.
                OutlinedTextField(
                    value = uiState.installUrl,
                    onValueChange = viewModel::onInstallUrlChange,
                    placeholder = { Text(placeholder) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { viewModel.installAddon() }),
                    modifier = Modifier.width(560.dp),
                )
                // The button is disabled during an install, so a second tap cannot start another
                // one.
                Button(onClick = viewModel::installAddon, enabled = !uiState.isInstalling) { Text(installLabel) }
            }
        }
        // The error item appears only while uiState.error is non-null, between the install row and
        // the installed list.
        uiState.error?.let { error ->
            item { Text(error, color = ValvorioColors.Error, style = MaterialTheme.typography.bodyMedium) }
        }
        item {
            Text(stringResource(R.string.addon_installed_section), color = ValvorioColors.textSecondary, style = MaterialTheme.typography.titleMedium)
        }
        if (uiState.installedAddons.isEmpty()) {
            item(content = AddonManagerScreenBlocks.emptyItem)
        }
        // Keyed by baseUrl, which must be unique, so rows keep their identity when the order
        // changes. With three addons, index 0 cannot move up and index 2, the lastIndex, cannot
        // move down; moves pass -1 or 1 as the offset.
        itemsIndexed(uiState.installedAddons, key = { _, addon -> addon.baseUrl }) { index, addon ->
            AddonRow(
                addon = addon,
                canMoveUp = index > 0,
                canMoveDown = index < uiState.installedAddons.lastIndex,
                onMoveUp = { viewModel.moveAddon(index, -1) },
                onMoveDown = { viewModel.moveAddon(index, 1) },
                onRemove = { viewModel.removeAddon(addon.baseUrl) },
            )
        }
    }
}

/**
 * Lays out one addon, with its text taking the free width and the three buttons at the end.
 */
@Composable
private fun AddonRow(
    addon: Addon,
    canMoveUp: Boolean,
    canMoveDown: Boolean,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    onRemove: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // weight(1f) gives the text whatever width the buttons leave, so long names never push the
        // buttons off the row.
        Column(Modifier.weight(1f)) {
            Text(addon.displayName, color = ValvorioColors.textPrimary, style = MaterialTheme.typography.titleMedium)
            // The subtitle joins a non-empty version and a non-null description with ' · '.
            // Version '1.2' with no description gives '1.2', and when both are absent the baseUrl
            // is shown instead.
            Text(
                listOfNotNull(addon.version.ifEmpty { null }, addon.description).joinToString(" · ").ifEmpty { addon.baseUrl },
                color = ValvorioColors.textSecondary,
                style = MaterialTheme.typography.bodySmall,
                maxLines = 2,
            )
        }
        // The move buttons are disabled at the ends of the list rather than hidden, so every row
        // keeps the same layout.
        Button(onClick = onMoveUp, enabled = canMoveUp, content = AddonManagerScreenBlocks.moveUpIcon)
        Button(onClick = onMoveDown, enabled = canMoveDown, content = AddonManagerScreenBlocks.moveDownIcon)
        // Remove is always enabled and passes the addon's baseUrl, not its index.
        Button(onClick = onRemove, content = AddonManagerScreenBlocks.removeButtonContent)
    }
}
