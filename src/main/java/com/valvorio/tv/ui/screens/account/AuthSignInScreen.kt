/*
 * Draws a full-screen sign-in prompt for TV: a centered card with a title, an explanatory message
 * and one button that hands off to QR sign-in through onNavigateToQrSignIn. Every callback
 * defaults to an empty lambda, so the screen can be shown without any navigation wiring. The
 * system back key goes to onBackPress rather than the default back behaviour. All text comes from
 * string resources, so it follows the device locale.
 */
package com.valvorio.tv.ui.screens.account

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import com.valvorio.tv.R
import com.valvorio.tv.ui.theme.ValvorioColors

@Composable
fun AuthSignInScreen(
    onBackPress: () -> Unit = {},
    onNavigateToQrSignIn: () -> Unit = {},
    onSuccess: () -> Unit = {}
) {
    // BackHandler is enabled by default, so while this screen is composed the back press is
    // consumed here. With the default no-op callback, pressing back does nothing at all.
    BackHandler(onBack = onBackPress)

    // This outer box fills the screen with the base background and centers the card both
    // vertically and horizontally.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ValvorioColors.background),
        contentAlignment = Alignment.Center
    ) {
        // The card is half the screen width. The background is applied before the padding, so the
        // rounded elevated surface also covers the 32dp inner margin.
        Column(
            modifier = Modifier
                .fillMaxWidth(0.5f)
                .background(ValvorioColors.backgroundElevated, RoundedCornerShape(20.dp))
                .padding(32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            androidx.tv.material3.Text(
                text = stringResource(R.string.auth_signin_title),
                style = androidx.tv.material3.MaterialTheme.typography.headlineSmall,
                color = ValvorioColors.TextPrimary,
                fontWeight = FontWeight.SemiBold
            )

            // There is a 10dp gap between the title and the message, and a wider 22dp gap before
            // the button separates the action from the text.
            Spacer(modifier = Modifier.height(10.dp))
            androidx.tv.material3.Text(
                text = stringResource(R.string.auth_signin_tv_disabled),
                style = androidx.tv.material3.MaterialTheme.typography.bodyMedium,
                color = ValvorioColors.TextSecondary,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(22.dp))

            // RoundedCornerShape(50) means a 50 percent corner radius, which gives a pill shape.
            // The focused colors switch to the SecondaryVariant pair when D-pad focus lands on the
            // button.
            Button(
                onClick = onNavigateToQrSignIn,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.colors(
                    containerColor = ValvorioColors.Secondary,
                    contentColor = ValvorioColors.OnSecondary,
                    focusedContainerColor = ValvorioColors.SecondaryVariant,
                    focusedContentColor = ValvorioColors.OnSecondaryVariant
                ),
                shape = ButtonDefaults.shape(shape = RoundedCornerShape(50)),
                content = AuthSignInScreenBlocks.getQrButtonContent(),
            )

        }
    }
}
