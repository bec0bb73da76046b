package com.valvorio.tv.ui.screens.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.R
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * The 16dp spacer separates this header from the section above it. Its text style matches the
 * other section titles.
 */
internal val playbackSubtitleSectionItem: @Composable LazyItemScope.() -> Unit = {
    val colors = ValvorioColors

    Spacer(modifier = Modifier.height(16.dp))

    // Subtitle Section
    Text(
        text = stringResource(R.string.sub_section),
        style = MaterialTheme.typography.titleMedium,
        color = colors.textSecondary,
        modifier = Modifier.padding(vertical = 8.dp)
    )
}

/**
 * Same spacer and style as the subtitle header, marking the advanced options as their own section.
 */
internal val playbackSubtitleAdvancedSectionItem: @Composable LazyItemScope.() -> Unit = {
    val colors = ValvorioColors

    Spacer(modifier = Modifier.height(16.dp))

    Text(
        text = stringResource(R.string.sub_advanced_section),
        style = MaterialTheme.typography.titleMedium,
        color = colors.textSecondary,
        modifier = Modifier.padding(vertical = 8.dp)
    )
}

/**
 * Unlike the two section headers, this one has no leading spacer, so it sits close to the row
 * above it.
 */
internal val playbackSubtitleLibassModeItem: @Composable LazyItemScope.() -> Unit = {
    val colors = ValvorioColors

    Text(
        text = stringResource(R.string.sub_libass_mode),
        style = MaterialTheme.typography.titleMedium,
        color = colors.textSecondary,
        modifier = Modifier.padding(vertical = 8.dp)
    )
}
