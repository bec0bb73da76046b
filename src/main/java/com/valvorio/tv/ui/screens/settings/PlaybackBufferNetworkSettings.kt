/*
 * Builds the buffer and network section of the playback settings list. A divider and the section
 * header are always added. The rest appears only while this section is the open one in the shared
 * `expanded` state: the VOD disk cache switch and size, the parallel connection switch with its
 * count and chunk size, an info line and a reset button. Rows hold no state of their own. Each
 * change goes out through a callback, and the rows show the new value only when the caller
 * composes them again with updated `settings`.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.R
import com.valvorio.tv.data.local.PlayerSettings
import com.valvorio.tv.data.local.VodCacheSizeMode
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * Heading over the disk cache rows, added as its own list item.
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
 * Heading over the network rows, between the cache rows and the parallel connection rows.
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
 * Label content for the reset button at the end of the section, passed as the button's `RowScope`
 * content.
 */
internal val playbackBufferResetDefaultLabel: @Composable RowScope.() -> Unit = {
    val colors = ValvorioColors

    Text(
        text = stringResource(R.string.layout_reset_default),
        style = MaterialTheme.typography.labelLarge,
        color = colors.textPrimary
    )
}

/** VOD disk cache sizes, in MB, stepped through by the cache size row. */
private val vodCacheSizesMb = listOf(100, 250, 500, 1000, 2000, 4000, 8000, 16000, 32000, 65536)

/** Parallel download chunk sizes, in MB. */
private val parallelChunkSizesMb = listOf(8, 16, 32, 64, 128)

/**
 * The buffer and network section: the VOD disk cache, parallel connections, and the button that
 * returns them all to their defaults.
 */
internal fun LazyListScope.playbackBufferNetworkItems(
    settings: PlayerSettings,
    expanded: MutableState<PlaybackSection?>,
    onVodCacheSizeModeChange: (VodCacheSizeMode) -> Unit,
    onVodCacheSizeMbChange: (Int) -> Unit,
    onUseParallelConnectionsChange: (Boolean) -> Unit,
    onParallelConnectionCountChange: (Int) -> Unit,
    onParallelChunkSizeMbChange: (Int) -> Unit,
    onReset: () -> Unit,
) {
    // The divider and header come before the early return, so the heading stays in the list even
    // when the section is collapsed.
    item(content = playbackSettingsDividerItem)
    playbackSectionHeader(PlaybackSection.BUFFER_NETWORK, R.string.playback_section_network_cache, R.string.playback_section_network_cache_desc, expanded)
    // Collapsed, or another section open: no more rows are added, and the function returns with
    // only the divider and header in place.
    if (expanded.value != PlaybackSection.BUFFER_NETWORK) return
    item(content = playbackBufferDiskCacheTitleItem)
    // The switch is on only for `VodCacheSizeMode.ON`; any other mode shows it off, and flipping
    // it reports ON or OFF.
    toggleItem(R.string.playback_buffer_enable_vod_cache, R.string.playback_buffer_enable_vod_cache_sub, settings.vodCacheSizeMode == VodCacheSizeMode.ON) {
        onVodCacheSizeModeChange(if (it) VodCacheSizeMode.ON else VodCacheSizeMode.OFF)
    }
    // The size stepper is listed only while the cache is ON, so turning the cache off hides the
    // size without changing it.
    if (settings.vodCacheSizeMode == VodCacheSizeMode.ON) {
        val size = settings.vodCacheSizeMb
        // Both buttons pass the current size and a direction, -1 or +1, to `stepThrough` over
        // `vodCacheSizesMb`; the label shows the stored number, e.g. "500 MB".
        stepperItem(R.string.playback_buffer_vod_cache_size, R.string.playback_buffer_vod_cache_size_sub, "$size MB", { onVodCacheSizeMbChange(stepThrough(vodCacheSizesMb, size, -1)) }, { onVodCacheSizeMbChange(stepThrough(vodCacheSizesMb, size, 1)) })
    }
    item(content = playbackBufferNetworkTitleItem)
    toggleItem(R.string.playback_buffer_parallel_connections, R.string.playback_buffer_parallel_connections_sub, settings.useParallelConnections, onUseParallelConnectionsChange)
    if (settings.useParallelConnections) {
        val count = settings.parallelConnectionCount
        // Each step is clamped to 2..4. At 4, increase gives 5, which is coerced to 4. At 2,
        // decrease gives 1, which is coerced to 2.
        stepperItem(R.string.playback_buffer_connection_count, R.string.playback_buffer_connection_count_sub, "$count", { onParallelConnectionCountChange((count - 1).coerceIn(2, 4)) }, { onParallelConnectionCountChange((count + 1).coerceIn(2, 4)) })
        val chunk = settings.parallelChunkSizeMb
        // Steps through `parallelChunkSizesMb` the same way the cache size steps through its list.
        stepperItem(R.string.playback_buffer_chunk_size, R.string.playback_buffer_chunk_size_sub, "$chunk MB", { onParallelChunkSizeMbChange(stepThrough(parallelChunkSizesMb, chunk, -1)) }, { onParallelChunkSizeMbChange(stepThrough(parallelChunkSizesMb, chunk, 1)) })
    }
    item {
        Text(stringResource(R.string.playback_buffer_info), style = MaterialTheme.typography.bodySmall, color = ValvorioColors.textSecondary)
    }
    // Reset only calls `onReset`; the rows change when the caller's updated settings arrive.
    item { Button(onClick = onReset, content = playbackBufferResetDefaultLabel) }
}
