/*
 * Holds the app's colours in one object. The five that change with the theme live in a palette
 * held as Compose state; the rest are fixed. applyTheme swaps the palette, and any composition
 * that read a themed getter is redrawn. The capitalised names are aliases of the same values.
 */
package com.valvorio.tv.ui.theme

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import com.valvorio.tv.domain.model.AppTheme

/**
 * The app's dark TV palette, in the colours of the chosen theme. Screens read these while they
 * compose, so a theme change redraws them at once.
 */
object ValvorioColors {
    /**
     * Starts with the first AppTheme entry until applyTheme is called. As snapshot state, it is
     * observed by whatever composes with it.
     */
    private var palette by mutableStateOf(paletteOf(AppTheme.entries.first()))

    fun applyTheme(theme: AppTheme) {
        palette = paletteOf(theme)
    }

    /**
     * These getters read the palette on each access; the plain vals below are fixed at creation
     * and ignore the theme.
     */
    val background get() = palette.background
    val backgroundCard get() = palette.backgroundCard
    val focusBackground get() = palette.focusBackground
    val focusRing = Color(0xFFFFFFFF)
    val primary get() = palette.primary
    val border get() = palette.border
    val onSecondary = Color(0xFF101114)
    val Error = Color(0xFFFF6B6B)
    val textPrimary = Color(0xFFF2F2F2)
    val textSecondary = Color(0xFFB3B3B8)
    val textTertiary = Color(0xFF808088)

    // The same colours under the capitalised names some screens use. Their getters are renamed,
    // or they would clash on the JVM with the lower-case ones.
    @get:JvmName("getTextPrimaryColor")
    val TextPrimary get() = textPrimary

    @get:JvmName("getTextSecondaryColor")
    val TextSecondary get() = textSecondary

    @get:JvmName("getTextTertiaryColor")
    val TextTertiary get() = textTertiary

    @get:JvmName("getBackgroundCardColor")
    val BackgroundCard get() = backgroundCard

    @get:JvmName("getFocusRingColor")
    val FocusRing get() = focusRing

    @get:JvmName("getPrimaryColor")
    val Primary get() = primary

    @get:JvmName("getOnSecondaryColor")
    val OnSecondary get() = onSecondary

    @get:JvmName("getBorderColor")
    val Border get() = border

    // A focused or selected chip: light, under dark text.
    val Secondary = Color(0xFFE3E6EE)

    // A focused light button turns to the theme's colour, under white text.
    val SecondaryVariant get() = primary
    val OnSecondaryVariant = Color(0xFFFFFFFF)

    // A panel raised above the page.
    val backgroundElevated get() = backgroundCard
}

/** The colours that change with the theme. */
internal data class ValvorioPalette(
    val background: Color,
    val backgroundCard: Color,
    val focusBackground: Color,
    val primary: Color,
    val border: Color,
)

/**
 * The when covers every AppTheme, so a new theme won't compile without its row. Each row gives
 * background, card, focus, primary and border, in that positional order.
 */
internal fun paletteOf(theme: AppTheme): ValvorioPalette = when (theme) {
    AppTheme.MIDNIGHT -> ValvorioPalette(Color(0xFF0F1014), Color(0xFF1C1D22), Color(0xFF2E3A52), Color(0xFF3D7BF5), Color(0xFF2C2D33))
    AppTheme.SLATE -> ValvorioPalette(Color(0xFF181C24), Color(0xFF262C38), Color(0xFF3D4759), Color(0xFF8AA4C8), Color(0xFF384052))
    AppTheme.EMERALD -> ValvorioPalette(Color(0xFF0B1C15), Color(0xFF143024), Color(0xFF1F5A40), Color(0xFF2FBF71), Color(0xFF24402F))
    AppTheme.AMBER -> ValvorioPalette(Color(0xFF1C150B), Color(0xFF2E2314), Color(0xFF5A431C), Color(0xFFF2A93B), Color(0xFF443621))
}
