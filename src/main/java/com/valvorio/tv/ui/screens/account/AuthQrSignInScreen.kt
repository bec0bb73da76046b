/*
 * Drives the QR sign-in page from AccountViewModel's state. Entering the screen starts a QR login,
 * the view model polls it, and each new state is redrawn. The when block picks one of three views
 * (the error, a generating message or the code itself), and a watcher on authState calls
 * onSignedIn once a full account appears. qrImage turns the session URL into a bitmap with one
 * pixel per module, which the Image scales up without smoothing.
 */
package com.valvorio.tv.ui.screens.account

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.valvorio.tv.R
import com.valvorio.tv.core.auth.QrLoginStatus
import com.valvorio.tv.domain.model.AuthState
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * Signs in with a QR login session: shows its address as a QR code, its code and the address, polls it, and closes once the
 * session is approved and the account signed in. Leaving the page clears the session.
 */
@Composable
fun AuthQrSignInScreen(onSignedIn: () -> Unit, viewModel: AccountViewModel = viewModel()) {
    val state by viewModel.uiState.collectAsState()
    // Keyed on Unit, so it starts one session per entry into composition and not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.startQrLogin() }
    // Keyed on Unit, so it is set up once on entry and disposed only when the screen leaves
    // composition.
    DisposableEffect(Unit) { AuthQrSignInDisposable(viewModel) }
    // Re-runs on every auth state change, and fires at once if the account is already signed in
    // when the screen opens.
    LaunchedEffect(state.authState) { if (state.authState is AuthState.FullAccount) onSignedIn() }
    Column(Modifier.fillMaxSize().padding(horizontal = 48.dp, vertical = 32.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(stringResource(R.string.auth_qr_title), color = ValvorioColors.textPrimary, style = MaterialTheme.typography.headlineMedium)
        Text(stringResource(R.string.auth_qr_scan_instruction), color = ValvorioColors.textSecondary)
        val session = state.qrLogin
        // An error takes priority over a session, so a poll that fails part-way replaces the QR
        // code with the error text.
        when {
            state.qrError != null -> Text(stringResource(R.string.auth_qr_unavailable) + ": " + state.qrError, color = ValvorioColors.Error)
            session == null -> Text(stringResource(R.string.auth_qr_generating), color = ValvorioColors.textSecondary)
            else -> {
                // remember(session.url) re-encodes only when the URL changes, not on every status
                // update; FilterQuality.None keeps module edges sharp when the small bitmap is
                // stretched to 160dp.
                Image(
                    remember(session.url) { qrImage(session.url) },
                    stringResource(R.string.auth_qr_code_label),
                    Modifier.size(160.dp),
                    filterQuality = FilterQuality.None,
                )
                Text(stringResource(R.string.auth_qr_code_display, session.code), color = ValvorioColors.textPrimary, style = MaterialTheme.typography.headlineSmall)
                Text(session.url, color = ValvorioColors.textPrimary)
                // A null or PENDING status both show the pending text; only APPROVED and EXPIRED
                // have texts of their own.
                Text(
                    stringResource(
                        when (state.qrStatus) {
                            QrLoginStatus.APPROVED -> R.string.qr_login_approved
                            QrLoginStatus.EXPIRED -> R.string.qr_login_expired
                            else -> R.string.qr_login_pending
                        },
                    ),
                    color = ValvorioColors.textSecondary,
                )
            }
        }
        // Refreshing calls startQrLogin again, which cancels the running poll before starting a
        // new session.
        Button(onClick = viewModel::startQrLogin) { Text(stringResource(R.string.auth_qr_refresh)) }
    }
}

/** [text] as a QR code, a pixel a module, dark on white within its quiet zone. */
private fun qrImage(text: String): ImageBitmap {
    // A width and height of 0 let ZXing use its minimum size with the default 4-module quiet zone,
    // so a 21-module code becomes a 29 by 29 bitmap.
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0)
    val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    for (x in 0 until matrix.width) for (y in 0 until matrix.height) bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
    return bitmap.asImageBitmap()
}
