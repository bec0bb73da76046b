// Stand-in for androidx.tv:tv-material (not served by Maven Central): the members this app
// calls, handing on to Compose Material 3.
package androidx.tv.material3

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

class CardShape internal constructor(val shape: Shape)

class CardColors internal constructor(val containerColor: Color, val focusedContainerColor: Color)

class CardBorder internal constructor(val focusedBorder: Border)

class CardScale internal constructor(val focusedScale: Float)

object CardDefaults {
    fun shape(shape: Shape) = CardShape(shape)

    fun colors(containerColor: Color, focusedContainerColor: Color) = CardColors(containerColor, focusedContainerColor)

    fun border(focusedBorder: Border) = CardBorder(focusedBorder)

    fun scale(focusedScale: Float) = CardScale(focusedScale)
}

/** A clickable card: focused, it takes its focused colour and border and grows by its scale. */
@Composable
fun Card(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: CardShape,
    colors: CardColors,
    border: CardBorder,
    scale: CardScale,
    content: @Composable ColumnScope.() -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // Only focus is read here. tv-material's Card also has a long-click handler, pressed scale and
    // colours, a glow, and defaults for shape, colours, border and scale.
    Surface(
        onClick = onClick,
        modifier = modifier.scale(if (focused) scale.focusedScale else 1f),
        shape = shape.shape,
        color = if (focused) colors.focusedContainerColor else colors.containerColor,
        border = if (focused) border.focusedBorder.border else null,
        interactionSource = interactionSource,
    ) {
        Column(content = content)
    }
}
