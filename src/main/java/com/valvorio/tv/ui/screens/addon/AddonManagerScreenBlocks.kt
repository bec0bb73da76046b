/*
 * Supplies fixed Compose content for the addon manager screen as shared lambdas: a read-only
 * notice card, an empty-list message, button contents for the QR close, reject and confirm
 * actions, arrow icons for reordering and a remove label. Each value's receiver type matches the
 * slot it fills, so callers pass it straight in as content: LazyItemScope for list items,
 * ColumnScope for the card body, BoxScope for the three action buttons and RowScope for the move
 * and remove buttons. Only readOnlyNoticeCard depends on another value here, the notice text it
 * uses as its content.
 */
package com.valvorio.tv.ui.screens.addon

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import com.valvorio.tv.R
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * Each value here is a composable lambda that reads no outer state, so it is built once and shared
 * by every caller rather than recreated on each recomposition. Content that needs parameters or
 * state cannot be added here.
 */
internal object AddonManagerScreenBlocks {
    /**
     * The receiver is ColumnScope because this fills the Card's content slot below; the 16dp
     * padding keeps the text off the card's edges.
     */
    internal val readOnlyNoticeText: @Composable ColumnScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.addon_readonly_notice),
                modifier = Modifier.padding(16.dp),
                color = ValvorioColors.textSecondary,
                style = MaterialTheme.typography.bodyMedium
            )
        }

    /**
     * The content points at the notice lambda declared above. Object properties initialize in
     * declaration order, so moving this one above it would leave content null.
     */
    internal val readOnlyNoticeCard: @Composable LazyItemScope.() -> Unit =
        {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(
                    containerColor = Color(0xFF1A3A5C)
                ),
                content = readOnlyNoticeText
            )
        }

    /**
     * It has no padding or width modifier, so it takes only the list's own spacing and sizes to
     * its text.
     */
    internal val emptyItem: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.addon_empty),
                color = ValvorioColors.textSecondary,
                style = MaterialTheme.typography.bodyLarge
            )
        }

    /**
     * Same row layout as the reject button below; only the label differs, so padding and icon size
     * should change together.
     */
    internal val qrCloseButtonContent: @Composable BoxScope.() -> Unit =
        {
            Row(
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is decorative because the Text beside it carries the label.
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = ValvorioColors.textPrimary
                )
                // The 8dp gap between icon and label is the same in the reject row, so both
                // buttons keep the same inner layout.
                Spacer(modifier = Modifier.width(8.dp))
                // The label uses the same primary colour as the icon tint, so icon and text read
                // as one control.
                Text(text = stringResource(R.string.addon_qr_close), color = ValvorioColors.textPrimary)
            }
        }

    /**
     * This uses the same close icon as the QR close button and differs only in its label string.
     */
    internal val rejectButtonContent: @Composable BoxScope.() -> Unit =
        {
            Row(
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This icon is also decorative, with a null description, because the label beside
                // it is what gets announced.
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = ValvorioColors.textPrimary
                )
                Spacer(modifier = Modifier.width(8.dp))
                // The label and the icon share the primary colour, as in the QR close row.
                Text(text = stringResource(R.string.addon_confirm_reject), color = ValvorioColors.textPrimary)
            }
        }

    /**
     * Text-only button; its padding matches the icon rows' 24dp by 12dp so the buttons line up in
     * size.
     */
    internal val confirmButtonContent: @Composable BoxScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.addon_confirm_confirm),
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 12.dp),
                color = ValvorioColors.onSecondary
            )
        }

    /**
     * These icons have no visible text, so the content description is their only accessible label.
     */
    internal val moveUpIcon: @Composable RowScope.() -> Unit =
        {
            Icon(Icons.Default.ArrowUpward, "Move up")
        }

    /**
     * This mirrors moveUpIcon, and its description is likewise the button's only accessible label.
     */
    internal val moveDownIcon: @Composable RowScope.() -> Unit =
        {
            Icon(Icons.Default.ArrowDownward, "Move down")
        }

    /**
     * The Text has no colour or style argument, so it takes the ambient content colour and text
     * style set by the enclosing container.
     */
    internal val removeButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(text = stringResource(R.string.addon_remove))
        }
}
