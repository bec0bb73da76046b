// Stand-in for androidx.tv:tv-material (not served by Maven Central): the members this app
// calls, handing on to Compose Material 3.
package androidx.tv.material3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * The shape is kept but never drawn, because each border here follows its surface's shape.
 * tv-material draws a Border in its own shape and with an inset, which this class lacks.
 */
class Border(val border: BorderStroke, val shape: Shape)

class SelectableChipShape internal constructor(val shape: Shape)

class SelectableChipColors internal constructor(
    val containerColor: Color,
    val contentColor: Color,
    val focusedContainerColor: Color,
    val focusedContentColor: Color,
    val selectedContainerColor: Color,
    val selectedContentColor: Color,
    val focusedSelectedContainerColor: Color,
    val focusedSelectedContentColor: Color,
)

class SelectableChipBorder internal constructor(
    val border: Border,
    val focusedBorder: Border,
    val selectedBorder: Border,
    val focusedSelectedBorder: Border,
)

object FilterChipDefaults {
    fun shape(shape: Shape) = SelectableChipShape(shape)

    fun colors(
        containerColor: Color,
        contentColor: Color,
        focusedContainerColor: Color,
        focusedContentColor: Color,
        selectedContainerColor: Color,
        selectedContentColor: Color,
        focusedSelectedContainerColor: Color,
        focusedSelectedContentColor: Color,
    ) = SelectableChipColors(
        containerColor, contentColor, focusedContainerColor, focusedContentColor,
        selectedContainerColor, selectedContentColor, focusedSelectedContainerColor, focusedSelectedContentColor,
    )

    fun border(border: Border, focusedBorder: Border, selectedBorder: Border, focusedSelectedBorder: Border) =
        SelectableChipBorder(border, focusedBorder, selectedBorder, focusedSelectedBorder)
}

/** A chip that is on or off: its colours and border follow focus and selection. */
@Composable
fun FilterChip(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: SelectableChipShape,
    colors: SelectableChipColors,
    border: SelectableChipBorder,
    content: @Composable () -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val (container, contentColor, chipBorder) = when {
        focused && selected -> Triple(colors.focusedSelectedContainerColor, colors.focusedSelectedContentColor, border.focusedSelectedBorder)
        focused -> Triple(colors.focusedContainerColor, colors.focusedContentColor, border.focusedBorder)
        selected -> Triple(colors.selectedContainerColor, colors.selectedContentColor, border.selectedBorder)
        else -> Triple(colors.containerColor, colors.contentColor, border.border)
    }
    // tv-material's FilterChip also takes an enabled flag, leading and trailing icons, pressed and
    // disabled colours and a focus scale, none of which exist here.
    Surface(
        selected = selected,
        onClick = onClick,
        modifier = modifier,
        shape = shape.shape,
        color = container,
        contentColor = contentColor,
        border = chipBorder.border,
        interactionSource = interactionSource,
    ) {
        Box(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) { content() }
    }
}
