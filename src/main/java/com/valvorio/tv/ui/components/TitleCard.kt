/*
 * A titled horizontal row of cards, and a fixed-size landscape card to put in it. CardRow is
 * generic: the caller draws each item, and the row only spaces the cards 12 dp apart. TitleCard
 * shows an image area over two lines of text and marks focus with a ring and a lighter background;
 * a failed image load shows the placeholder until the image URL changes.
 */
package com.valvorio.tv.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.valvorio.tv.ui.theme.ValvorioColors

/** A titled row of [items], each drawn by [card]. */
@Composable
internal fun <T> CardRow(title: String, items: List<T>, card: @Composable (T) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(title, color = ValvorioColors.textPrimary, style = MaterialTheme.typography.titleMedium)
        // The 48 dp end padding lets the last card scroll clear of the right edge.
        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp), contentPadding = PaddingValues(end = 48.dp)) {
            // Cards are composed by index and carry no keys, so remembered card state follows
            // positions, not items.
            items(items.size) { card(items[it]) }
        }
    }
}

/** A card: its image, or a placeholder while it has none, over its title and [subtitle]. */
@Composable
internal fun TitleCard(title: String, subtitle: String?, image: String?, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    // Keyed on image, so a new URL tries the load again.
    var imageFailed by remember(image) { mutableStateOf(false) }
    val shape = RoundedCornerShape(8.dp)
    // Focus, click, ring and background all sit on the whole 180 dp card, so the ring frames the
    // image and the text together.
    Column(
        modifier = Modifier
            .width(180.dp)
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .border(if (focused) 3.dp else 0.dp, if (focused) ValvorioColors.focusRing else Color.Transparent, shape)
            .clip(shape)
            .background(if (focused) ValvorioColors.focusBackground else ValvorioColors.backgroundCard),
    ) {
        // The image area is 100 dp tall across the card's full width.
        Box(Modifier.fillMaxWidth().height(100.dp)) {
            if (image.isNullOrBlank() || imageFailed) {
                MonochromePosterPlaceholder()
            } else {
                // onError sets imageFailed, so the next composition shows the placeholder.
                AsyncImage(image, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize(), onError = { imageFailed = true })
            }
        }
        // The title is kept to one ellipsized line, so long names don't grow the card.
        Text(title, color = ValvorioColors.textPrimary, style = MaterialTheme.typography.labelLarge, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(start = 8.dp, end = 8.dp, top = 6.dp))
        // A null subtitle draws an empty line, so every card keeps the same height.
        Text(subtitle.orEmpty(), color = ValvorioColors.textSecondary, style = MaterialTheme.typography.labelSmall, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(start = 8.dp, end = 8.dp, bottom = 6.dp))
    }
}
