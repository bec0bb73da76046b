/*
 * Holds the label of the QR sign-in button as one shared RowScope lambda, exposed through a
 * getter.
 */
package com.valvorio.tv.ui.screens.account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text

import com.valvorio.tv.R

/**
 * Holds no state, so one instance serves every caller.
 */
public object AuthSignInScreenBlocks {
  /**
   * Runs in the caller's Row. The 4dp vertical padding adds 8dp in total to the button's height
   * beyond the text line.
   */
  private val qrButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.auth_signin_qr_btn), fontWeight = FontWeight.Medium,
        modifier = Modifier.padding(vertical = 4.dp))
  }

  /**
   * Returns the same stored lambda on every call, for use as a Button's content.
   */
  public fun getQrButtonContent(): @Composable RowScope.() -> Unit = qrButtonContent
}
