/*
 * Builds Material's typography for the chosen app font. It takes the default type scale and sets
 * one font family on all fifteen styles, keeping their sizes, weights and spacing.
 */
package com.valvorio.tv.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.valvorio.tv.R
import com.valvorio.tv.domain.model.AppFont

/** Material's type scale set in [font]. */
fun valvorioTypography(font: AppFont): Typography {
    // Each family holds a single Font from one variable font file, and the when must name every
    // AppFont.
    val family = FontFamily(
        Font(
            when (font) {
                AppFont.INTER -> R.font.inter_variable
                AppFont.DM_SANS -> R.font.dm_sans_variable
                AppFont.OPEN_SANS -> R.font.opensans_variable
            },
        ),
    )
    // Material's defaults supply everything but the font family.
    val base = Typography()
    return Typography(
        displayLarge = base.displayLarge.copy(fontFamily = family),
        displayMedium = base.displayMedium.copy(fontFamily = family),
        displaySmall = base.displaySmall.copy(fontFamily = family),
        headlineLarge = base.headlineLarge.copy(fontFamily = family),
        headlineMedium = base.headlineMedium.copy(fontFamily = family),
        headlineSmall = base.headlineSmall.copy(fontFamily = family),
        titleLarge = base.titleLarge.copy(fontFamily = family),
        titleMedium = base.titleMedium.copy(fontFamily = family),
        titleSmall = base.titleSmall.copy(fontFamily = family),
        bodyLarge = base.bodyLarge.copy(fontFamily = family),
        bodyMedium = base.bodyMedium.copy(fontFamily = family),
        bodySmall = base.bodySmall.copy(fontFamily = family),
        labelLarge = base.labelLarge.copy(fontFamily = family),
        labelMedium = base.labelMedium.copy(fontFamily = family),
        labelSmall = base.labelSmall.copy(fontFamily = family),
    )
}
