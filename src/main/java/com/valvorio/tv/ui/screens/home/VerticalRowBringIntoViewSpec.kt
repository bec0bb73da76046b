/*
 * Reuses the default scroll animation but scrolls so the target's leading edge sits topInsetPx
 * from the container's top.
 */
package com.valvorio.tv.ui.screens.home

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.foundation.gestures.BringIntoViewSpec

internal class VerticalRowBringIntoViewSpec(
    defaultBringIntoViewSpec: BringIntoViewSpec,
    private val topInsetPx: Float
) : BringIntoViewSpec {
    @Suppress("DEPRECATION")
    override val scrollAnimationSpec: AnimationSpec<Float> = defaultBringIntoViewSpec.scrollAnimationSpec

    /**
     * Size and containerSize are ignored. For example, offset 300 with an inset of 48 scrolls by
     * 252, and offset 0 scrolls by -48.
     */
    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
        // Align the focused row's leading edge with the top inset.
        return offset - topInsetPx
    }
}
