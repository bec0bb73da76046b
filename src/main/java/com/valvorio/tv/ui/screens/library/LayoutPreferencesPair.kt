/*
 * Packs card width and corner radius into the pair applyLayoutPreferences reads.
 */
package com.valvorio.tv.ui.screens.library

internal fun layoutPreferencesPair(
    posterCardWidthDp: Int,
    posterCardCornerRadiusDp: Int
): Pair<Int, Int> = posterCardWidthDp to posterCardCornerRadiusDp
