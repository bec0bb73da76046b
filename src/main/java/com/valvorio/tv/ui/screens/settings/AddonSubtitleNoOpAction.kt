/*
 * Shared callback that does nothing, used where an action is required.
 */
package com.valvorio.tv.ui.screens.settings

internal object AddonSubtitleNoOpAction : Function0<Unit> {
    override fun invoke() {
    }
}
