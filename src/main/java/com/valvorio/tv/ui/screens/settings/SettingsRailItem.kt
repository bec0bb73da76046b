/*
 * Composable content for one settings rail entry at a list index. It reads the section, marks it
 * selected when its category equals the shared selected category, and wires the button to a
 * SettingsSectionClickAction that changes the shared selection and focus state. The entry's
 * FocusRequester comes from the same category-keyed map that RailLeftKeyHandler uses to bring
 * focus back. A category missing from that map gets a null requester here.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

internal class SettingsRailItem(
    private val items: List<SettingsSectionSpec>,
    private val railFocusRequesters: Map<SettingsCategory, FocusRequester>,
    private val onNavigateToAuthQrSignIn: () -> Unit,
    private val onNavigateToCatalogs: () -> Unit,
    private val selectedCategory: MutableState<SettingsCategory>,
    private val integrationSection: MutableState<IntegrationSettingsSection>,
    private val allowDetailAutofocus: MutableState<Boolean>,
    private val pendingContentFocusCategory: MutableState<SettingsCategory?>,
    private val pendingContentFocusRequestId: MutableLongState
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // items[index] throws for an index outside the list, so index must stay within the list's
        // bounds.
        val section = items[index]
        SettingsRailButton(
            title = section.title,
            selected = selectedCategory.value == section.category,
            onClick = remember(section, onNavigateToAuthQrSignIn, onNavigateToCatalogs, selectedCategory) {
                SettingsSectionClickAction(
                    section = section,
                    onNavigateToAuthQrSignIn = onNavigateToAuthQrSignIn,
                    onNavigateToCatalogs = onNavigateToCatalogs,
                    integrationSection = integrationSection,
                    allowDetailAutofocus = allowDetailAutofocus,
                    selectedCategory = selectedCategory,
                    pendingContentFocusCategory = pendingContentFocusCategory,
                    pendingContentFocusRequestId = pendingContentFocusRequestId
                )
            },
            focusRequester = railFocusRequesters[section.category],
            icon = section.icon,
            rawIconRes = section.rawIconRes
        )
    }
}
