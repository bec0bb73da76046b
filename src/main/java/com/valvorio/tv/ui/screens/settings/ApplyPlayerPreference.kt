/*
 * Hands the chosen player preference to the view model from a coroutine.
 */
package com.valvorio.tv.ui.screens.settings

import com.valvorio.tv.data.local.PlayerPreference

suspend fun applyPlayerPreference(model: PlaybackSettingsViewModel, preference: PlayerPreference) {
    model.setPlayerPreference(preference)
}
