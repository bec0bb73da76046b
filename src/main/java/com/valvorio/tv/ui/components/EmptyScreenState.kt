/*
 * Draws a centred empty-state block: an icon, then a title in the primary text colour and a hint
 * in the secondary colour.
 */
package com.valvorio.tv.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * A page's or section's empty state: an icon over a title and a hint.
 */
@Composable
fun EmptyScreenState(title: String, subtitle: String, icon: ImageVector) {
    // Takes the full width so the centred items sit mid-page, with 32 dp above and below and 8 dp
    // between items.
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // With a null contentDescription, accessibility skips the icon and the title text carries
        // the meaning.
        Icon(imageVector = icon, contentDescription = null, tint = ValvorioColors.textSecondary, modifier = Modifier.size(48.dp))
        Text(title, color = ValvorioColors.textPrimary, style = MaterialTheme.typography.titleLarge)
        // The hint uses the smaller body style under the title.
        Text(subtitle, color = ValvorioColors.textSecondary, style = MaterialTheme.typography.bodyMedium)
    }
}
