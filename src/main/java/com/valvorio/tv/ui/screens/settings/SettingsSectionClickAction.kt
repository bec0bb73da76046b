/*
 * Click action for a settings rail entry. External sections only call a navigation callback:
 * account opens QR sign-in, catalogs opens catalogs, and any other category does nothing. Inline
 * sections instead select the category and queue a focus request for its content.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class SettingsSectionClickAction(
    private val section: SettingsSectionSpec,
    private val onNavigateToAuthQrSignIn: () -> Unit,
    private val onNavigateToCatalogs: () -> Unit,
    private val integrationSection: MutableState<IntegrationSettingsSection>,
    private val allowDetailAutofocus: MutableState<Boolean>,
    private val selectedCategory: MutableState<SettingsCategory>,
    private val pendingContentFocusCategory: MutableState<SettingsCategory?>,
    private val pendingContentFocusRequestId: MutableLongState
) : () -> Unit {
    override fun invoke() {
        if (section.destination == SettingsSectionDestination.External) {
            when (section.category) {
                SettingsCategory.ACCOUNT -> onNavigateToAuthQrSignIn()
                SettingsCategory.CATALOGS -> onNavigateToCatalogs()
                else -> Unit
            }
        } else {
            if (section.category == SettingsCategory.INTEGRATION) {
                // Selecting the integration section always resets its sub-page to the hub.
                integrationSection.value = IntegrationSettingsSection.Hub
            }
            allowDetailAutofocus.value = true
            selectedCategory.value = section.category
            pendingContentFocusCategory.value = section.category
            // Bumping the id makes each click a new request, even when the same category is
            // clicked twice and the pending category does not change.
            pendingContentFocusRequestId.longValue += 1L
        }
    }
}
