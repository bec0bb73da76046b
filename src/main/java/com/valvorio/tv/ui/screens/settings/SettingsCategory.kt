package com.valvorio.tv.ui.screens.settings

/**
 * The sections of the settings rail. CATALOGS and ACCOUNT open screens of their own.
 */
enum class SettingsCategory {
    ACCOUNT,
    CATALOGS,
    INTEGRATION,
    ABOUT,
}

/**
 * Where the Integration section stands: its hub lists the integrations.
 */
enum class IntegrationSettingsSection {
    Hub,
}
