/*
 * Wraps Compose's Dialog in the app's card style: a 420 dp rounded panel with the title and
 * subtitle above the caller's content, 12 dp apart. content runs in the Column's scope, so callers
 * can use ColumnScope modifiers such as weight or align.
 */
package com.valvorio.tv.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.ui.theme.ValvorioColors

/** A dialog over the page: the title and subtitle above [content]; Back closes it. */
@Composable
fun ValvorioDialog(
    onDismissRequest: () -> Unit,
    title: String,
    subtitle: String,
    content: @Composable ColumnScope.() -> Unit,
) {
    // onDismissRequest only reports Back or an outside tap; the caller must stop composing the
    // dialog to close it.
    Dialog(onDismissRequest = onDismissRequest) {
        // The background is drawn before the padding, so the 24 dp inset sits inside the rounded
        // panel.
        Column(
            modifier = Modifier
                .width(420.dp)
                .background(ValvorioColors.backgroundCard, RoundedCornerShape(16.dp))
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(title, color = ValvorioColors.textPrimary, style = MaterialTheme.typography.titleLarge)
            Text(subtitle, color = ValvorioColors.textSecondary, style = MaterialTheme.typography.bodyMedium)
            // The caller's items follow the subtitle with the same 12 dp spacing.
            content()
        }
    }
}
