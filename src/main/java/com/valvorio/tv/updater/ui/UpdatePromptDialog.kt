/*
 * Shows the in-app update prompt as a TV dialog driven entirely by one UpdateUiState snapshot, and
 * reports user choices through the six callbacks without changing that state itself. From the
 * state it derives a status line, shortened Markdown release notes, an animated download bar and
 * one primary action button. The primary action is picked by a fixed priority: the unknown-sources
 * settings action first, then install, then download. After the dialog content, a trailing effect
 * moves focus to that primary button, or to Close when no primary action exists, so the conditions
 * for the buttons and for focus must stay in step.
 */
package com.valvorio.tv.updater.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import androidx.compose.ui.text.style.TextOverflow
import com.mikepenz.markdown.m3.Markdown
import com.mikepenz.markdown.m3.markdownColor
import com.mikepenz.markdown.m3.markdownTypography
import com.valvorio.tv.R
import com.valvorio.tv.ui.components.requestFocusWhenLaidOut
import com.valvorio.tv.ui.theme.ValvorioColors
import com.valvorio.tv.updater.UpdateUiState
import kotlinx.coroutines.delay

/**
 * Recomposes whenever the caller passes a new state. Nothing is drawn unless showDialog is true,
 * and every button press is forwarded to the matching callback.
 */
@Composable
fun UpdatePromptDialog(
    state: UpdateUiState,
    onDismiss: () -> Unit,
    onDownload: () -> Unit,
    onInstall: () -> Unit,
    onIgnore: () -> Unit,
    onOpenUnknownSources: () -> Unit
) {
    // Returning here, before any remember or effect, drops the remembered focus requesters and
    // install-button flag while the dialog is hidden. They start fresh on the next showing, and
    // the trailing focus effect does not run while hidden.
    if (!state.showDialog) return

    // closeFocusRequester is always attached, because Close is always rendered.
    // primaryFocusRequester is attached only to whichever single action button the chain below
    // renders.
    val closeFocusRequester = remember { FocusRequester() }
    val primaryFocusRequester = remember { FocusRequester() }
    val dialogShape = RoundedCornerShape(16.dp)

    val update = state.update
    // Both conditions are required. A true isUpdateAvailable with a null update offers no
    // download, which also keeps the update.tag read below non-null.
    val canDownload = state.isUpdateAvailable && update != null
    val showDownloadMode = state.isDownloading

    val title = stringResource(R.string.update_title)
    val updateNotes = update?.notes

    // Keyed on downloadedApkPath, so a new path recreates the flag with its starting value. That
    // value is false whenever a path exists, which keeps Install from being enabled for even one
    // frame before the effect below runs.
    var installButtonEnabled by remember(state.downloadedApkPath) { mutableStateOf(state.downloadedApkPath == null) }

    // Keep the install button disabled briefly after a download finishes.
    LaunchedEffect(state.downloadedApkPath) {
        // If the path changes within the 700 ms, this effect is cancelled and restarted. The delay
        // then begins again from the new path, or the button is re-enabled at once when the path
        // goes back to null.
        if (state.downloadedApkPath != null) {
            installButtonEnabled = false
            delay(700)
            installButtonEnabled = true
        } else {
            installButtonEnabled = true
        }
    }

    // Mirrors the three branches of the action-button chain. If they drift apart, focus may be
    // sent to primaryFocusRequester while no button carries it.
    val hasPrimaryAction = state.showUnknownSourcesDialog || state.downloadedApkPath != null || canDownload

    // errorMessage overrides every other status. After that, the order decides ties. For example,
    // isChecking together with a downloaded path shows "Checking for updates…". A null update
    // while not checking gives an empty string, and that empty string hides the status Text.
    val statusText = state.errorMessage ?: when {
        state.isChecking -> "Checking for updates…"
        state.downloadedApkPath != null -> "Download complete. Ready to install."
        update != null && state.isUpdateAvailable -> "New version: ${update.tag}"
        update != null && !state.isUpdateAvailable -> "You're up to date."
        else -> ""
    }

    // A null progress counts as 0. The value is scaled to percent, truncated, then clamped: 0.456
    // gives 45, 0.999 gives 99, and 1.2 gives 100. Outside download mode the percentage is 0 and
    // is never shown.
    val progressPct = if (showDownloadMode) {
        ((state.downloadProgress ?: 0f) * 100f).toInt().coerceIn(0, 100)
    } else {
        0
    }

    // Truncate release notes to the first 10 lines.
    val truncatedReleaseNotes = remember(updateNotes) {
        // isNullOrBlank also lets the compiler treat updateNotes as non-null in the else branch.
        // Blank notes produce no notes section at all.
        if (updateNotes.isNullOrBlank()) null
        else {
            val lines = updateNotes.lines()
            // lines() splits on any line break, so the result is rejoined with plain "\n". Twelve
            // lines keep the first ten plus "\n\n…", while exactly ten lines get no ellipsis.
            lines.take(10).joinToString(separator = "\n") + if (lines.size > 10) "\n\n…" else ""
        }
    }

    // Back or outside dismissal goes to onDismiss, the same callback as the Close button, so both
    // paths close the dialog the same way.
    Dialog(
        onDismissRequest = onDismiss
    ) {
        // Takes 90% of the width the dialog window allows. A 2 dp focus-ring-coloured border and
        // 32 dp inner padding are drawn on the same 16 dp rounded shape.
        Box(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .background(ValvorioColors.backgroundCard, dialogShape)
                .border(BorderStroke(2.dp, ValvorioColors.focusRing), dialogShape)
                .padding(32.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    color = ValvorioColors.textPrimary,
                    style = MaterialTheme.typography.headlineSmall
                )

                // Skips the row entirely for an empty status, so no blank gap is left by the
                // column's 16 dp spacing.
                if (statusText.isNotBlank()) {
                    Text(
                        text = statusText,
                        color = ValvorioColors.textSecondary,
                        style = MaterialTheme.typography.bodyMedium,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis
                    )
                }

                // Release notes are hidden while downloading.
                if (!showDownloadMode && truncatedReleaseNotes != null && state.isUpdateAvailable) {
                    // Limits the notes to 220 dp tall and scrolls them inside that box, so long
                    // notes cannot push the action buttons out of view.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = 220.dp)
                            .verticalScroll(rememberScrollState())
                    ) {
                        // Headings are mapped to smaller theme styles (h1 to titleMedium,
                        // paragraph to bodySmall), so the notes sit below the dialog title in
                        // size.
                        Markdown(
                            content = truncatedReleaseNotes,
                            colors = markdownColor(
                                text = ValvorioColors.textSecondary
                            ),
                            typography = markdownTypography(
                                h1 = MaterialTheme.typography.titleMedium,
                                h2 = MaterialTheme.typography.titleSmall,
                                h3 = MaterialTheme.typography.bodyLarge,
                                paragraph = MaterialTheme.typography.bodySmall
                            ),
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }

                // Shown only while isDownloading. In that mode the release notes block above is
                // hidden, and the bar takes its place.
                if (showDownloadMode) {
                        // fillMaxWidth needs a fraction between 0 and 1, so out-of-range progress
                        // is clamped here. A null progress draws an empty bar.
                        val target = (state.downloadProgress ?: 0f).coerceIn(0f, 1f)
                        // Smooths jumps between progress updates over 180 ms instead of snapping
                        // the fill width.
                        val animatedProgress by animateFloatAsState(
                            targetValue = target,
                            animationSpec = tween(durationMillis = 180),
                            label = "downloadProgress"
                        )

                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = stringResource(R.string.update_downloading),
                                    color = ValvorioColors.textSecondary,
                                    style = MaterialTheme.typography.bodyMedium
                                )

                                // %3d pads to three characters, so 7 shows as "  7%" and 100 shows
                                // as "100%". This keeps the label's width steady as the number
                                // grows.
                                Text(
                                    text = "%3d%%".format(progressPct),
                                    color = ValvorioColors.textSecondary,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            }

                            // A 10 dp tall track. The two Boxes inside are stacked: the background
                            // first, then the fill drawn over it.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(10.dp)
                            ) {
                                // Full-width track at 70% alpha of the background colour. A 999 dp
                                // corner radius gives both ends a fully rounded pill shape.
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .background(
                                            ValvorioColors.background.copy(alpha = 0.7f),
                                            RoundedCornerShape(999.dp)
                                        )
                                )

                                // The fill's width is the animated fraction of the track. For
                                // example, 0.45 covers 45% of it from the start edge.
                                Box(
                                    modifier = Modifier
                                        .fillMaxHeight()
                                        .fillMaxWidth(animatedProgress)
                                        .background(
                                            ValvorioColors.primary,
                                            RoundedCornerShape(999.dp)
                                        )
                                )
                            }
                        }
                    }

                // Explains the settings step. It appears together with the Open Settings button
                // chosen in the chain below.
                if (state.showUnknownSourcesDialog) {
                    Text(
                        text = stringResource(R.string.update_unknown_sources),
                        color = ValvorioColors.textSecondary,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }

                // The spacing is aligned to the end, so the buttons pack to the right with 16 dp
                // gaps, whichever of them are shown.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.End),
                    verticalAlignment = Alignment.Top
                ) {
                    // Always rendered, which makes it the focus fallback when no primary action
                    // exists.
                    Button(
                        onClick = onDismiss,
                        modifier = Modifier.focusRequester(closeFocusRequester),
                        shape = ButtonDefaults.shape(shape = RoundedCornerShape(12.dp)),
                        colors = ButtonDefaults.colors(
                            containerColor = ValvorioColors.background,
                            contentColor = ValvorioColors.textPrimary,
                            focusedContainerColor = ValvorioColors.focusBackground,
                            focusedContentColor = ValvorioColors.primary
                        )
                    ) {
                        Text(stringResource(R.string.update_close))
                    }

                    // At most one branch of this chain renders, so primaryFocusRequester is never
                    // attached to two buttons at once.
                    if (state.showUnknownSourcesDialog) {
                        Button(
                            onClick = onOpenUnknownSources,
                            modifier = Modifier.focusRequester(primaryFocusRequester),
                            shape = ButtonDefaults.shape(shape = RoundedCornerShape(12.dp)),
                            colors = ButtonDefaults.colors(
                                containerColor = ValvorioColors.backgroundCard,
                                contentColor = ValvorioColors.textPrimary,
                                focusedContainerColor = ValvorioColors.focusBackground,
                                focusedContentColor = ValvorioColors.primary
                            )
                        ) {
                            Text(stringResource(R.string.update_open_settings))
                        }
                    } else if (state.downloadedApkPath != null) {
                        // Stays disabled for 700 ms after a download path appears, via
                        // installButtonEnabled.
                        Button(
                            onClick = onInstall,
                            modifier = Modifier.focusRequester(primaryFocusRequester),
                            enabled = installButtonEnabled,
                            shape = ButtonDefaults.shape(shape = RoundedCornerShape(12.dp)),
                            colors = ButtonDefaults.colors(
                                containerColor = ValvorioColors.backgroundCard,
                                contentColor = ValvorioColors.textPrimary,
                                focusedContainerColor = ValvorioColors.focusBackground,
                                focusedContentColor = ValvorioColors.primary
                            )
                        ) {
                            Text(stringResource(R.string.update_install))
                        }
                    } else if (canDownload) {
                        // The enabled flag and label both follow isDownloading. This keeps the
                        // button focusable-looking but inert, and labelled "Downloading…", while
                        // the progress bar is shown.
                        Button(
                            onClick = onDownload,
                            modifier = Modifier.focusRequester(primaryFocusRequester),
                            enabled = !state.isDownloading,
                            shape = ButtonDefaults.shape(shape = RoundedCornerShape(12.dp)),
                            colors = ButtonDefaults.colors(
                                containerColor = ValvorioColors.backgroundCard,
                                contentColor = ValvorioColors.textPrimary,
                                focusedContainerColor = ValvorioColors.focusBackground,
                                focusedContentColor = ValvorioColors.primary
                            )
                        ) {
                            Text(
                                if (state.isDownloading) "Downloading…" else "Download"
                            )
                        }

                        // Has no focus requester and appears only next to Download, so it is
                        // reached by moving focus from Download rather than receiving focus
                        // automatically.
                        Button(
                            onClick = onIgnore,
                            shape = ButtonDefaults.shape(shape = RoundedCornerShape(12.dp)),
                            colors = ButtonDefaults.colors(
                                containerColor = ValvorioColors.background,
                                contentColor = ValvorioColors.textPrimary,
                                focusedContainerColor = ValvorioColors.focusBackground,
                                focusedContentColor = ValvorioColors.primary
                            )
                        ) {
                            Text(stringResource(R.string.update_ignore))
                        }
                    }
                }
            }
        }
    }

    // The dialog's window may attach its buttons a few frames later: focus is requested once they
    // are laid out. The if/else below must match the button chain, which decides whether
    // primaryFocusRequester is attached.
    LaunchedEffect(state.showDialog, hasPrimaryAction, state.downloadedApkPath, state.showUnknownSourcesDialog, state.isUpdateAvailable) {
        (if (hasPrimaryAction) primaryFocusRequester else closeFocusRequester).requestFocusWhenLaidOut()
    }
}
