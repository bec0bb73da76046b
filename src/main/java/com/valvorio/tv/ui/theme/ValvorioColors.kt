package com.valvorio.tv.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The app's dark TV palette.
 */
object ValvorioColors {
    val background = Color(0xFF0F1014)
    val backgroundCard = Color(0xFF1C1D22)
    val focusBackground = Color(0xFF2E3A52)
    val focusRing = Color(0xFFFFFFFF)
    val primary = Color(0xFF3D7BF5)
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

    // A focused or selected chip: light, under dark text.
    val Secondary = Color(0xFFE3E6EE)
    val Border = Color(0xFF3A3C44)
}
