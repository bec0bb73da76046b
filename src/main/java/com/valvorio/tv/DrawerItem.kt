package com.valvorio.tv

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Describes one drawer entry: a route, a label, and an optional drawable or vector icon.
 */
data class DrawerItem(
    val route: String,
    val label: String,
    @DrawableRes val iconRes: Int? = null,
    val icon: ImageVector? = null,
)
