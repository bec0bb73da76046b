/*
 * Clears the view model's QR login session when the enclosing DisposableEffect leaves composition
 * or restarts.
 */
package com.valvorio.tv.ui.screens.account

import androidx.compose.runtime.DisposableEffectResult

internal class AuthQrSignInDisposable(
    private val viewModel: AccountViewModel
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.clearQrLoginSession()
    }
}
