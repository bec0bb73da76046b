/*
 * Names the three Home layouts, with the default listed last, not first.
 */
package com.valvorio.tv.domain.model

/**
 * How Home and the sidebar are laid out. MODERN, the default, has the collapsing sidebar; the
 * others have the drawer that opens on Left and closes on Right.
 */
enum class HomeLayout {
    CLASSIC,
    GRID,
    MODERN,
}
