/*
 * Exposes the ValvorioColors object through a theme property, so reads through it get the same
 * theme-following colours.
 */
package com.valvorio.tv.ui.theme

/** The app's colours beyond Material's scheme, as screens read them from the theme. */
object ValvorioTheme {
    val extendedColors: ValvorioColors get() = ValvorioColors
}
