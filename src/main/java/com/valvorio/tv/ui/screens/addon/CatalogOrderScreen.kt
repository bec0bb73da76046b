/*
 * Renders CatalogOrderViewModel's state as one lazy list: a header, then a loading or empty item,
 * then a row per catalog with up and down buttons and a show or hide toggle. Each button calls the
 * view model with the row's index or key and does not change the list itself. The rows update only
 * when the saved order or disabled keys come back through uiState.
 */
package com.valvorio.tv.ui.screens.addon

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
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
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * The home catalogs of the installed addons in the user's order, each movable and shown on or
 * hidden from Home.
 */
@Composable
fun CatalogOrderScreen(viewModel: CatalogOrderViewModel = viewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    // These labels are resolved once here and captured by every row, rather than looked up inside
    // each item.
    val enableLabel = stringResource(R.string.catalog_order_enable)
    val disableLabel = stringResource(R.string.catalog_order_disable)
    val hiddenLabel = stringResource(R.string.catalog_order_disabled_on_home)
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 48.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item(content = CatalogOrderScreenBlocks.titleHeader)
        // Loading is checked first, and the default state has no items, so while loading only the
        // indicator shows and not the empty message.
        when {
            uiState.isLoading -> item(content = CatalogOrderScreenBlocks.loadingItem)
            uiState.items.isEmpty() -> item(content = CatalogOrderScreenBlocks.emptyItem)
        }
        // Rows are keyed by catalog key so they keep their identity when the order changes. The
        // keys are unique because the view model builds the items from a map.
        itemsIndexed(uiState.items, key = { _, item -> item.key }) { index, item ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Column(Modifier.weight(1f)) {
                    // A string resource, when present, takes precedence over the plain title.
                    Text(item.titleRes?.let { stringResource(it) } ?: item.title, color = ValvorioColors.textPrimary, style = MaterialTheme.typography.titleMedium)
                    // A hidden catalog gets the hidden label after a middle dot, for example
                    // "Trakt · " followed by that label.
                    Text(
                        if (item.enabledOnHome) item.subtitle else "${item.subtitle} · $hiddenLabel",
                        color = ValvorioColors.textSecondary,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // The first row's up button is disabled, since movedBy would reject a target of -1
                // anyway.
                Button(
                    onClick = { viewModel.moveCatalog(index, -1) },
                    enabled = index > 0,
                    content = CatalogOrderScreenBlocks.moveUpIcon,
                )
                // The last row's down button is disabled in the same way, because its target would
                // fall past lastIndex.
                Button(
                    onClick = { viewModel.moveCatalog(index, 1) },
                    enabled = index < uiState.items.lastIndex,
                    content = CatalogOrderScreenBlocks.moveDownIcon,
                )
                // The toggle passes the key rather than the index, so it does not depend on where
                // the row sits in the current order.
                Button(onClick = { viewModel.toggleCatalogOnHome(item.key) }) {
                    Text(if (item.enabledOnHome) disableLabel else enableLabel)
                }
            }
        }
    }
}
