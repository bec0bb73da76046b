/*
 * A spinner in the app's primary colour, shown while content loads.
 */
package com.valvorio.tv.ui.components

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import com.valvorio.tv.ui.theme.ValvorioColors

@Composable
fun LoadingIndicator() {
    CircularProgressIndicator(color = ValvorioColors.primary)
}
