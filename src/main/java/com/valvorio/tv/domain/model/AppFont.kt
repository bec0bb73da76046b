/*
 * The fonts offered for the app's text, each with its display name.
 */
package com.valvorio.tv.domain.model

/**
 * The app's text fonts. The first is the default.
 */
enum class AppFont(val displayName: String) {
    INTER("Inter"),
    DM_SANS("DM Sans"),
    OPEN_SANS("Open Sans"),
}
