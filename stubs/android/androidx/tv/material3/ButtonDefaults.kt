// Stand-in for androidx.tv:tv-material (not served by Maven Central): the members this app
// calls, handing on to Compose Material 3.
package androidx.tv.material3

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

/** A button's shape. */
class ButtonShape(val shape: Shape)

/** A button's colours, at rest and focused. */
class ButtonColors(
    val containerColor: Color,
    val contentColor: Color,
    val focusedContainerColor: Color,
    val focusedContentColor: Color,
)

object ButtonDefaults {
    fun shape(shape: Shape): ButtonShape = ButtonShape(shape)

    /**
     * Focused colours default to white and black here; tv-material takes them from the theme.
     */
    fun colors(
        containerColor: Color,
        contentColor: Color,
        focusedContainerColor: Color = Color.White,
        focusedContentColor: Color = Color.Black,
    ): ButtonColors = ButtonColors(containerColor, contentColor, focusedContainerColor, focusedContentColor)
}
