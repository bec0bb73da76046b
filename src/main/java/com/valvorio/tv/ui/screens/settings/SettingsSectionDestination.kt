/*
 * Whether a settings section is shown in place or navigates elsewhere.
 */
package com.valvorio.tv.ui.screens.settings

enum class SettingsSectionDestination {
    Inline,
    External
}
