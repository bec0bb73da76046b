/*
 * A plain placeholder that fills the box holding it, for cards whose image is missing or failed to
 * load.
 */
package com.valvorio.tv.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * Fills its box where a poster can't be shown: the card colour with a lighter band.
 */
@Composable
fun MonochromePosterPlaceholder() {
    Box(Modifier.fillMaxSize().background(ValvorioColors.backgroundCard)) {
        // The band spans the full width and 35% of the height, centred, so a 300 dp box gets a 105
        // dp band; white at 6% alpha only lightens the card colour.
        Box(
            Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.35f)
                .align(Alignment.Center)
                .background(Color.White.copy(alpha = 0.06f)),
        )
    }
}
