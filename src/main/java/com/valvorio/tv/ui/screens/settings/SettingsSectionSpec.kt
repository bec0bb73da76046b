/*
 * One settings rail entry: its category, texts, optional vector or raw-resource icon, and
 * destination.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.compose.ui.graphics.vector.ImageVector

data class SettingsSectionSpec(
    val category: SettingsCategory,
    val title: String,
    val icon: ImageVector? = null,
    val rawIconRes: Int? = null,
    val subtitle: String,
    val destination: SettingsSectionDestination
)
