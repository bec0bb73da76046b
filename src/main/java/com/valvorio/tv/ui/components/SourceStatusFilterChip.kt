/*
 * Draws a TV filter chip for one source, whose status of success, loading or error sets its
 * colors, borders and an optional spinner. Focus is tracked locally and drives the text and
 * spinner colors. When an unselected, selectable chip gains focus it can call onFocusSelect, so
 * selection can follow focus. Entering the error state plays a one-shot pulse and shake through
 * two Animatables that are read only inside graphicsLayer.
 */
package com.valvorio.tv.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.FilterChip
import androidx.tv.material3.FilterChipDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * status defaults to SUCCESS and onFocusSelect is optional, so callers that only need click
 * selection can omit both.
 */
@Composable
fun SourceStatusFilterChip(
    name: String,
    isSelected: Boolean,
    status: SourceChipStatus = SourceChipStatus.SUCCESS,
    isSelectable: Boolean = true,
    onClick: () -> Unit,
    onFocusSelect: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    var isFocused by remember { mutableStateOf(false) }
    val isError = status == SourceChipStatus.ERROR
    val isLoading = status == SourceChipStatus.LOADING
    // This is only the negation of isError, so LOADING chips use the same container colors as
    // SUCCESS chips.
    val shouldUseNormalColors = !isError
    val shakeOffset = remember { Animatable(0f) }
    val alphaPulse = remember { Animatable(1f) }

    // Brief alpha pulse followed by a horizontal shake when the chip enters the error state.
    LaunchedEffect(isError) {
        // Both values snap back to rest before the check below, so a chip that leaves the error
        // state mid-shake ends at offset 0 and alpha 1 rather than frozen partway.
        shakeOffset.snapTo(0f)
        alphaPulse.snapTo(1f)
        if (!isError) return@LaunchedEffect
        alphaPulse.animateTo(0.9f, tween(120, easing = FastOutSlowInEasing))
        alphaPulse.animateTo(1f, tween(160, easing = FastOutSlowInEasing))
        // The offsets are pixels because they feed translationX. The swing shrinks from 3 to 2
        // before settling, which takes 510 ms after the 280 ms pulse.
        shakeOffset.animateTo(3f, tween(80, easing = FastOutSlowInEasing))
        shakeOffset.animateTo(-3f, tween(110, easing = FastOutSlowInEasing))
        shakeOffset.animateTo(2f, tween(90, easing = FastOutSlowInEasing))
        shakeOffset.animateTo(-2f, tween(90, easing = FastOutSlowInEasing))
        shakeOffset.animateTo(0f, tween(140, easing = FastOutSlowInEasing))
    }

    // Error takes precedence over focus and selection. For example, an unfocused, unselected
    // SUCCESS chip gets TextSecondary, while the same chip focused gets OnSecondary.
    val textColor = when {
        isError -> ValvorioColors.Error
        !isFocused && !isSelected -> ValvorioColors.TextSecondary
        else -> ValvorioColors.OnSecondary
    }

    FilterChip(
        selected = isSelected,
        onClick = { if (isSelectable) onClick() },
        modifier = modifier
            .graphicsLayer {
                // Reading the animated values in the layer block updates each frame without
                // recomposing the chip.
                alpha = alphaPulse.value
                translationX = shakeOffset.value
            }
            .onFocusChanged {
                isFocused = it.isFocused
                // The isSelected value comes from the latest composition. A chip that is already
                // selected or not selectable never fires onFocusSelect, so repeated focus does not
                // re-select it.
                if (it.isFocused && !isSelected && isSelectable) {
                    onFocusSelect?.invoke()
                }
            },
        shape = FilterChipDefaults.shape(shape = RoundedCornerShape(20.dp)),
        colors = FilterChipDefaults.colors(
            containerColor = if (shouldUseNormalColors) ValvorioColors.BackgroundCard else ValvorioColors.Error.copy(alpha = 0.05f),
            contentColor = textColor,
            focusedContainerColor = if (shouldUseNormalColors) ValvorioColors.Secondary else ValvorioColors.Error.copy(alpha = 0.08f),
            focusedContentColor = textColor,
            selectedContainerColor = if (shouldUseNormalColors) ValvorioColors.Secondary else ValvorioColors.Error.copy(alpha = 0.07f),
            selectedContentColor = textColor,
            focusedSelectedContainerColor = if (shouldUseNormalColors) ValvorioColors.Secondary else ValvorioColors.Error.copy(alpha = 0.09f),
            focusedSelectedContentColor = textColor
        ),
        border = FilterChipDefaults.border(
            border = Border(
                border = BorderStroke(1.dp, if (isError) ValvorioColors.Error.copy(alpha = 0.7f) else ValvorioColors.Border),
                shape = RoundedCornerShape(20.dp)
            ),
            focusedBorder = Border(
                border = BorderStroke(2.dp, if (isError) ValvorioColors.Error.copy(alpha = 0.8f) else ValvorioColors.FocusRing),
                shape = RoundedCornerShape(20.dp)
            ),
            selectedBorder = Border(
                border = BorderStroke(1.dp, if (isError) ValvorioColors.Error.copy(alpha = 0.75f) else ValvorioColors.Primary),
                shape = RoundedCornerShape(20.dp)
            ),
            focusedSelectedBorder = Border(
                border = BorderStroke(2.dp, if (isError) ValvorioColors.Error.copy(alpha = 0.8f) else ValvorioColors.FocusRing),
                shape = RoundedCornerShape(20.dp)
            )
        )
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The spinner appears only for LOADING. Its color uses the focus and selection rule
            // from textColor without the error branch, because one status cannot be both loading
            // and error.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(12.dp),
                    strokeWidth = 1.5.dp,
                    color = if (!isFocused && !isSelected) ValvorioColors.TextSecondary else ValvorioColors.OnSecondary
                )
            }
            Text(
                text = name,
                color = textColor,
                style = MaterialTheme.typography.labelLarge
            )
        }
    }
}
