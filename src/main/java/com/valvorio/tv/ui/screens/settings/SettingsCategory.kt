package com.valvorio.tv.ui.screens.settings

/**
 * The sections of the settings rail. CATALOGS and ACCOUNT open screens of their own; the others
 * show their page beside the rail.
 */
enum class SettingsCategory {
    ACCOUNT,
    CATALOGS,
    PLAYBACK,
    LAYOUT,
    APPEARANCE,
    INTEGRATION,
    DEBUG,
    ABOUT,
}

/**
 * Where the Integration section stands: its hub lists the integrations.
 */
enum class IntegrationSettingsSection {
    Hub,
    Tmdb,
    MDBList,
    PosterRatings,
    AnimeSkip,
    Gemini,
    Trakt,
}
