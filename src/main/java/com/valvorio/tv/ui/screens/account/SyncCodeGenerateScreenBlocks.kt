/*
 * Holds the Done button label for the generate screen as one shared RowScope lambda.
 */
package com.valvorio.tv.ui.screens.account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text

import com.valvorio.tv.R

/**
 * Holds no state, so it is created once and reused by every caller.
 */
public object SyncCodeGenerateScreenBlocks {
  /**
   * Runs in the caller's Row. The 4dp padding above and below makes the button 8dp taller than its
   * text.
   */
  private val doneButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.sync_generate_done),
        modifier = Modifier.padding(vertical = 4.dp))
  }

  /**
   * Returns that same instance on every call, for a Button's content slot.
   */
  public fun getDoneButtonContent(): @Composable RowScope.() -> Unit = doneButtonContent
}
