package com.valvorio.tv.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.R
import com.valvorio.tv.ui.components.requestFocusWhenLaidOut
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * The settings rail; each section opens inline or, for external ones, its own screen.
 */
@Composable
fun SettingsScreen(
    onNavigateToAuthQrSignIn: () -> Unit = {},
    onNavigateToCatalogs: () -> Unit,
) {
    val debugSettings by viewModel<DebugSettingsViewModel>().uiState.collectAsState()
    val sections = listOfNotNull(
        SettingsSectionSpec(
            category = SettingsCategory.ACCOUNT,
            title = stringResource(R.string.settings_account),
            subtitle = stringResource(R.string.settings_account_subtitle),
            destination = SettingsSectionDestination.External,
        ).takeIf { debugSettings.accountTabEnabled },
        SettingsSectionSpec(
            category = SettingsCategory.CATALOGS,
            title = stringResource(R.string.settings_catalogs),
            subtitle = stringResource(R.string.settings_catalogs_subtitle),
            destination = SettingsSectionDestination.External,
        ),
        SettingsSectionSpec(
            category = SettingsCategory.PLAYBACK,
            title = stringResource(R.string.settings_playback),
            subtitle = stringResource(R.string.settings_playback_subtitle),
            destination = SettingsSectionDestination.Inline,
        ),
        SettingsSectionSpec(
            category = SettingsCategory.LAYOUT,
            title = stringResource(R.string.settings_layout),
            subtitle = stringResource(R.string.settings_layout_subtitle),
            destination = SettingsSectionDestination.Inline,
        ),
        SettingsSectionSpec(
            category = SettingsCategory.APPEARANCE,
            title = stringResource(R.string.appearance_title),
            subtitle = stringResource(R.string.appearance_subtitle),
            destination = SettingsSectionDestination.Inline,
        ),
        SettingsSectionSpec(
            category = SettingsCategory.INTEGRATION,
            title = stringResource(R.string.settings_integration),
            subtitle = stringResource(R.string.settings_integrations_section_subtitle),
            destination = SettingsSectionDestination.Inline,
        ),
        SettingsSectionSpec(
            category = SettingsCategory.DEBUG,
            title = stringResource(R.string.settings_debug),
            subtitle = stringResource(R.string.settings_debug_subtitle),
            destination = SettingsSectionDestination.Inline,
        ),
        SettingsSectionSpec(
            category = SettingsCategory.ABOUT,
            title = stringResource(R.string.about_title),
            subtitle = stringResource(R.string.settings_about_subtitle),
            destination = SettingsSectionDestination.Inline,
        ),
    )
    val selectedCategory = remember { mutableStateOf(sections.first().category) }
    val integrationSection = remember { mutableStateOf(IntegrationSettingsSection.Hub) }
    val allowDetailAutofocus = remember { mutableStateOf(false) }
    val pendingContentFocusCategory = remember { mutableStateOf<SettingsCategory?>(null) }
    val pendingContentFocusRequestId = remember { mutableLongStateOf(0L) }
    val railFocusRequesters = remember { SettingsCategory.entries.associateWith { FocusRequester() } }
    val railItem = SettingsRailItem(
        items = sections,
        railFocusRequesters = railFocusRequesters,
        onNavigateToAuthQrSignIn = onNavigateToAuthQrSignIn,
        onNavigateToCatalogs = onNavigateToCatalogs,
        selectedCategory = selectedCategory,
        integrationSection = integrationSection,
        allowDetailAutofocus = allowDetailAutofocus,
        pendingContentFocusCategory = pendingContentFocusCategory,
        pendingContentFocusRequestId = pendingContentFocusRequestId,
    )
    val focusManager = LocalFocusManager.current
    val railContainerFocusRequester = remember { FocusRequester() }
    val contentFocusRequester = remember { FocusRequester() }
    Row(Modifier.fillMaxWidth().padding(horizontal = 48.dp, vertical = 32.dp)) {
        LazyColumn(
            modifier = Modifier
                .width(320.dp)
                .fillMaxHeight()
                .focusRequester(railContainerFocusRequester)
                .onPreviewKeyEvent(DetailAutofocusRightKeyHandler(allowDetailAutofocus)),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            items(sections.size) { index -> with(railItem) { invoke(index) } }
        }
        Column(
            modifier = Modifier
                .padding(start = 32.dp)
                .weight(1f)
                .fillMaxHeight()
                .onPreviewKeyEvent(
                    RailLeftKeyHandler(focusManager, railFocusRequesters, this, allowDetailAutofocus, selectedCategory, railContainerFocusRequester),
                ),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            sections.firstOrNull { it.category == selectedCategory.value }?.let {
                Text(it.subtitle, color = ValvorioColors.textSecondary, style = MaterialTheme.typography.bodyMedium)
            }
            when (selectedCategory.value) {
                SettingsCategory.PLAYBACK -> PlaybackSettingsContent(contentFocusRequester)
                SettingsCategory.LAYOUT -> LayoutSettingsContent(contentFocusRequester)
                SettingsCategory.APPEARANCE -> ThemeSettingsContent(contentFocusRequester)
                SettingsCategory.INTEGRATION -> IntegrationSettingsContent(contentFocusRequester, integrationSection)
                SettingsCategory.DEBUG -> DebugSettingsContent(contentFocusRequester)
                SettingsCategory.ABOUT -> AboutSettingsContent(contentFocusRequester)
                else -> Unit
            }
        }
    }
    // A section chosen on the rail takes focus once its page is laid out, unless Left has since
    // brought focus back to the rail.
    LaunchedEffect(pendingContentFocusRequestId.longValue) {
        val category = pendingContentFocusCategory.value ?: return@LaunchedEffect
        contentFocusRequester.requestFocusWhenLaidOut { allowDetailAutofocus.value && selectedCategory.value == category }
        pendingContentFocusCategory.value = null
    }
}

@Composable
internal fun SettingsRailButton(
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
    focusRequester: FocusRequester?,
    icon: ImageVector?,
    rawIconRes: Int?,
) {
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(12.dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .background(
                when {
                    focused -> ValvorioColors.focusBackground
                    selected -> ValvorioColors.backgroundCard
                    else -> Color.Transparent
                },
                shape,
            )
            .border(if (focused) 2.dp else 0.dp, if (focused) ValvorioColors.focusRing else Color.Transparent, shape)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        icon?.let {
            Icon(it, contentDescription = null, modifier = Modifier.size(20.dp), tint = ValvorioColors.textPrimary)
            Spacer(Modifier.width(12.dp))
        }
        Text(title, color = ValvorioColors.textPrimary, style = MaterialTheme.typography.titleMedium)
    }
}
