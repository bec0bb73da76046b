/*
 * The colour themes offered for the app, each with its display name.
 */
package com.valvorio.tv.domain.model

/**
 * The app's colour themes. The first is the default.
 */
enum class AppTheme(val displayName: String) {
    MIDNIGHT("Midnight"),
    SLATE("Slate"),
    EMERALD("Emerald"),
    AMBER("Amber"),
}
