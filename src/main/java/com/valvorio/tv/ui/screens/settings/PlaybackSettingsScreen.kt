package com.valvorio.tv.ui.screens.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.R
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * Centered text on full width keeps the label in the middle of its column whatever the label's
 * length. The 12dp padding sets the spacing around it.
 */
internal val playbackSettingsCancelLabel: @Composable ColumnScope.() -> Unit = {
    val colors = ValvorioColors

    Text(
        text = stringResource(R.string.action_cancel),
        style = MaterialTheme.typography.bodyLarge,
        color = colors.textPrimary,
        textAlign = TextAlign.Center,
        modifier = Modifier
            .padding(12.dp)
            .fillMaxWidth()
    )
}
