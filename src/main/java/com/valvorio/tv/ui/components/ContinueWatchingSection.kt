/*
 * Draws a "continue watching" row of cards under a header, plus an options dialog that opens when
 * the select key is held on a card. ContinueWatchingSection keeps one FocusRequester per index and
 * remembers which card last had focus. It moves focus when the caller passes a new
 * focusedItemIndex, or after an item is removed through the dialog. Each ContinueWatchingCard
 * turns its item into an image URL, title lines, a badge and a progress bar, and reports a held
 * select key through onLongPress, which sets the section's optionsItem. The dialog's action
 * lambdas, built by the section, run the caller's callback and then clear optionsItem to close it.
 */
package com.valvorio.tv.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Button
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Card
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.valvorio.tv.R
import com.valvorio.tv.domain.model.WatchProgress
import com.valvorio.tv.ui.screens.home.ContinueWatchingItem
import com.valvorio.tv.ui.screens.home.NextUpInfo
import com.valvorio.tv.ui.theme.ValvorioColors
import com.valvorio.tv.ui.theme.ValvorioTheme
import java.util.concurrent.TimeUnit
import androidx.compose.runtime.withFrameNanos

private val CwCardShape = RoundedCornerShape(12.dp)
/**
 * Only the top corners are rounded, so the artwork follows the card's rounded top edge while its
 * bottom stays square.
 */
private val CwClipShape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
private val BadgeShape = RoundedCornerShape(4.dp)

@Composable
fun ContinueWatchingSection(
    items: List<ContinueWatchingItem>,
    onItemClick: (ContinueWatchingItem) -> Unit,
    onDetailsClick: (ContinueWatchingItem) -> Unit = onItemClick,
    onRemoveItem: (ContinueWatchingItem) -> Unit,
    onMarkAsWatched: (ContinueWatchingItem) -> Unit = {},
    onCheckIn: ((ContinueWatchingItem) -> Unit)? = null,
    onManageLists: ((ContinueWatchingItem) -> Unit)? = null,
    onStartFromBeginning: (ContinueWatchingItem) -> Unit = {},
    modifier: Modifier = Modifier,
    focusedItemIndex: Int = -1,
    onItemFocused: (Int) -> Unit = {},
    showUnairedBadge: Boolean = true
) {
    // With no items, nothing is emitted at all, including the header. That is why every
    // focusRequesters lookup below can rely on index 0 existing.
    if (items.isEmpty()) return

    // The requesters are keyed on the count only. If the list changes but keeps its size, the old
    // requesters stay and are reused by index. If the size changes, a new list is built, and any
    // focus request still holding the old list loses its target.
    val focusRequesters = remember(items.size) {
        List(items.size) { FocusRequester() }
    }
    // Holds the index of the card that last gained focus. The focus restorer uses it, and so does
    // the removal logic, which picks the card to focus next from it.
    var lastFocusedIndex by remember { mutableIntStateOf(-1) }
    // Records the index this section last managed to focus. The focusedItemIndex effect checks it
    // so that it does not request the same card again.
    var lastRequestedFocusIndex by remember { mutableIntStateOf(-1) }
    // Set only by the dialog's remove action. The effect at the end of the function consumes it
    // and resets it to null.
    var pendingFocusIndex by remember { mutableStateOf<Int?>(null) }
    // The dialog is shown whenever this is non-null. A long press on a card sets it, and every
    // dialog action clears it.
    var optionsItem by remember { mutableStateOf<ContinueWatchingItem?>(null) }
    val listState = rememberLazyListState()

    // Restarts each time the caller changes focusedItemIndex. An out-of-range value, such as the
    // default -1, requests nothing and clears lastRequestedFocusIndex, so a later request for any
    // index is honoured again.
    LaunchedEffect(focusedItemIndex) {
        if (focusedItemIndex in items.indices) {
            // For example, if the removal effect has just focused index 3 and focusedItemIndex
            // then becomes 3, no second request is made.
            if (lastRequestedFocusIndex == focusedItemIndex) return@LaunchedEffect
            var didFocus = false
            // Give the row a few frames to attach the requested item before giving up
            for (attempt in 0 until 3) {
                withFrameNanos { }
                // requestFocus throws while its requester is not yet attached to a composed card,
                // and runCatching turns that into a failed attempt. A card the LazyRow has not
                // composed therefore fails all three tries, and nothing is recorded.
                didFocus = runCatching { focusRequesters[focusedItemIndex].requestFocus() }.isSuccess
                if (didFocus) break
            }
            if (didFocus) {
                lastRequestedFocusIndex = focusedItemIndex
            }
        } else {
            lastRequestedFocusIndex = -1
        }
    }

    // When focus enters the row from elsewhere, it goes to the last focused card. It goes to card
    // 0 if no card has been focused yet or the index is out of range, for example index 6 after
    // the list shrank to 4 items.
    val focusRestorer = remember(lastFocusedIndex, focusRequesters) {
        val safeFocusIndex = if (lastFocusedIndex in focusRequesters.indices) lastFocusedIndex else 0
        focusRequesters.getOrElse(safeFocusIndex) { FocusRequester.Default }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 48.dp, end = 48.dp, bottom = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.continue_watching),
                color = ValvorioColors.textPrimary,
                style = MaterialTheme.typography.headlineMedium
            )
        }

        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .focusRestorer(focusRestorer),
            state = listState,
            contentPadding = PaddingValues(horizontal = 48.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Keys must be unique within the row, because LazyRow rejects a key it has already
            // used. They combine kind, content id, video id, season and episode. For InProgress, a
            // null season or episode becomes -1: content "a", video "b" with neither gives
            // "cw_a_b_-1_-1".
            itemsIndexed(
                items = items,
                key = { _, progress ->
                    when (progress) {
                        is ContinueWatchingItem.InProgress ->
                            "cw_${progress.progress.contentId}_${progress.progress.videoId}_${progress.progress.season ?: -1}_${progress.progress.episode ?: -1}"
                        is ContinueWatchingItem.NextUp ->
                            "nextup_${progress.info.contentId}_${progress.info.videoId}_${progress.info.season}_${progress.info.episode}"
                    }
                }
            ) { index, item ->
                ContinueWatchingCard(
                    item = item,
                    onClick = {
                        onItemClick(item)
                    },
                    onLongPress = {
                        optionsItem = item
                    },
                    modifier = Modifier
                        .focusRequester(focusRequesters[index])
                        .onFocusChanged { state ->
                            if (state.isFocused) {
                                // The index comes from the itemsIndexed slot, so after a removal
                                // it refers to the new position, not the card's old one.
                                lastFocusedIndex = index
                                onItemFocused(index)
                            }
                        },
                    cardWidth = 288.dp,
                    imageHeight = 162.dp,
                    showUnairedBadge = showUnairedBadge
                )
            }
        }
    }

    // Every action lambda built below calls the caller's callback and then clears optionsItem.
    // Dismissing the dialog only clears it.
    optionsItem?.let { item ->
        ContinueWatchingOptionsDialog(
            item = item,
            onDismiss = { optionsItem = null },
            onRemove = {
                val nextFocusIndex = when {
                    // The focus target comes from lastFocusedIndex, not from the removed item, and
                    // is capped at the new last index. With 5 items: last focus 4 gives min(4, 3)
                    // = 3, the new last card; last focus 1 gives 1, the card that slides into that
                    // slot. With one item, or with last focus -1, nothing is focused, because -1
                    // fails the range check in the effect below.
                    items.size <= 1 -> null
                    else -> minOf(lastFocusedIndex, items.size - 2)
                }
                pendingFocusIndex = nextFocusIndex
                onRemoveItem(item)
                optionsItem = null
            },
            onMarkAsWatched = {
                onMarkAsWatched(item)
                optionsItem = null
            },
            onDetails = {
                onDetailsClick(item)
                optionsItem = null
            },
            onCheckIn = onCheckIn?.let { checkIn ->
                { checkIn(item); optionsItem = null }
            },
            onManageLists = onManageLists?.let { manage ->
                { manage(item); optionsItem = null }
            },
            onStartFromBeginning = {
                onStartFromBeginning(item)
                optionsItem = null
            }
        )
    }

    // Setting pendingFocusIndex starts this effect straight away, before the list may have shrunk.
    // Because items.size is also a key, the shrink restarts the effect against the rebuilt
    // focusRequesters. pendingFocusIndex is still set at that point, since it is cleared only once
    // an attempt sequence finishes.
    LaunchedEffect(items.size, pendingFocusIndex) {
        val target = pendingFocusIndex ?: return@LaunchedEffect
        // A target past the end is dropped and pendingFocusIndex stays as it is. A later size
        // change reruns the check.
        if (target !in focusRequesters.indices) {
            return@LaunchedEffect
        }
        var didFocus = false
        for (attempt in 0 until 3) {
            withFrameNanos { }
            didFocus = runCatching { focusRequesters[target].requestFocus() }.isSuccess
            if (didFocus) break
        }
        if (didFocus) {
            // Recording the target stops the focusedItemIndex effect from requesting this same
            // card again.
            lastRequestedFocusIndex = target
        }
        pendingFocusIndex = null
    }
}

/**
 * Renders one item as a clickable card: artwork with a gradient, episode and title text, a corner
 * badge, and a progress bar for in-progress items. A select key held down reports onLongPress, and
 * the key release that follows is not treated as a click.
 */
@Composable
fun ContinueWatchingCard(
    item: ContinueWatchingItem,
    onClick: () -> Unit,
    onLongPress: () -> Unit,
    modifier: Modifier = Modifier,
    cardWidth: Dp = 288.dp,
    imageHeight: Dp = 162.dp,
    showUnairedBadge: Boolean = true
) {
    var isFocused by remember { mutableStateOf(false) }
    // Shared by the key handler and the Card's onClick. It is set when a held select key fires the
    // long press, and it makes the next click be swallowed.
    var longPressTriggered by remember { mutableStateOf(false) }

    val isInProgress: Boolean
    val isNextUp: Boolean
    val progress: WatchProgress?
    val nextUpInfo: NextUpInfo?

    when (item) {
        is ContinueWatchingItem.InProgress -> {
            isInProgress = true
            isNextUp = false
            progress = item.progress
            nextUpInfo = null
        }
        is ContinueWatchingItem.NextUp -> {
            isInProgress = false
            isNextUp = true
            progress = null
            nextUpInfo = item.info
        }
    }

    // InProgress items use the progress object's own display string. NextUp items build one from
    // season and episode: season 2, episode 5 gives "S2E5".
    val episodeInfo = progress?.getEpisodeDisplayString()
        ?: nextUpInfo?.let { "S${it.season}E${it.episode}" }

    // All strings are resolved here, outside remember, because remember's calculation block may
    // not make composable calls such as stringResource.
    val strAirsDate = stringResource(R.string.cw_airs_date, nextUpInfo?.airDateLabel ?: "")
    val strUpcoming = stringResource(R.string.cw_upcoming)
    val strNextUp = stringResource(R.string.cw_next_up)
    val strResume = stringResource(R.string.cw_resume)
    val strHoursMinLeft = stringResource(R.string.cw_hours_min_left)
    val strMinLeft = stringResource(R.string.cw_min_left)
    val strAlmostDone = stringResource(R.string.cw_almost_done)

    // Unaired with an air date label gives the "airs" text, unaired without a label gives the
    // upcoming text, and an aired episode gives the next-up text. For InProgress items this is
    // null.
    val nextUpBadgeText = nextUpInfo?.let {
        if (!it.hasAired) {
            it.airDateLabel?.let { strAirsDate } ?: strUpcoming
        } else {
            strNextUp
        }
    }

    // Only the in-progress bar reads this, so the 0 used for NextUp items is never drawn.
    val progressFraction = progress?.progressPercentage ?: 0f
    // Recomputed only when position, duration or percent changes. A known duration gives a
    // time-left label. Without one, a stored percent is truncated and clamped: 87.6 becomes "87%
    // watched" and 140 becomes "100% watched". With neither, the label is the plain resume text.
    val remainingText = progress?.let {
        remember(it.position, it.duration, it.progressPercent) {
            if (it.duration > 0) {
                formatRemainingTime(
                    it.remainingTime,
                    strHoursMinLeft,
                    strMinLeft,
                    strAlmostDone
                )
            } else if (it.progressPercent != null) {
                "${it.progressPercent.toInt().coerceIn(0, 100)}% watched"
            } else {
                strResume
            }
        }
    }
    // Priority is the time or percent label for in-progress items, then the NextUp badge, then the
    // next-up text.
    val badgeText = remainingText ?: nextUpBadgeText ?: strNextUp

    // An unaired NextUp prefers a backdrop or poster to the episode thumbnail. Every other item
    // tries the thumbnail first. The result is trimmed, and it is null when every candidate is
    // null or blank.
    val imageRequestModel = when {
        isNextUp && !nextUpInfo!!.hasAired -> {
            firstNonBlank(
                nextUpInfo.backdrop,
                nextUpInfo.poster,
                nextUpInfo.thumbnail,
                progress?.backdrop,
                progress?.poster
            )
        }
        else -> {
            firstNonBlank(
                nextUpInfo?.thumbnail,
                progress?.backdrop,
                progress?.poster,
                nextUpInfo?.backdrop,
                nextUpInfo?.poster
            )
        }
    }

    val episodeDisplayTitle = when {
        isInProgress -> progress!!.name
        isNextUp -> nextUpInfo!!.name
        else -> ""
    }

    // An unaired episode with no episode title falls back to its air date text. An aired NextUp
    // shows its episode title, or nothing if there is none.
    val episodeSubtitle = when {
        isInProgress -> progress!!.episodeTitle
        isNextUp && !nextUpInfo!!.hasAired -> nextUpInfo.episodeTitle
            ?: nextUpInfo.airDateLabel?.let { strAirsDate }
        isNextUp -> nextUpInfo!!.episodeTitle
        else -> null
    }

    val context = LocalContext.current
    val density = androidx.compose.ui.platform.LocalDensity.current
    // Converts the card's size to pixels so that the image is decoded at display size. At density
    // 2.0, 288dp by 162dp becomes 576 by 324 pixels.
    val targetImageWidthPx = remember(density, cardWidth) {
        with(density) { cardWidth.roundToPx() }
    }
    val targetImageHeightPx = remember(density, imageHeight) {
        with(density) { imageHeight.roundToPx() }
    }

    // The memory cache key includes the pixel size, so the same URL loaded at another card size is
    // cached separately, for example "url_576x324". The request is rebuilt only when the URL or
    // the size changes.
    val imageRequest = remember(imageRequestModel, targetImageWidthPx, targetImageHeightPx) {
        ImageRequest.Builder(context)
            .data(imageRequestModel)
            .crossfade(false)
            .memoryCacheKey("${imageRequestModel}_${targetImageWidthPx}x${targetImageHeightPx}")
            .size(targetImageWidthPx, targetImageHeightPx)
            .build()
    }

    // The preview handler sees key events before the Card does, which lets it claim the repeating
    // presses of a held select key.
    val cardModifier = modifier
        .width(cardWidth)
        .onFocusChanged { focusState -> isFocused = focusState.isFocused }
        .onPreviewKeyEvent { event ->
            val nativeEvent = event.nativeKeyEvent
            // A repeating select key counts as a long press
            if (nativeEvent.action == android.view.KeyEvent.ACTION_DOWN &&
                isSelectKey(nativeEvent.keyCode) &&
                nativeEvent.repeatCount > 0 &&
                !longPressTriggered
            ) {
                // Only the first repeat opens the dialog, and returning true consumes that repeat
                // so the Card does not act on it.
                longPressTriggered = true
                onLongPress()
                true
            } else {
                // A new press starts afresh: a release the options dialog took never cleared the flag.
                if (nativeEvent.action == android.view.KeyEvent.ACTION_DOWN &&
                    isSelectKey(nativeEvent.keyCode) &&
                    nativeEvent.repeatCount == 0
                ) {
                    // Repeat count 0 marks a new press, so a flag left set from an earlier hold
                    // does not swallow this press's click.
                    longPressTriggered = false
                }
                // Returning false lets every other event through, including the normal press and
                // release that make the Card's click.
                false
            }
        }

    // The gradient is clear over the top half, then darkens toward the bottom, reaching 95% of the
    // background colour at the edge. This keeps the text laid over the lower part readable.
    val overlayColor = ValvorioColors.background
    val overlayBrush = remember(overlayColor) {
        Brush.verticalGradient(
            0f to Color.Transparent,
            0.5f to Color.Transparent,
            0.8f to overlayColor.copy(alpha = 0.7f),
            1f to overlayColor.copy(alpha = 0.95f)
        )
    }
    val badgeBackground = remember(overlayColor) {
        overlayColor.copy(alpha = 0.8f)
    }

    Card(
        onClick = {
            // The click that ends a long press is swallowed
            if (longPressTriggered) {
                // Clearing the flag here means only the one click that follows a long press is
                // lost.
                longPressTriggered = false
            } else {
                onClick()
            }
        },
        modifier = cardModifier,
        shape = CardDefaults.shape(CwCardShape),
        colors = CardDefaults.colors(
            containerColor = ValvorioColors.backgroundCard,
            focusedContainerColor = ValvorioColors.focusBackground
        ),
        border = CardDefaults.border(
            focusedBorder = Border(
                border = androidx.compose.foundation.BorderStroke(2.dp, ValvorioColors.focusRing),
                shape = CwCardShape
            )
        ),
        scale = CardDefaults.scale(focusedScale = 1.02f)
    ) {
        Column(
            modifier = Modifier
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(imageHeight)
                    .clip(CwClipShape)
            ) {
                // No usable URL shows the placeholder instead of starting a load.
                if (imageRequestModel.isNullOrBlank()) {
                    MonochromePosterPlaceholder()
                } else {
                    AsyncImage(
                        model = imageRequest,
                        contentDescription = episodeDisplayTitle,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }

                // Declared after the image so that it is drawn on top of it, and before the text
                // so that it sits beneath that.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(overlayBrush)
                )

                // The text sits bottom-left over the darkest part of the gradient. The progress
                // bar for in-progress items is drawn later in the same corner, on top of it.
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(12.dp)
                ) {
                    if (episodeInfo != null) {
                        Text(
                            text = episodeInfo,
                            color = ValvorioColors.primary,
                            style = MaterialTheme.typography.labelMedium
                        )
                    }
                    Text(
                        text = episodeDisplayTitle,
                        color = ValvorioColors.textPrimary,
                        style = MaterialTheme.typography.titleSmall,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    if (episodeSubtitle != null) {
                        Text(
                            text = episodeSubtitle,
                            color = ValvorioTheme.extendedColors.textSecondary,
                            style = MaterialTheme.typography.bodySmall,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }

                // The Layout page's Upcoming badge shows or hides an unaired episode's badge.
                if (showUnairedBadge || nextUpInfo?.hasAired != false) Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(8.dp)
                        .clip(BadgeShape)
                        .background(badgeBackground)
                        .padding(horizontal = 8.dp, vertical = 4.dp)
                ) {
                    // The condition above this badge holds for InProgress items, where nextUpInfo
                    // is null, and for aired NextUp items. Only an unaired NextUp item depends on
                    // showUnairedBadge.
                    Text(
                        text = badgeText,
                        color = ValvorioColors.textPrimary,
                        style = MaterialTheme.typography.labelSmall
                    )
                }

                if (isInProgress) {
                    // A translucent track spans the card width minus its padding, with the filled
                    // part drawn inside it.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .padding(horizontal = 10.dp, vertical = 4.dp)
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(1.5.dp))
                            .height(3.dp)
                            .background(Color.Black.copy(alpha = 0.3f))
                    ) {
                        // The fill covers progressFraction of the track's width: 0.4 fills 40%
                        // from the left.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(progressFraction)
                                .clip(RoundedCornerShape(1.5.dp))
                                .height(3.dp)
                                .background(ValvorioColors.primary)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Lists the actions for one item in a dialog titled with the item's name. The buttons only call
 * the given lambdas, and closing the dialog is left to those lambdas and onDismiss.
 */
@Composable
fun ContinueWatchingOptionsDialog(
    item: ContinueWatchingItem,
    onDismiss: () -> Unit,
    onRemove: () -> Unit,
    onMarkAsWatched: () -> Unit,
    onDetails: () -> Unit,
    onCheckIn: (() -> Unit)? = null,
    onManageLists: (() -> Unit)? = null,
    onStartFromBeginning: () -> Unit = {}
) {
    val title = when (item) {
        is ContinueWatchingItem.InProgress -> item.progress.name
        is ContinueWatchingItem.NextUp -> item.info.name
    }
    // Remembered so the same requester stays attached to the Details button across recompositions
    // of the dialog.
    val detailsFocusRequester = remember { FocusRequester() }
    val subtitle = stringResource(R.string.cw_dialog_subtitle)
    ValvorioDialog(
        onDismissRequest = onDismiss,
        title = title,
        subtitle = subtitle
    ) {
        // Details is focused when the dialog opens. The dialog's window composes this content
        // only once it is attached, after the dialog's caller has run its effects.
        LaunchedEffect(Unit) {
            detailsFocusRequester.requestFocus()
        }
        Button(
            onClick = onDetails,
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(detailsFocusRequester),
            colors = ButtonDefaults.colors(
                containerColor = ValvorioColors.backgroundCard,
                contentColor = ValvorioColors.textPrimary
            )
        ) {
            Text(stringResource(R.string.cw_action_go_to_details))
        }
        // Restarting from the beginning is offered only for in-progress items. A NextUp item has
        // no saved position.
        if (item is ContinueWatchingItem.InProgress) {
            Button(
                onClick = onStartFromBeginning,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.colors(
                    containerColor = ValvorioColors.backgroundCard,
                    contentColor = ValvorioColors.textPrimary
                )
            ) {
                Text(stringResource(R.string.cw_action_start_from_beginning))
            }
        }
        Button(
            onClick = onMarkAsWatched,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.colors(
                containerColor = ValvorioColors.backgroundCard,
                contentColor = ValvorioColors.textPrimary
            )
        ) {
            Text(stringResource(R.string.cw_action_mark_watched))
        }
        // Check-in and list management appear only when the section was given those callbacks.
        // Otherwise these lambdas arrive as null.
        if (onCheckIn != null) {
            Button(
                onClick = onCheckIn,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.colors(
                    containerColor = ValvorioColors.backgroundCard,
                    contentColor = ValvorioColors.textPrimary
                )
            ) {
                Text(stringResource(R.string.cw_action_check_in))
            }
        }
        if (onManageLists != null) {
            Button(
                onClick = onManageLists,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.colors(
                    containerColor = ValvorioColors.backgroundCard,
                    contentColor = ValvorioColors.textPrimary
                )
            ) {
                Text(stringResource(R.string.library_manage_lists))
            }
        }
        // Remove is the last button. The section's onRemove picks the next card to focus before it
        // calls the caller's removal callback.
        Button(
            onClick = onRemove,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.colors(
                containerColor = ValvorioColors.backgroundCard,
                contentColor = ValvorioColors.textPrimary
            )
        ) {
            Text(stringResource(R.string.cw_action_remove))
        }
    }
}

/**
 * D-pad center, Enter and numpad Enter are the select keys. Both the long-press detection and the
 * flag reset use only these keys.
 */
private fun isSelectKey(keyCode: Int): Boolean {
    return keyCode == android.view.KeyEvent.KEYCODE_DPAD_CENTER ||
        keyCode == android.view.KeyEvent.KEYCODE_ENTER ||
        keyCode == android.view.KeyEvent.KEYCODE_NUMPAD_ENTER
}

/**
 * Returns the first value that is neither null nor blank, trimmed. For (" ", null, " a.jpg ") the
 * result is "a.jpg". If all values are blank, the result is null.
 */
private fun firstNonBlank(vararg values: String?): String? {
    return values.firstOrNull { !it.isNullOrBlank() }?.trim()
}

/**
 * Minutes are truncated, and the hour and minute values are passed to the format strings,
 * formatted with the default locale. For example, 5,400,000 ms is 90 minutes, which becomes 1 hour
 * and 30 minutes. 59,999 ms gives 0 minutes, which becomes the "almost done" text. A negative
 * remaining time also ends up there.
 */
fun formatRemainingTime(
    remainingMs: Long,
    strHoursMinLeft: String,
    strMinLeft: String,
    strAlmostDone: String
): String {
    val minutes = TimeUnit.MILLISECONDS.toMinutes(remainingMs)
    val hours = minutes / 60
    val mins = minutes % 60
    return when {
        hours > 0 -> String.format(strHoursMinLeft, hours, mins)
        mins > 0 -> String.format(strMinLeft, mins)
        else -> strAlmostDone
    }
}
