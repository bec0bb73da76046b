/*
 * Draws the video page and forwards every action to the PlayerRuntimeController that the view
 * model holds. The page reads PlayerUiState from the controller's state flow and holds only local
 * UI state: whether the controls show, a key counter and the focus requesters. A timer hides the
 * controls while the video plays, and the first key press shows them again. Focus moves between
 * the play button, the skip or next-episode prompt and the side panels. Each panel is a LazyColumn
 * whose rows come from LazyListScope helpers. The host activity must be attached before the first
 * playback starts, and the video surface is handed over when the AndroidView is created.
 */
package com.valvorio.tv.ui.screens.player

import android.app.Activity
import android.view.SurfaceView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import com.valvorio.tv.R
import com.valvorio.tv.ui.components.LoadingIndicator
import com.valvorio.tv.ui.components.SourceChipStatus
import com.valvorio.tv.ui.components.SourceStatusFilterChip
import com.valvorio.tv.ui.components.requestFocusWhenLaidOut
import com.valvorio.tv.ui.theme.ValvorioColors
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.delay

/**
 * Counted from the last time a key was pressed, the controls were shown, playback started or a
 * panel closed.
 */
private const val CONTROLS_HIDE_MS = 5_000L
/**
 * Each LEFT or RIGHT key-down on the seek bar moves 10 seconds, so a held key seeks again on every
 * repeated key-down.
 */
private const val SEEK_STEP_MS = 10_000L

/**
 * The player page: the video, the title and the controls (hidden a while after the last key
 * while it plays; any key shows them), a seek bar that LEFT and RIGHT move, play and pause, the
 * sources, episodes and subtitles panels, the skip and next-episode prompts, and the pause overlay. BACK
 * closes a panel or prompt first, then leaves the page.
 */
@Composable
fun PlayerScreen(viewModel: PlayerViewModel = viewModel()) {
    // The controller is taken from the view model, so every recomposition talks to the same
    // controller.
    val controller = viewModel.controller
    // Each new state the controller emits recomposes the whole page.
    val state by controller.uiState.collectAsState()
    // When the context is not an Activity, the controller is given null.
    val activity = LocalContext.current as? Activity
    // Keyed on the controller, so this runs once for it: the activity is attached first, then the
    // first playback is started.
    LaunchedEffect(controller) {
        controller.attachHostActivity(activity)
        controller.startInitialPlaybackIfNeeded()
    }
    // Leaving the app pauses playback and saves the progress.
    val lifecycleOwner = LocalLifecycleOwner.current
    // A new lifecycle owner disposes this effect, which removes the old observer before one is
    // added to the new owner.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_STOP) controller.pauseAndSave() }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // The controls start out visible. keyPresses is read only as an effect key: bumping it
    // restarts the hide timer.
    var controlsVisible by remember { mutableStateOf(true) }
    var keyPresses by remember { mutableIntStateOf(0) }
    val playFocus = remember { FocusRequester() }
    val promptFocus = remember { FocusRequester() }
    // While any panel is open, both prompts are hidden and the controls are not composed.
    val panelOpen = state.showSourcesPanel || state.showEpisodesPanel || state.showSubtitlesPanel
    // The skip prompt needs an active interval that the user has not dismissed.
    val skipShowing = state.activeSkipInterval != null && !state.skipIntervalDismissed && !panelOpen
    val nextShowing = state.nextEpisode != null && !panelOpen
    // The hide coroutine reads this after its delay, so it needs the latest value, not the one
    // captured when the effect started.
    val promptShowing by rememberUpdatedState(skipShowing || nextShowing)
    // A change in any key cancels the pending delay and starts it over. For example, a key pressed
    // 3 s into the countdown moves the hide from 5 s to 8 s.
    LaunchedEffect(controlsVisible, state.isPlaying, keyPresses, panelOpen) {
        // Nothing hides while the video is paused or a panel is open.
        if (controlsVisible && state.isPlaying && !panelOpen) {
            delay(CONTROLS_HIDE_MS)
            // The focus stays on a prompt, or goes to play and pause, which stays while hidden.
            if (!promptShowing) runCatching { playFocus.requestFocus() }
            controlsVisible = false
        }
    }
    // The third key changes when the next-episode status reaches READY. Only then does the prompt
    // have a button that holds promptFocus, so until then the focus goes to play and pause.
    LaunchedEffect(panelOpen, skipShowing, nextShowing && state.nextEpisodeStatus == NextEpisodeStatus.READY) {
        // An open panel takes the focus itself, through Panel.
        if (panelOpen) return@LaunchedEffect
        if (skipShowing || (nextShowing && state.nextEpisodeStatus == NextEpisodeStatus.READY)) promptFocus.requestFocusWhenLaidOut() else playFocus.requestFocusWhenLaidOut()
    }
    // Enabled only while something can be closed. Otherwise BACK falls through to the normal
    // handler and the page is left.
    BackHandler(enabled = panelOpen || skipShowing || nextShowing) {
        // The first matching case wins, so the stream list of a chosen episode goes back to the
        // episode list before the panel itself closes.
        when {
            state.showEpisodesPanel && state.selectedEpisode != null -> controller.closeEpisodeStreams()
            state.showSubtitlesPanel -> controller.showSubtitlesPanel(false)
            panelOpen -> controller.showEpisodesPanel(false)
            skipShowing -> controller.dismissSkipInterval()
            else -> controller.dismissNextEpisode()
        }
    }
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black)
            .onPreviewKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown || event.key == Key.Back) return@onPreviewKeyEvent false
                // Every key-down except BACK restarts the hide timer and takes away the pause
                // overlay.
                keyPresses++
                if (state.showPauseOverlay) controller.cancelPauseOverlay()
                // The first key only shows the hidden controls.
                if (!controlsVisible && !skipShowing && !nextShowing) {
                    // Returning true consumes the key, so pressing OK while the controls are
                    // hidden only shows them and does not toggle the play button that holds the
                    // focus.
                    controlsVisible = true
                    true
                } else {
                    // While a prompt shows, or the controls are visible, the key goes on to the
                    // focused element.
                    false
                }
            },
    ) {
        // The factory runs once for the view, so the controller gets the SurfaceView when it is
        // created. The video is centred at the aspect ratio from state, which is 16:9 until one is
        // known.
        AndroidView(
            factory = { SurfaceView(it).also(controller::attachSurface) },
            modifier = Modifier.align(Alignment.Center).aspectRatio(state.videoAspectRatio),
        )
        // Above the controls while they show.
        val density = LocalDensity.current
        // The measured height of the controls, which stays 0 dp until they are first laid out.
        var controlsHeight by remember { mutableStateOf(0.dp) }
        // The subtitle sits above the controls only while they show, and drops to the bottom edge
        // when they hide or a panel opens.
        Subtitle(state, Modifier.align(Alignment.BottomCenter).padding(bottom = if (controlsVisible && !panelOpen) controlsHeight else 0.dp))
        if (state.isLoading) Box(Modifier.align(Alignment.Center)) { LoadingIndicator() }
        // The error title and message are drawn centred over the video.
        state.error?.let { error ->
            Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(stringResource(R.string.player_error_title), color = ValvorioColors.Error, style = MaterialTheme.typography.titleLarge)
                Text(error, color = ValvorioColors.textSecondary, style = MaterialTheme.typography.bodyLarge)
            }
        }
        // The title bar shows only with the controls, and never over a panel.
        if (controlsVisible && !panelOpen) TitleBar(state, Modifier.align(Alignment.TopStart))
        // The controls stay composed while hidden, so the invisible play button can keep the
        // focus. They are removed only while a panel is open.
        if (!panelOpen) {
            // onSizeChanged reports pixels, and they are turned into dp with the current density
            // for the subtitle padding.
            Controls(state, controlsVisible, playFocus, controller, Modifier.align(Alignment.BottomStart).onSizeChanged { controlsHeight = with(density) { it.height.toDp() } })
        }
        if (skipShowing) {
            // A null or unknown interval type falls back to the generic skip label.
            val label = when (state.activeSkipInterval?.type) {
                "intro" -> R.string.skip_intro
                "recap" -> R.string.skip_recap
                "outro" -> R.string.skip_ending
                else -> R.string.skip_generic
            }
            Button(
                onClick = controller::skipActiveInterval,
                modifier = Modifier.align(Alignment.BottomEnd).padding(end = 48.dp, bottom = 160.dp).focusRequester(promptFocus),
            ) { Text(stringResource(label)) }
        } else if (nextShowing) {
            // This shares promptFocus with the skip button. The else-if keeps only one of the two
            // composed at a time, so the requester is bound to a single element.
            NextEpisodePrompt(state, promptFocus, controller, Modifier.align(Alignment.BottomEnd).padding(end = 48.dp, bottom = 160.dp))
        }
        // Drawn after the controls, so it covers them.
        if (state.showPauseOverlay) PauseOverlay(state)
        if (state.showSourcesPanel) {
            // Remembered inside the if, so each opening of the panel gets a fresh requester.
            val firstSource = remember { FocusRequester() }
            // The first source is passed as the entry point only once there are items. Until then,
            // Panel focuses the list itself.
            Panel(Modifier.align(Alignment.CenterEnd), firstSource.takeIf { state.sourceDisplayItems.isNotEmpty() }) { sourcesPanel(state, controller, firstSource) }
        }
        if (state.showEpisodesPanel) Panel(Modifier.align(Alignment.CenterEnd)) { episodesPanel(state, controller) }
        if (state.showSubtitlesPanel) Panel(Modifier.align(Alignment.CenterEnd)) { subtitlesPanel(state, controller) }
    }
}

/**
 * Season 1, episode 3 titled "Pilot" gives "S1E3 · Pilot". Without a title it gives "S1E3", and
 * with either number missing it gives null.
 */
private fun episodeLabel(state: PlayerUiState): String? =
    if (state.season != null && state.episode != null) listOfNotNull("S${state.season}E${state.episode}", state.episodeTitle).joinToString(" · ") else null

/**
 * Negative times read as zero. For example, 3,725,000 ms is 3725 s, which prints "1:02:05", while
 * 65,000 ms prints "1:05".
 */
private fun formatTime(ms: Long): String {
    val seconds = ms.coerceAtLeast(0) / 1000
    return if (seconds >= 3600) "%d:%02d:%02d".format(seconds / 3600, seconds / 60 % 60, seconds % 60) else "%d:%02d".format(seconds / 60, seconds % 60)
}

/**
 * Hours and minutes on a 24-hour clock.
 */
private val clockFormat = DateTimeFormatter.ofPattern("HH:mm")

@Composable
private fun TitleBar(state: PlayerUiState, modifier: Modifier) {
    Row(modifier.fillMaxWidth().background(Color.Black.copy(alpha = 0.6f)).padding(horizontal = 48.dp, vertical = 24.dp)) {
        Column(Modifier.weight(1f)) {
            Text(state.title, color = ValvorioColors.textPrimary, style = MaterialTheme.typography.headlineSmall)
            episodeLabel(state)?.let { Text(it, color = ValvorioColors.textSecondary, style = MaterialTheme.typography.titleMedium) }
            state.streamAddonName?.let { Text(stringResource(R.string.player_via, it), color = ValvorioColors.textTertiary, style = MaterialTheme.typography.bodyMedium) }
        }
        // The time is read when the bar recomposes, so it shows the clock as of the last
        // recomposition.
        if (state.osdClockEnabled) Text(LocalTime.now().format(clockFormat), color = ValvorioColors.textPrimary, style = MaterialTheme.typography.titleLarge)
    }
}

@Composable
private fun Controls(state: PlayerUiState, visible: Boolean, playFocus: FocusRequester, controller: PlayerRuntimeController, modifier: Modifier) {
    Column(
        modifier.fillMaxWidth().background(if (visible) Color.Black.copy(alpha = 0.6f) else Color.Transparent).padding(horizontal = 48.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The seek bar and the time row exist only while the controls show, so the hidden controls
        // keep just the button row.
        if (visible) {
            SeekBar(state, controller)
            Row {
                Text("${formatTime(state.positionMs)} / ${formatTime(state.durationMs)}", color = ValvorioColors.textPrimary, style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.weight(1f))
                // The end time needs a known duration.
                if (state.durationMs > 0) {
                    // The remaining time is cut to whole seconds. For example, a duration of
                    // 3,600,000 ms at position 600,000 ms adds 3000 s, so the end time is 50
                    // minutes from now.
                    val endsAt = LocalTime.now().plusSeconds((state.durationMs - state.positionMs) / 1000).format(clockFormat)
                    Text(stringResource(R.string.player_ends_at, endsAt), color = ValvorioColors.textSecondary, style = MaterialTheme.typography.titleMedium)
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Play and pause keeps the focus while the controls are hidden.
            Button(
                onClick = controller::togglePlayPause,
                modifier = Modifier.focusRequester(playFocus).alpha(if (visible) 1f else 0f),
            ) {
                // The icon and label follow isPlaying, so they show what the button will do.
                PlayerIcon(if (state.isPlaying) R.raw.ic_player_pause else R.raw.ic_player_play)
                Text(stringResource(if (state.isPlaying) R.string.player_pause else R.string.player_play), Modifier.padding(start = 8.dp))
            }
            // Only play and pause is composed while the controls are hidden, so no other hidden
            // button can take the focus.
            if (visible) {
                Button(onClick = { controller.showSourcesPanel(true) }) {
                    PlayerIcon(R.raw.ic_player_source)
                    Text(stringResource(R.string.sources_title), Modifier.padding(start = 8.dp))
                }
                // The episodes button shows only when the series has episodes.
                if (state.episodes.isNotEmpty()) {
                    Button(onClick = { controller.showEpisodesPanel(true) }) {
                        PlayerIcon(R.raw.ic_player_episodes)
                        Text(stringResource(R.string.episodes_panel_title), Modifier.padding(start = 8.dp))
                    }
                }
                Button(onClick = { controller.showSubtitlesPanel(true) }) {
                    PlayerIcon(R.raw.ic_player_subtitles)
                    Text(stringResource(R.string.subtitle_dialog_title), Modifier.padding(start = 8.dp))
                }
            }
        }
    }
}

/** The position in the whole; LEFT and RIGHT seek while it has the focus. */
@Composable
private fun SeekBar(state: PlayerUiState, controller: PlayerRuntimeController) {
    // Set from the focus callback, and used to thicken the bar and draw the focus ring.
    var focused by remember { mutableStateOf(false) }
    // For example, 30 minutes into 120 gives 0.25. A zero duration gives 0, and a position past
    // the end is held at 1.
    val fraction = if (state.durationMs > 0) (state.positionMs.toFloat() / state.durationMs).coerceIn(0f, 1f) else 0f
    // onFocusChanged and onKeyEvent come before focusable(), so they watch the focus and keys of
    // this bar.
    Box(
        Modifier
            .fillMaxWidth()
            .height(if (focused) 10.dp else 6.dp)
            .onFocusChanged { focused = it.isFocused }
            .onKeyEvent { event ->
                val step = when (event.key) {
                    Key.DirectionLeft -> -SEEK_STEP_MS
                    Key.DirectionRight -> SEEK_STEP_MS
                    else -> return@onKeyEvent false
                }
                // Both key-down and key-up of LEFT and RIGHT are consumed, so the focus never
                // moves out of the bar sideways. Only key-down seeks.
                if (event.type == KeyEventType.KeyDown) controller.seekBy(step)
                true
            }
            .focusable()
            .border(if (focused) 2.dp else 0.dp, if (focused) ValvorioColors.focusRing else Color.Transparent, RoundedCornerShape(5.dp))
            .background(ValvorioColors.border, RoundedCornerShape(5.dp)),
    ) {
        // The played part fills the fraction of the track width.
        Box(Modifier.fillMaxHeight().fillMaxWidth(fraction).background(ValvorioColors.primary, RoundedCornerShape(5.dp)))
    }
}

@Composable
private fun PlayerIcon(iconRes: Int) {
    // Coil loads the raw resource as an SVG through its SVG decoder. The icon sits next to a text
    // label, so it has no content description.
    AsyncImage(
        model = ImageRequest.Builder(LocalContext.current).data(iconRes).decoderFactory(SvgDecoder.Factory()).build(),
        contentDescription = null,
        modifier = Modifier.size(24.dp),
    )
}

@Composable
private fun Subtitle(state: PlayerUiState, modifier: Modifier) {
    // No subtitle is drawn without both a text and a style.
    val text = state.subtitleText ?: return
    val style = state.subtitleStyle ?: return
    Text(
        text,
        modifier = modifier.padding(bottom = (24 + style.verticalOffset * 4).dp).background(Color(style.backgroundColor)).padding(horizontal = 8.dp),
        color = Color(style.textColor),
        fontSize = (24 * style.size / 100).sp,
        fontWeight = if (style.bold) FontWeight.Bold else null,
        textAlign = TextAlign.Center,
        style = TextStyle(shadow = if (style.outlineEnabled) Shadow(Color(style.outlineColor), blurRadius = style.outlineWidth * 2f) else null),
    )
}

@Composable
private fun NextEpisodePrompt(state: PlayerUiState, focus: FocusRequester, controller: PlayerRuntimeController, modifier: Modifier) {
    // Nothing is drawn while there is no next episode.
    val next = state.nextEpisode ?: return
    Column(
        modifier.background(ValvorioColors.backgroundCard, RoundedCornerShape(12.dp)).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(stringResource(R.string.next_episode_label), color = ValvorioColors.textSecondary, style = MaterialTheme.typography.labelLarge)
        Text("S${next.season}E${next.episode} · ${next.title}", color = ValvorioColors.textPrimary, style = MaterialTheme.typography.titleMedium)
        when (state.nextEpisodeStatus) {
            // Only the READY state has a button, and it carries the prompt focus requester.
            NextEpisodeStatus.READY -> Button(onClick = controller::playNextEpisode, modifier = Modifier.focusRequester(focus)) {
                Text(stringResource(R.string.next_episode_play))
            }
            NextEpisodeStatus.FINDING_SOURCE -> Text(stringResource(R.string.next_episode_finding_source), color = ValvorioColors.textSecondary)
            NextEpisodeStatus.NOT_AIRED -> Text(stringResource(R.string.next_episode_not_aired_yet), color = ValvorioColors.textSecondary)
            // With no status, only the label and the episode line show.
            null -> Unit
        }
    }
}

@Composable
private fun PauseOverlay(state: PlayerUiState) {
    // Covers the whole screen with 75% black behind the text.
    Column(
        Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.75f)).padding(64.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
    ) {
        Text(stringResource(R.string.pause_you_are_watching), color = ValvorioColors.textSecondary, style = MaterialTheme.typography.titleMedium)
        Text(state.title, color = ValvorioColors.textPrimary, style = MaterialTheme.typography.displaySmall)
        episodeLabel(state)?.let { Text(it, color = ValvorioColors.textPrimary, style = MaterialTheme.typography.titleLarge) }
        // A long description is cut at four lines.
        state.description?.let { Text(it, color = ValvorioColors.textSecondary, style = MaterialTheme.typography.bodyLarge, maxLines = 4) }
    }
}

/** A side panel that takes the focus once its first element, or [enter] while there is one, is laid out. */
@Composable
private fun Panel(modifier: Modifier, enter: FocusRequester? = null, content: LazyListScope.() -> Unit) {
    // The fallback target is the list itself, used when no entry requester is given.
    val focus = remember { FocusRequester() }
    // Keyed on enter, so when the first source arrives and enter turns from null into a requester,
    // the focus moves to that source.
    LaunchedEffect(enter) { (enter ?: focus).requestFocusWhenLaidOut() }
    // focusGroup treats the panel as one unit for directional focus, so the focus requested on the
    // list can pass on to its rows.
    LazyColumn(
        modifier.width(440.dp).fillMaxHeight().background(ValvorioColors.backgroundCard).focusRequester(focus).focusGroup().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        content = content,
    )
}

/**
 * The title and the optional subtitle take one lazy item.
 */
private fun LazyListScope.panelTitle(titleRes: Int, subtitle: String? = null) = item {
    Column {
        Text(stringResource(titleRes), color = ValvorioColors.textPrimary, style = MaterialTheme.typography.titleLarge)
        subtitle?.let { Text(it, color = ValvorioColors.textSecondary, style = MaterialTheme.typography.bodyMedium) }
    }
}

/** An error, or the message for an empty list (messageRes), with a button that loads again. */
private fun LazyListScope.panelMessage(error: String?, messageRes: Int, onReload: () -> Unit) = item {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // A non-null error replaces the empty-list message.
        Text(error ?: stringResource(messageRes), color = ValvorioColors.textSecondary, style = MaterialTheme.typography.bodyLarge)
        Button(onClick = onReload) { Text(stringResource(R.string.sources_reload)) }
    }
}

/**
 * All chips share one lazy item that holds a horizontal row.
 */
private fun LazyListScope.addonChips(names: List<String>, selected: String?, status: (String) -> SourceChipStatus, onSelect: (String?) -> Unit) = item {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Only chips whose status is SUCCESS can be picked. Picking the chip that is already
        // selected sends null, which clears the filter.
        items(names) { name ->
            SourceStatusFilterChip(
                name = name,
                isSelected = name == selected,
                status = status(name),
                isSelectable = status(name) == SourceChipStatus.SUCCESS,
                onClick = { onSelect(if (name == selected) null else name) },
            )
        }
    }
}

/**
 * The streams, the first taking the focus as the panel opens; keyed by their place in the list, so
 * that the chips shown once a second addon answers move none of them.
 */
private fun LazyListScope.sourcesPanel(state: PlayerUiState, controller: PlayerRuntimeController, firstSource: FocusRequester) {
    panelTitle(R.string.sources_title)
    if (state.sourceShowAddonFilters) {
        // A name with no matching chip counts as still loading.
        addonChips(state.sourceChips.map { it.name }, state.sourceSelectedAddonFilter, { name -> state.sourceChips.firstOrNull { it.name == name }?.status ?: SourceChipStatus.LOADING }, controller::selectSourceAddonFilter)
    }
    when {
        state.sourceStreamsError != null -> panelMessage(state.sourceStreamsError, R.string.sources_no_streams, controller::loadSourceStreams)
        state.sourceDisplayItems.isEmpty() && state.isLoadingSourceStreams -> item { LoadingIndicator() }
        state.sourceDisplayItems.isEmpty() -> panelMessage(null, R.string.sources_no_streams, controller::loadSourceStreams)
    }
    itemsIndexed(state.sourceDisplayItems, key = { index, _ -> "source $index" }) { index, item ->
        val current = item.stream.url == state.currentStreamUrl && item.stream.addonName == state.streamAddonName
        // Only the first row carries the requester that the panel focuses on opening.
        Button(onClick = { controller.playSource(item.stream) }, modifier = Modifier.fillMaxWidth().then(if (index == 0) Modifier.focusRequester(firstSource) else Modifier)) {
            Column(Modifier.weight(1f)) {
                Text(item.title, style = MaterialTheme.typography.titleSmall)
                item.details?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
            }
            if (current) Text(stringResource(R.string.sources_playing), style = MaterialTheme.typography.labelMedium)
        }
    }
}

private fun LazyListScope.episodesPanel(state: PlayerUiState, controller: PlayerRuntimeController) {
    val selected = state.selectedEpisode
    // Without a chosen episode, the panel lists the episodes. With one, it lists that episode's
    // streams.
    if (selected == null) {
        panelTitle(R.string.episodes_panel_title)
        if (state.episodes.isEmpty()) item { Text(state.episodesError ?: stringResource(R.string.episodes_panel_no_episodes), color = ValvorioColors.textSecondary) }
        // groupBy keeps seasons in the order they first appear in the list. Season 0 is labelled
        // as specials.
        state.episodes.groupBy { it.season!! }.forEach { (season, videos) ->
            item { Text(if (season == 0) stringResource(R.string.episodes_specials) else stringResource(R.string.episodes_season, season), color = ValvorioColors.textSecondary) }
            // Rows are keyed by video id, so they keep their state when the list changes.
            items(videos, key = { it.id }) { video ->
                val watched = (season to video.episode!!) in state.watchedEpisodes
                Button(onClick = { controller.openEpisodeStreams(video) }, modifier = Modifier.fillMaxWidth()) {
                    Text(
                        "${video.episode}. ${video.title}",
                        modifier = Modifier.weight(1f).then(if (state.blurUnwatchedEpisodes && !watched) Modifier.blur(8.dp) else Modifier),
                    )
                    when {
                        // The playing mark takes precedence over the watched mark.
                        season == state.season && video.episode == state.episode -> Text(stringResource(R.string.sources_playing), style = MaterialTheme.typography.labelMedium)
                        watched -> Text(stringResource(R.string.episodes_cd_watched), style = MaterialTheme.typography.labelMedium)
                    }
                }
            }
        }
        // Returning here keeps the stream list from being added below the episodes.
        return
    }
    // The back row does the same as BACK: it returns to the episode list.
    item { Button(onClick = controller::closeEpisodeStreams) { Text(stringResource(R.string.episodes_panel_back)) } }
    panelTitle(R.string.episodes_panel_streams_title, "S${selected.season}E${selected.episode} · ${selected.title}")
    // Chips show only when more than one addon offered streams, and every chip counts as
    // selectable.
    if (state.episodeAvailableAddons.size > 1) {
        addonChips(state.episodeAvailableAddons, state.episodeSelectedAddonFilter, { SourceChipStatus.SUCCESS }, controller::selectEpisodeAddonFilter)
    }
    when {
        // An error, or a finished load with no streams, shows the message. Its reload button opens
        // the same episode's streams again.
        state.episodeStreamsError != null || (state.episodeStreamItems.isEmpty() && !state.isLoadingEpisodeStreams) ->
            panelMessage(state.episodeStreamsError, R.string.episodes_panel_no_streams) { controller.openEpisodeStreams(selected) }
        // Still loading with nothing yet shows the spinner.
        state.episodeStreamItems.isEmpty() -> item { LoadingIndicator() }
    }
    // Rows are keyed by position, like the sources list.
    itemsIndexed(state.episodeStreamItems, key = { index, _ -> "stream $index" }) { _, stream ->
        Button(onClick = { controller.playEpisodeStream(selected, stream) }, modifier = Modifier.fillMaxWidth()) {
            Column(Modifier.weight(1f)) {
                // Line breaks are turned into spaces to keep each row on one line. The addon name
                // is used when a stream has no name.
                Text(stream.name?.replace('\n', ' ') ?: stream.addonName, style = MaterialTheme.typography.titleSmall)
                stream.title?.let { Text(it.replace('\n', ' '), style = MaterialTheme.typography.bodySmall) }
            }
        }
    }
}

/** A choice in the subtitles panel, marked while it is on. */
private fun LazyListScope.subtitleChoice(on: Boolean, onClick: () -> Unit, name: @Composable () -> String, detail: @Composable () -> String? = { null }) = item {
    // The label is marked as on while the choice is active.
    Button(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.weight(1f)) {
            Text(name(), style = MaterialTheme.typography.titleSmall)
            detail()?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        }
        if (on) Text(stringResource(R.string.subtitle_on), style = MaterialTheme.typography.labelMedium)
    }
}

/** None, the text tracks (the stream's own and the addons'), and AI translation while Gemini is set up. */
private fun LazyListScope.subtitlesPanel(state: PlayerUiState, controller: PlayerRuntimeController) {
    panelTitle(R.string.subtitle_dialog_title)
    // "None" is marked while no track is selected, and choosing it passes null to turn the
    // subtitles off.
    subtitleChoice(state.subtitleTracks.none { it.isSelected }, { controller.selectSubtitleTrack(null) }, { stringResource(R.string.subtitle_none) })
    // One row for each text track, marked by its own selected flag.
    state.subtitleTracks.forEach { track -> subtitleChoice(track.isSelected, { controller.selectSubtitleTrack(track) }, { track.name }) }
    // The AI translation row appears only when translation is set up.
    if (!state.isAiTranslationConfigured) return
    // Each click flips the current setting.
    subtitleChoice(state.aiSubtitlesEnabled, { controller.setAiSubtitlesEnabled(!state.aiSubtitlesEnabled) }, { stringResource(R.string.subtitle_ai_translate_title) }) {
        // An error message takes precedence over the loading text, which takes precedence over the
        // default description.
        when {
            state.aiSubtitleError != null -> stringResource(R.string.subtitle_ai_translate_failed, state.aiSubtitleError)
            state.isAiSubtitleTranslating -> stringResource(R.string.subtitle_ai_translate_loading)
            else -> stringResource(R.string.subtitle_ai_translate_subtitle)
        }
    }
}
