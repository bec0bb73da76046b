package com.valvorio.tv.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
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
 * Disk-cache section header. It is a LazyItemScope lambda so it can be passed directly as lazy
 * list item content. Secondary text color ranks it below the rows it heads.
 */
internal val playbackBufferDiskCacheTitleItem: @Composable LazyItemScope.() -> Unit = {
    val colors = ValvorioColors

    Text(
        text = stringResource(R.string.playback_buffer_disk_cache_title),
        style = MaterialTheme.typography.titleMedium,
        color = colors.textSecondary,
        modifier = Modifier.padding(vertical = 8.dp)
    )
}

/**
 * Styled the same as the disk-cache title, so both groups read as sibling sections.
 */
internal val playbackBufferNetworkTitleItem: @Composable LazyItemScope.() -> Unit = {
    val colors = ValvorioColors

    Text(
        text = stringResource(R.string.playback_buffer_network_title),
        style = MaterialTheme.typography.titleMedium,
        color = colors.textSecondary,
        modifier = Modifier.padding(vertical = 8.dp)
    )
}

/**
 * The RowScope receiver fits a button's content slot. It uses primary text color, unlike the
 * section headers.
 */
internal val playbackBufferResetDefaultLabel: @Composable RowScope.() -> Unit = {
    val colors = ValvorioColors

    Text(
        text = stringResource(R.string.layout_reset_default),
        style = MaterialTheme.typography.labelLarge,
        color = colors.textPrimary
    )
}
