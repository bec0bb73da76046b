/*
 * Calling invoke, only from a coroutine, passes the stored flag to setTunnelingEnabled.
 */
package com.valvorio.tv.ui.screens.settings

class SetTunnelingEnabled(
    private val viewModel: PlaybackSettingsViewModel,
    private val enabled: Boolean
) {
    suspend operator fun invoke() {
        viewModel.setTunnelingEnabled(enabled)
    }
}
