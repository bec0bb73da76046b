/*
 * Supplies the account screen's fixed pieces: the title header, the loading line, the sign-in
 * description, the sync code header, and the contents of the unlink and sign-out buttons. Each
 * piece is a private lambda stored once in the object and handed out by a getter, so callers pass
 * the same instance to item(content = ...) or to a Button's content slot. The LazyItemScope
 * lambdas serve as whole list items, and the RowScope lambdas fill a button's row. Text comes from
 * string resources and colours from ValvorioColors, so the blocks follow locale and theme while
 * holding no state.
 */
package com.valvorio.tv.ui.screens.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.LinkOff
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
 * Holds the account screen's fixed content blocks as shared lambdas. None of them reads outer
 * state, so each block is created once and every caller reuses that same instance.
 */
public object AccountScreenBlocks {
  /**
   * The trailing 8dp spacer is the only gap between the title and whatever list item follows it.
   */
  private val titleHeader: @Composable LazyItemScope.() -> Unit = {
    Text(stringResource(R.string.account_title), color = ValvorioColors.textPrimary,
        style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.SemiBold)

    Spacer(modifier = Modifier.height(8.dp))
  }

  /**
   * fillMaxWidth is needed for Alignment.Center to centre the text across the list. Without it the
   * Box would wrap the text and sit at the start.
   */
  private val loadingContent: @Composable LazyItemScope.() -> Unit = {
    Box(modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center) {
      // Uses the larger bodyLarge style, while the settings panel's loading text uses bodyMedium.
      Text(stringResource(R.string.account_loading), color = ValvorioColors.textSecondary,
          style = MaterialTheme.typography.bodyLarge)
    }
  }

  /**
   * Has no spacer or box of its own, so its spacing comes entirely from the list that hosts it.
   */
  private val signInDescription: @Composable LazyItemScope.() -> Unit = {
    Text(stringResource(R.string.account_sign_in_description),
        color = ValvorioColors.textSecondary, style = MaterialTheme.typography.bodyLarge)
  }

  /**
   * The leading 8dp spacer separates this header from the item above. The 4dp spacer keeps the
   * title and description visually grouped.
   */
  private val syncCodeHeader: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(8.dp))

    Text(text = stringResource(R.string.account_sync_code_title),
        color = ValvorioColors.textPrimary, fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.titleLarge)

    Spacer(modifier = Modifier.height(4.dp))

    Text(text = stringResource(R.string.account_sync_code_description),
        color = ValvorioColors.textSecondary, style = MaterialTheme.typography.bodyMedium)
  }

  /**
   * Has no Row of its own, so it relies on the caller's RowScope to place icon, spacer and label
   * side by side.
   */
  private val unlinkButtonContent: @Composable RowScope.() -> Unit = {
    val icon: ImageVector = Icons.Default.LinkOff
    Icon(imageVector = icon, contentDescription = "Unlink",
        modifier = Modifier.size(16.dp))

    Spacer(modifier = Modifier.width(4.dp))

    Text(stringResource(R.string.account_unlink), style = MaterialTheme.typography.labelSmall)
  }

  /**
   * Unlike unlinkButtonContent, this wraps its content in its own padded Row. The 16dp/8dp inset
   * therefore applies inside whatever hosts it.
   */
  private val signOutButtonContent: @Composable RowScope.() -> Unit = {
    Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
      // The auto-mirrored icon flips in right-to-left layouts, so it still points the way the text
      // reads.
      val icon: ImageVector = Icons.AutoMirrored.Filled.Logout
      // The sign-out label beside the icon names the action, so the icon carries no description.
      Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(20.dp))

      // An 8dp gap between icon and label, twice the unlink button's 4dp.
      Spacer(modifier = Modifier.width(8.dp))

      Text(stringResource(R.string.account_sign_out), fontWeight = FontWeight.Medium,
          style = MaterialTheme.typography.bodyMedium)
    }
  }

  /**
   * Each accessor returns the same stored instance on every call.
   */
  public fun getUnlinkButtonContent(): @Composable RowScope.() -> Unit = unlinkButtonContent

  /**
   * In a list spaced by 12dp, as on the account screen, the leading 8dp spacer puts 20dp between
   * the item above and this title.
   */
  public fun getSyncCodeHeader(): @Composable LazyItemScope.() -> Unit = syncCodeHeader

  /**
   * The trailing 8dp spacer plus the list's 12dp spacing leaves 20dp below the title before the
   * next item.
   */
  public fun getTitleHeader(): @Composable LazyItemScope.() -> Unit = titleHeader

  public fun getSignInDescription(): @Composable LazyItemScope.() -> Unit = signInDescription

  /**
   * Its own Row nests inside the button's row, so the 16dp by 8dp padding adds to whatever padding
   * the button applies.
   */
  public fun getSignOutButtonContent(): @Composable RowScope.() -> Unit = signOutButtonContent

  /**
   * The account screen uses this one block both while the auth state loads and while the first
   * stats load.
   */
  public fun getLoadingContent(): @Composable LazyItemScope.() -> Unit = loadingContent
}
