/*
 * Passes the regex text unchanged, without compiling or checking it, to the view model's setter.
 */
package com.valvorio.tv.ui.screens.settings

internal suspend fun PlaybackSettingsViewModel.saveStreamAutoPlayRegex(regex: String) {
    setStreamAutoPlayRegex(regex)
}
