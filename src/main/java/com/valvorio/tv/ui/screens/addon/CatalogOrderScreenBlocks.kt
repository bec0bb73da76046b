/*
 * Fixed lazy-list items and button icons for the catalog order screen: the title header, a loading
 * row, the empty message and the up and down arrows. CatalogOrderScreen passes each one directly
 * as an item or button content argument. None of them reads the screen's state, so whether each
 * shows is decided entirely by the screen.
 */
package com.valvorio.tv.ui.screens.addon

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import com.valvorio.tv.R
import com.valvorio.tv.ui.components.LoadingIndicator
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * Holds the screen's composable lambdas that capture nothing, so each is allocated once. The arrow
 * icons repeat the addon manager ones but are separate instances.
 */
internal object CatalogOrderScreenBlocks {
    /**
     * The title and subtitle sit in one lazy item, so the list's 12dp item spacing does not apply
     * between them; the 8dp spacer sets their gap instead.
     */
    internal val titleHeader: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.catalog_order_title),
                color = ValvorioColors.textPrimary,
                style = MaterialTheme.typography.headlineLarge
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.catalog_order_subtitle),
                color = ValvorioColors.textSecondary,
                style = MaterialTheme.typography.bodyMedium
            )
        }

    /**
     * Full width with centered content keeps the indicator horizontally centered in the list, with
     * 24dp above and below.
     */
    internal val loadingItem: @Composable LazyItemScope.() -> Unit =
        {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 24.dp),
                contentAlignment = Alignment.Center
            ) {
                // The indicator comes from the shared components package; the Box around it only
                // places it.
                LoadingIndicator()
            }
        }

    /**
     * This text is shown only when loading has finished and there are no items; it has no padding
     * of its own.
     */
    internal val emptyItem: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.catalog_order_empty),
                color = ValvorioColors.textSecondary,
                style = MaterialTheme.typography.bodyLarge
            )
        }

    /**
     * With no visible text, the description is the button's only accessible label.
     */
    internal val moveUpIcon: @Composable RowScope.() -> Unit =
        {
            Icon(Icons.Default.ArrowUpward, "Move up")
        }

    /**
     * This matches moveUpIcon, and its description is likewise the only accessible label of the
     * down button.
     */
    internal val moveDownIcon: @Composable RowScope.() -> Unit =
        {
            Icon(Icons.Default.ArrowDownward, "Move down")
        }
}
