/*
 * Renders StreamScreenUiState as one scrolling page and sends every click back to
 * StreamScreenViewModel, which makes all the decisions. Data flows one way: the collected state
 * draws the header, chips, rows, overlay and player dialog. Clicks call selectAddonFilter,
 * playStream, loadStreams or choosePlayer. Opening the player goes only through playRequest, which
 * the screen consumes once and then reports as handled.
 */
package com.valvorio.tv.ui.screens.stream

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.R
import com.valvorio.tv.data.local.PlayerPreference
import com.valvorio.tv.domain.model.Stream
import com.valvorio.tv.ui.components.EmptyScreenState
import com.valvorio.tv.ui.components.LoadingIndicator
import com.valvorio.tv.ui.components.SourceChipStatus
import com.valvorio.tv.ui.components.SourceStatusFilterChip
import com.valvorio.tv.ui.components.ValvorioDialog
import com.valvorio.tv.ui.components.requestFocusWhenLaidOut
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * A movie's or episode's streams: its title, a chip per addon (ENTER lists only that addon's
 * streams, again every addon's), and the streams under their groups; ENTER on one plays it in the
 * player the Playback setting names (the player dialog asks for one where it is Ask every time).
 * While auto-play looks for a stream, an overlay covers the page.
 */
@Composable
fun StreamScreen(onPlayStream: (Stream, PlayerPreference?) -> Unit, viewModel: StreamScreenViewModel = viewModel()) {
    // Collecting as state recomposes the page on every update the view model makes.
    val uiState by viewModel.uiState.collectAsState()
    // Keyed on playRequest, the effect reruns only for a new request. Clearing it through
    // onPlayRequestHandled sets it to null, which reruns the effect with nothing to do, so each
    // stream is opened once.
    LaunchedEffect(uiState.playRequest) {
        uiState.playRequest?.let {
            // playRequestPlayer is non-null only when the player dialog picked a player for this
            // stream; otherwise null is passed on.
            onPlayStream(it, uiState.playRequestPlayer)
            viewModel.onPlayRequestHandled()
        }
    }
    // The organized list drives both the empty check and the stream rows below.
    val items = uiState.organizedStreams.items
    Box(Modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = 48.dp, vertical = 32.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The header is always the first row. Until the meta loads, title is null and shows as
            // empty text, and episodeLabel appears only for an episode.
            item {
                Text(uiState.title.orEmpty(), color = ValvorioColors.textPrimary, style = MaterialTheme.typography.headlineMedium)
                uiState.episodeLabel?.let { Text(it, color = ValvorioColors.textSecondary, style = MaterialTheme.typography.titleMedium) }
            }
            // With one addon or none there is nothing to filter, so the chip row is left out.
            if (uiState.chips.size > 1) {
                item {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // Keying by name keeps each chip's identity as its status moves from
                        // loading to success or error.
                        items(uiState.chips, key = { it.name }) { chip ->
                            val selected = chip.name == uiState.selectedAddonFilter
                            // Clicking the selected chip passes null, which lists every addon
                            // again; only a chip whose addon answered without error is selectable.
                            SourceStatusFilterChip(
                                name = chip.name,
                                isSelected = selected,
                                status = chip.status,
                                isSelectable = chip.status == SourceChipStatus.SUCCESS,
                                onClick = { viewModel.selectAddonFilter(if (selected) null else chip.name) },
                            )
                        }
                    }
                }
            }
            val error = uiState.error
            // The branches are exclusive and ordered: an error hides the spinner and the empty
            // message, and the empty message shows only once loading has ended. The stream rows
            // below are added in every case.
            when {
                error != null -> item {
                    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        Text(error, color = ValvorioColors.Error, style = MaterialTheme.typography.bodyLarge)
                        // Retry calls loadStreams, which cancels any load still running and starts
                        // again.
                        Button(onClick = viewModel::loadStreams) { Text(stringResource(R.string.stream_retry)) }
                    }
                }
                uiState.isLoading -> item { Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { LoadingIndicator() } }
                items.isEmpty() -> item {
                    EmptyScreenState(stringResource(R.string.stream_no_streams), stringResource(R.string.stream_no_streams_hint), Icons.Default.Info)
                }
            }
            itemsIndexed(items) { index, item ->
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A heading is drawn above the first row and wherever the group changes, so a
                    // group's rows must be adjacent for it to appear once. For example, groups A,
                    // A, B give headings before rows 0 and 2.
                    if (index == 0 || items[index - 1].group != item.group) {
                        Text(item.group, color = ValvorioColors.textSecondary, style = MaterialTheme.typography.titleMedium)
                    }
                    Button(onClick = { viewModel.playStream(item.stream) }, modifier = Modifier.fillMaxWidth()) {
                        Column(Modifier.weight(1f)) {
                            Text(item.title, style = MaterialTheme.typography.titleSmall)
                            item.details?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                        }
                        // The addons, where the group doesn't name them already.
                        if (item.addonNames != listOf(item.group)) {
                            // Several addons sharing a stream show as, e.g., "A + B".
                            Text(item.addonNames.joinToString(" + "), style = MaterialTheme.typography.labelMedium)
                        }
                    }
                }
            }
        }
        // Drawn after the list in the same Box, the overlay sits on top and, at 92% opacity, hides
        // the list while auto-play looks for a stream.
        if (uiState.showDirectAutoPlayOverlay) {
            Column(
                modifier = Modifier.fillMaxSize().background(ValvorioColors.background.copy(alpha = 0.92f)),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            ) {
                LoadingIndicator()
                // The message starts as the finding-source text and becomes the chosen stream's
                // name once one is requested.
                uiState.directAutoPlayMessage?.let { Text(it, color = ValvorioColors.textPrimary, style = MaterialTheme.typography.titleLarge) }
            }
        }
    }
    // The dialog shows while playerChoiceRequest is set; choosePlayer clears it, so any answer,
    // Back included, closes the dialog.
    uiState.playerChoiceRequest?.let { PlayerPickerDialog(it, viewModel::choosePlayer) }
}

/** Ask every time: the players to open [stream] with, the first focused; Back closes it (null). */
@Composable
private fun PlayerPickerDialog(stream: Stream, onPick: (PlayerPreference?) -> Unit) {
    // Remembered, so the same requester survives recomposition and the focus request below reaches
    // the first button.
    val firstEntry = remember { FocusRequester() }
    // The list order is the order shown, and the first pair gets initial focus; ASK_EVERY_TIME is
    // not among the choices.
    val entries = listOf(
        PlayerPreference.INTERNAL to R.string.stream_player_internal,
        PlayerPreference.LIBMPV to R.string.stream_player_libmpv,
        PlayerPreference.EXTERNAL to R.string.stream_player_external,
    )
    // Dismissing calls onPick(null). The subtitle is the stream's name on one line, or its addon
    // name when it has none.
    ValvorioDialog({ onPick(null) }, stringResource(R.string.stream_player_picker_title), stream.name?.replace('\n', ' ') ?: stream.addonName) {
        entries.forEach { (player, label) ->
            val modifier = if (player == entries.first().first) Modifier.focusRequester(firstEntry) else Modifier
            Button(onClick = { onPick(player) }, modifier = modifier.fillMaxWidth()) { Text(stringResource(label)) }
        }
    }
    // Runs once while the dialog is shown, asking for focus once the first button is laid out.
    LaunchedEffect(Unit) { firstEntry.requestFocusWhenLaidOut() }
}
