/*
 * Supplies the settings panel's fixed pieces: a loading line, a sync description and the content
 * of a sign-out card. As with the account screen's blocks, each is a private lambda created once
 * and exposed by a getter, so every caller gets the same instance. The list pieces are
 * LazyItemScope items, and the sign-out piece fills a ColumnScope slot.
 */
package com.valvorio.tv.ui.screens.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import com.valvorio.tv.R
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * Holds the settings panel's fixed content blocks as shared lambdas that read no outer state.
 */
public object AccountSettingsBlocks {
  /**
   * There is no centring Box here, unlike the account screen's loading block, so the text sits at
   * the item's start.
   */
  private val loadingContent: @Composable LazyItemScope.() -> Unit = {
    Text(stringResource(R.string.account_loading), color = ValvorioColors.textSecondary,
        style = MaterialTheme.typography.bodyMedium)
  }

  /**
   * bodySmall keeps the description a step below the loading text's bodyMedium.
   */
  private val syncDescription: @Composable LazyItemScope.() -> Unit = {
    Text(stringResource(R.string.account_sync_description), color = ValvorioColors.textSecondary,
        style = MaterialTheme.typography.bodySmall)
  }

  /**
   * Typed for ColumnScope so it fits a column-shaped content slot. The inner Row still lays out
   * icon and label horizontally.
   */
  private val signOutCardContent: @Composable ColumnScope.() -> Unit = {
    Row(modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
      // The icon is auto-mirrored, so the arrow follows the layout direction in right-to-left
      // locales.
      val icon: ImageVector = Icons.AutoMirrored.Filled.Logout
      // The icon and the label use the same literal colour. Change both together to keep them
      // matched.
      Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(18.dp),
          tint = Color(4294198070L))

      // The gap here is 10dp and the icon 18dp, against 8dp and 20dp in the account screen's
      // sign-out button.
      Spacer(modifier = Modifier.width(10.dp))

      // Passing the colour explicitly overrides the content colour the host would otherwise give
      // the text.
      Text(stringResource(R.string.account_sign_out), color = Color(4294198070L),
          fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodyMedium)
    }
  }

  public fun getLoadingContent(): @Composable LazyItemScope.() -> Unit = loadingContent

  public fun getSyncDescription(): @Composable LazyItemScope.() -> Unit = syncDescription

  /**
   * It is typed as ColumnScope, so it cannot be passed to a Button's RowScope content slot.
   */
  public fun getSignOutCardContent(): @Composable ColumnScope.() -> Unit = signOutCardContent
}
