package com.valvorio.tv.ui.screens.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.R
import com.valvorio.tv.data.local.AddonSubtitleStartupMode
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

/**
 * One choice row of the libass render types and the addon subtitle startup modes, called with the
 * composer of the list item that holds it. Bit 32 of [defaults] gives [enabled] its default, true.
 */
internal fun RenderTypeSettingsItem(
    title: String,
    subtitle: String,
    selected: Boolean,
    onClick: () -> Unit,
    onFocused: () -> Unit,
    enabled: Boolean,
    composer: Composer,
    changed: Int,
    defaults: Int,
) {
    val isEnabled = if (defaults and 32 != 0) true else enabled
    val row: @Composable () -> Unit = {
        SettingsOptionRow(title, subtitle, selected, onClick, enabled = isEnabled, onFocused = onFocused)
    }
    // A composable lambda runs as a function of the composer and its change bits; bit 0 forces
    // it to run.
    @Suppress("UNCHECKED_CAST")
    (row as (Composer, Int) -> Unit)(composer, changed and 1)
}

/** The addon subtitle startup modes, each a row that selects it. */
internal fun LazyListScope.playbackAddonSubtitleItems(
    expanded: PlaybackSection?,
    modes: List<Triple<AddonSubtitleStartupMode, String, String>>,
    selectedMode: AddonSubtitleStartupMode,
    onModeSelected: (AddonSubtitleStartupMode) -> Unit,
) {
    if (expanded != PlaybackSection.SUBTITLES) return
    item { SettingsGroupTitle(stringResource(R.string.sub_startup_mode_title)) }
    val modeItem = AddonSubtitleStartupModeItem(modes, selectedMode, onModeSelected)
    items(
        count = modes.size,
        key = AddonSubtitleItemKeyAt({ (it as Triple<*, *, *>).first!! }, modes),
        contentType = AddonSubtitleItemContentTypeAt(AddonSubtitleNullItemKey, modes),
    ) { index -> modeItem(this, index, currentComposer, 0) }
}
