package com.valvorio.tv.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * Padding comes before height and background, so the 1dp line is drawn inset 4dp from each side
 * rather than edge to edge.
 */
internal val playbackSettingsDividerItem: @Composable LazyItemScope.() -> Unit = {
    val colors = ValvorioColors

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp)
            .height(1.dp)
            .background(colors.border)
    )
}
