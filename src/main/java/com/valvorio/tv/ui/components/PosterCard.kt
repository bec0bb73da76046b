/*
 * A focusable poster card. The Column tracks focus, reads key events and takes clicks, while the
 * inner Box draws the image or placeholder inside a focus ring. Key events are seen before the
 * click: a held select key fires onLongPress once, and the click that follows the release is
 * dropped instead of reaching onClick. imageFailed switches to the placeholder when loading fails
 * and resets when imageUrl changes.
 */
package com.valvorio.tv.ui.components

import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * A title's poster at the size and corner radius the layout settings give, with a ring when
 * focused; where there is no image, the placeholder, with [placeholderTitle] on it when given.
 * A [label] (the Layout page's Poster labels) shows under the poster, in the placeholder title's
 * stead.
 * With [onLongPress], a long press of the select key (its key repeating) calls it instead of
 * [onClick].
 */
@Composable
fun PosterCard(
    title: String,
    imageUrl: String?,
    widthDp: Int,
    heightDp: Int,
    cornerRadiusDp: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    placeholderTitle: String? = title,
    onFocused: () -> Unit = {},
    onLongPress: (() -> Unit)? = null,
    label: String? = null,
) {
    // Drives the ring, copied from onFocusChanged so the Box can draw it.
    var focused by remember { mutableStateOf(false) }
    // Set by the long press; the click that ends it is swallowed.
    var longPressed by remember { mutableStateOf(false) }
    // Keyed on imageUrl, so a new URL gets a fresh load instead of keeping an old failure.
    var imageFailed by remember(imageUrl) { mutableStateOf(false) }
    // Used for both the border and the clip, so the ring follows the rounded corners.
    val shape = RoundedCornerShape(cornerRadiusDp.dp)
    Column(
        modifier = modifier
            .width(widthDp.dp)
            .onFocusChanged {
                focused = it.isFocused
                // Fires on each focus gain, so moving away and back calls it again.
                if (it.isFocused) onFocused()
            }
            .onPreviewKeyEvent { event ->
                val native = event.nativeKeyEvent
                // Both the D-pad centre and the Enter key count as select.
                val select = native.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || native.keyCode == KeyEvent.KEYCODE_ENTER
                // The first press has repeatCount 0 and falls to the else branch; the first
                // repeat, while the key is held, starts the long press. Without onLongPress
                // nothing is consumed here.
                if (onLongPress != null && select && native.action == KeyEvent.ACTION_DOWN && native.repeatCount > 0) {
                    // Later repeats while the key is still held do not call onLongPress again.
                    if (!longPressed) onLongPress()
                    longPressed = true
                    // Consuming the repeats keeps them from reaching clickable.
                    true
                } else {
                    // A new press starts afresh: a release the long press's dialog took never cleared the flag.
                    if (select && native.action == KeyEvent.ACTION_DOWN && native.repeatCount == 0) longPressed = false
                    // Not consumed, so the first press and the release still reach clickable,
                    // which drops the one click after a long press.
                    false
                }
            }
            .clickable { if (longPressed) longPressed = false else onClick() },
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Holds the image area at exactly widthDp by heightDp; the 3 dp focusRing ring appears
        // only while focused.
        Box(
            modifier = Modifier
                .size(width = widthDp.dp, height = heightDp.dp)
                .border(if (focused) 3.dp else 0.dp, if (focused) ValvorioColors.focusRing else Color.Transparent, shape)
                .clip(shape)
                .background(ValvorioColors.backgroundCard),
        ) {
            // A blank URL shows the placeholder without trying a load, as does a failed one.
            if (imageUrl.isNullOrBlank() || imageFailed) {
                MonochromePosterPlaceholder()
                // With a label, the placeholder stays bare and the label shows below; a null
                // placeholderTitle also leaves it bare.
                placeholderTitle?.takeIf { label == null }?.let {
                    Text(
                        text = it,
                        color = ValvorioColors.textPrimary,
                        style = MaterialTheme.typography.labelMedium,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.align(Alignment.Center).padding(8.dp),
                    )
                }
            } else {
                // Crop fills the fixed box and trims edges of a different aspect; onError sets
                // imageFailed, and the placeholder shows on the next composition.
                AsyncImage(
                    model = imageUrl,
                    contentDescription = title,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize(),
                    onError = { imageFailed = true },
                )
            }
        }
        label?.let {
            // Kept to one ellipsized line, since the card's width is fixed at widthDp.
            Text(it, color = ValvorioColors.textPrimary, style = MaterialTheme.typography.labelMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}
