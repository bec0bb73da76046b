// Stand-in for androidx.tv:tv-material (not served by Maven Central): the members this app
// calls, handing on to Compose Material 3.
package androidx.tv.material3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ButtonDefaults as M3ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: ButtonShape? = null,
    colors: ButtonColors? = null,
    content: @Composable RowScope.() -> Unit,
) {
    // As on a TV, the focused button stands out: light, with a ring, and dark text.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // Focus here only swaps colours and adds a ring. The tv-material Button also scales up when
    // focused by default and has pressed and disabled colours, none of which this stub applies.
    androidx.compose.material3.Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = shape?.shape ?: M3ButtonDefaults.shape,
        colors = when {
            colors != null && focused -> M3ButtonDefaults.buttonColors(containerColor = colors.focusedContainerColor, contentColor = colors.focusedContentColor)
            colors != null -> M3ButtonDefaults.buttonColors(containerColor = colors.containerColor, contentColor = colors.contentColor)
            focused -> M3ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = Color.Black)
            else -> M3ButtonDefaults.buttonColors()
        },
        border = if (focused) BorderStroke(2.dp, Color(0xFF9EC1FF)) else null,
        interactionSource = interactionSource,
        content = content,
    )
}
