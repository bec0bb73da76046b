/*
 * Builds the layout settings list from LayoutSettingsViewModel's state. It offers the home layout
 * as single choices, a switch for each available hero catalog, card width and corner presets, and
 * content switches. Every control calls a view model setter, and the selection marks come from
 * uiState, so they change only when the state does. Card height is never chosen directly; it is
 * set to one and a half times the width.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.R
import com.valvorio.tv.domain.model.HomeLayout
import com.valvorio.tv.ui.theme.ValvorioColors

/** Card widths in dp, each with its name; a card is half as tall again as it is wide. */
private val cardWidthPresets = listOf(
    96 to R.string.layout_preset_dense,
    108 to R.string.layout_preset_compact,
    120 to R.string.layout_preset_standard,
    132 to R.string.layout_preset_balanced,
    144 to R.string.layout_preset_comfort,
    160 to R.string.layout_preset_large,
)

/** Card corner radii in dp, each with its name. */
private val cardRadiusPresets = listOf(
    0 to R.string.layout_preset_sharp,
    4 to R.string.layout_preset_subtle,
    8 to R.string.layout_preset_classic,
    14 to R.string.layout_preset_rounded,
    24 to R.string.layout_preset_pill,
)

/**
 * Every choice has a subtitle, which the list below relies on with !!.
 */
private val homeLayoutChoices = listOf(
    SettingChoice(HomeLayout.MODERN, R.string.layout_modern, R.string.layout_modern_desc),
    SettingChoice(HomeLayout.CLASSIC, R.string.layout_classic, R.string.layout_classic_desc),
    SettingChoice(HomeLayout.GRID, R.string.layout_grid, R.string.layout_grid_desc),
)

/**
 * The layout settings: the home layout, the hero's catalogs, the cards' size and corners, and what
 * cards and pages show. [focusRequester] takes the first layout.
 */
@Composable
internal fun LayoutSettingsContent(focusRequester: FocusRequester, viewModel: LayoutSettingsViewModel = viewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        contentPadding = PaddingValues(bottom = 32.dp),
    ) {
        layoutGroupTitle(R.string.layout_section_home, R.string.layout_section_home_desc)
        // The index is used only to give the first layout the focus requester.
        homeLayoutChoices.forEachIndexed { index, choice ->
            item {
                SettingsOptionRow(
                    stringResource(choice.title),
                    stringResource(choice.subtitle!!),
                    uiState.layout == choice.value,
                    { viewModel.selectHomeLayout(choice.value) },
                    if (index == 0) Modifier.focusRequester(focusRequester) else Modifier,
                )
            }
        }
        // An empty availableCatalogs list leaves just this heading, with no switches under it.
        layoutGroupTitle(R.string.layout_hero_catalogs, R.string.layout_hero_catalogs_sub)
        // Read once per composition, so the count, the keys and each row all come from the same
        // list.
        val catalogs = uiState.availableCatalogs
        items(catalogs.size, key = ItemKeySelector({ it.key }, catalogs), contentType = ItemContentTypeSelector(NullItemKey, catalogs)) { index ->
            val catalog = catalogs[index]
            // Checked when the catalog's key is in heroCatalogKeys. A click passes only that key
            // to toggleHeroCatalog.
            SettingsToggleRow(catalog.title, catalog.subtitle, catalog.key in uiState.heroCatalogKeys, { viewModel.toggleHeroCatalog(catalog.key) })
        }
        layoutGroupTitle(R.string.layout_section_card_style, R.string.layout_section_card_style_desc)
        item {
            // Height follows width: 120 gives 180 and 96 gives 144. Integer division would drop a
            // half, but every preset width is even.
            PresetRow(R.string.layout_card_width, cardWidthPresets, uiState.cardWidthDp) { viewModel.setCardSize(it, it * 3 / 2) }
        }
        item {
            PresetRow(R.string.layout_card_radius, cardRadiusPresets, uiState.cardCornerRadiusDp) { viewModel.setCardCornerRadius(it) }
        }
        item {
            // Resets to the standard width preset and the classic radius: 120 × 180 and 8.
            Button(onClick = {
                viewModel.setCardSize(120, 180)
                viewModel.setCardCornerRadius(8)
            }) { Text(stringResource(R.string.layout_reset_default)) }
        }
        layoutGroupTitle(R.string.layout_section_content, R.string.layout_section_content_desc)
        toggleItem(R.string.layout_poster_labels, R.string.layout_poster_labels_sub, uiState.posterLabelsEnabled, viewModel::setPosterLabelsEnabled)
        toggleItem(R.string.layout_addon_name, R.string.layout_addon_name_sub, uiState.catalogAddonNameEnabled, viewModel::setCatalogAddonNameEnabled)
        toggleItem(R.string.layout_catalog_type, R.string.layout_catalog_type_sub, uiState.catalogTypeSuffixEnabled, viewModel::setCatalogTypeSuffixEnabled)
        toggleItem(R.string.layout_hide_unreleased, R.string.layout_hide_unreleased_sub, uiState.hideUnreleasedContent, viewModel::setHideUnreleasedContent)
        layoutGroupTitle(R.string.layout_section_detail, R.string.layout_section_detail_desc)
        toggleItem(R.string.layout_blur_unwatched, R.string.layout_blur_unwatched_sub, uiState.blurUnwatchedEpisodes, viewModel::setBlurUnwatchedEpisodes)
        // This is the only switch without a subtitle, so toggleItem is given null.
        toggleItem(R.string.cw_upcoming, null, uiState.unairedBadgeEnabled, viewModel::setUnairedBadgeEnabled)
    }
}

/**
 * A heading item with a subtitle line; it holds only text, so it takes no focus.
 */
private fun LazyListScope.layoutGroupTitle(title: Int, subtitle: Int) {
    item {
        Column(Modifier.padding(top = 12.dp, bottom = 4.dp)) {
            Text(stringResource(title), style = MaterialTheme.typography.titleMedium, color = ValvorioColors.textPrimary)
            Text(stringResource(subtitle), style = MaterialTheme.typography.bodySmall, color = ValvorioColors.textSecondary)
        }
    }
}

/** A setting's named values side by side; the stored one is marked, or "custom" when none is. */
@Composable
private fun PresetRow(title: Int, presets: List<Pair<Int, Int>>, value: Int, onSelect: (Int) -> Unit) {
    Column(
        Modifier.background(ValvorioColors.backgroundCard, RoundedCornerShape(12.dp)).padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Example: a stored width of 100 matches no preset, so the title gains the custom suffix
        // and no chip is marked.
        val custom = presets.none { it.first == value }
        Text(
            stringResource(title) + if (custom) " · " + stringResource(R.string.layout_custom) else "",
            color = ValvorioColors.textPrimary,
            style = MaterialTheme.typography.titleMedium,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each chip sends its preset value, never the name resource. It is marked when that
            // value equals the stored one.
            presets.forEach { (preset, name) -> PresetChip(stringResource(name), preset == value) { onSelect(preset) } }
        }
    }
}

/**
 * A clickable text chip whose colours depend first on focus, then on selection.
 */
@Composable
private fun PresetChip(label: String, selected: Boolean, onClick: () -> Unit) {
    // onFocusChanged sits before clickable in the chain, so it sees the focus that the clickable
    // node takes.
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(50)
    // onSecondary is used only on the primary background, which means selected and not focused.
    Text(
        label,
        color = if (selected && !focused) ValvorioColors.onSecondary else ValvorioColors.textPrimary,
        style = MaterialTheme.typography.labelLarge,
        modifier = Modifier
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .background(
                when {
                    // Focus wins over selection, so a focused selected chip looks the same as any
                    // focused chip.
                    focused -> ValvorioColors.focusBackground
                    selected -> ValvorioColors.primary
                    else -> ValvorioColors.background
                },
                shape,
            )
            .border(if (focused) 2.dp else 0.dp, if (focused) ValvorioColors.focusRing else Color.Transparent, shape)
            .padding(horizontal = 14.dp, vertical = 8.dp),
    )
}
