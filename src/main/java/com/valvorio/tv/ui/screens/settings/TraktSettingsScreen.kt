/*
 * Builds the Trakt settings list from TraktViewModel's uiState and sends each press back to it. A
 * when picks the status text from four cases, in order: missing credentials, connected, a code
 * waiting, and disconnected. The same order picks the single action row below it. The Continue
 * Watching and catalog options follow in every state.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.R
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * The Trakt page: the connection (its one action row connects, cancels a shown code, or
 * disconnects, and keeps focus as it changes), the account's stats, what is watching now, the
 * Continue Watching options and the rows Home shows. [focusRequester] takes the action row.
 */
@Composable
internal fun TraktSettingsContent(focusRequester: FocusRequester, viewModel: TraktViewModel = viewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        contentPadding = PaddingValues(bottom = 32.dp),
    ) {
        item { TraktText(stringResource(R.string.trakt_description)) }
        item { SettingsGroupTitle(stringResource(R.string.trakt_auth_status_title)) }
        when {
            // Checked first, so without credentials neither the account nor a code is shown, and
            // the action row below is left out.
            !uiState.credentialsConfigured -> item { TraktText(stringResource(R.string.trakt_missing_credentials)) }
            uiState.isConnected -> {
                // A missing username shows as an empty name rather than null.
                item { TraktText(stringResource(R.string.trakt_connected_as, uiState.username ?: "")) }
                // Stats appear only after loadStats returns; until then, or if it gets nothing,
                // the connected line stands alone.
                uiState.stats?.let { stats ->
                    item {
                        // watchedMinutes is shown in whole hours, rounded down, so 150 minutes
                        // shows as 2.
                        TraktText(
                            listOf(
                                stringResource(R.string.trakt_stat_movies, stats.movies),
                                stringResource(R.string.trakt_stat_shows, stats.shows),
                                stringResource(R.string.trakt_stat_episodes, stats.episodes),
                                stringResource(R.string.trakt_stat_watched_hours, stats.watchedMinutes / 60),
                            ).joinToString(" · "),
                        )
                    }
                }
            }
            uiState.userCode != null -> {
                item { TraktText(stringResource(R.string.trakt_login_instruction, uiState.verificationUrl ?: "")) }
                item { Text(uiState.userCode ?: "", color = ValvorioColors.textPrimary, style = MaterialTheme.typography.displaySmall) }
                item {
                    // Seconds left on the code, never below zero, as whole minutes rounded down.
                    // With codeExpiresAt 900 seconds ahead this shows 15, with 59 seconds left it
                    // shows 0, and with no expiry known it shows 0. The value is computed only
                    // when the item recomposes, so it does not count down on its own.
                    val minutes = ((uiState.codeExpiresAt ?: 0) - System.currentTimeMillis() / 1000).coerceAtLeast(0) / 60
                    TraktText(stringResource(R.string.trakt_code_expires, minutes.toInt()) + " " + stringResource(R.string.trakt_waiting_approval))
                }
            }
            else -> item { TraktText(stringResource(R.string.trakt_auth_status_disconnected)) }
        }
        if (uiState.credentialsConfigured) {
            item(key = "auth_action") {
                val modifier = Modifier.focusRequester(focusRequester)
                // One row for the three actions, and enabled while a code is asked for (connect()
                // ignores a second press): the focused row stays in composition as they change.
                val (title, subtitle, action) = when {
                    uiState.isConnected -> Triple(stringResource(R.string.trakt_disconnect), stringResource(R.string.trakt_disconnect_subtitle), viewModel::disconnect)
                    // A shown code gives a Back row with no subtitle. With neither an account nor
                    // a code, a failed last attempt only relabels the row Retry, and both labels
                    // call connect.
                    uiState.userCode != null -> Triple(stringResource(R.string.trakt_back), null, viewModel::cancelConnect)
                    else -> Triple(stringResource(if (uiState.connectFailed) R.string.trakt_retry else R.string.trakt_login), null, viewModel::connect)
                }
                SettingsRow(title, subtitle, action, modifier)
            }
        }
        if (uiState.isConnected) {
            // Sync now exists only while connected; it refreshes progress, discovery and stats in
            // the view model.
            item { SettingsRow(stringResource(R.string.action_sync_now), stringResource(R.string.trakt_sync_now_subtitle), viewModel::syncNow) }
        }
        if (uiState.watchingNowActive) {
            item {
                // Progress is shown as a whole percent with the fraction dropped, so 42.9 shows as
                // (42%). With no progress only the title is shown.
                val progress = uiState.watchingNowProgress?.let { " (${it.toInt()}%)" }.orEmpty()
                TraktText(stringResource(R.string.trakt_watching_now_label, (uiState.watchingNowTitle ?: "") + progress))
            }
        }
        item { SettingsGroupTitle(stringResource(R.string.trakt_continue_watching_window)) }
        item {
            // A cap of 0 reads as all history and any other value as that many days. The buttons
            // step one choice down or up.
            SettingsStepperRow(
                stringResource(R.string.trakt_cw_window_title),
                stringResource(R.string.trakt_cw_window_subtitle),
                if (uiState.upNextDaysCap == 0) stringResource(R.string.trakt_all_history) else stringResource(R.string.trakt_days_format, uiState.upNextDaysCap),
                { viewModel.stepUpNextDaysCap(-1) },
                { viewModel.stepUpNextDaysCap(1) },
            )
        }
        item {
            SettingsToggleRow(
                stringResource(R.string.trakt_unaired_next_up),
                stringResource(R.string.trakt_unaired_next_up_subtitle),
                uiState.showUnairedNextUp,
                viewModel::setShowUnairedNextUp,
            )
        }
        catalogItems(uiState, viewModel)
    }
}

/** The recommendation rows and the popular lists Home may show. */
private fun LazyListScope.catalogItems(uiState: TraktUiState, viewModel: TraktViewModel) {
    item { SettingsGroupTitle(stringResource(R.string.trakt_catalogs_title)) }
    item {
        SettingsToggleRow(
            stringResource(R.string.trakt_catalog_recommended_movies),
            stringResource(R.string.trakt_catalog_recommended_movies_subtitle),
            uiState.catalogPreferences.recommendedMoviesEnabled,
            viewModel::setRecommendedMoviesEnabled,
        )
    }
    item {
        SettingsToggleRow(
            stringResource(R.string.trakt_catalog_recommended_shows),
            stringResource(R.string.trakt_catalog_recommended_shows_subtitle),
            uiState.catalogPreferences.recommendedShowsEnabled,
            viewModel::setRecommendedShowsEnabled,
        )
    }
    item { SettingsGroupTitle(stringResource(R.string.trakt_popular_lists_title)) }
    // This one line either explains the lists or says none are loaded, so the group title never
    // stands alone.
    item { TraktText(stringResource(if (uiState.popularLists.isEmpty()) R.string.trakt_popular_lists_empty else R.string.trakt_popular_lists_subtitle)) }
    uiState.popularLists.forEach { list ->
        item(key = list.key) {
            // A row is on when its key is in popularListKeys; the subtitle shows the list's userId
            // and item count.
            SettingsToggleRow(list.title, "${list.userId} · ${list.itemCount}", list.key in uiState.catalogPreferences.popularListKeys, { viewModel.togglePopularList(list.key) })
        }
    }
}

/**
 * Secondary body text, shared by every plain line on the page.
 */
@Composable
private fun TraktText(text: String) {
    Text(text, color = ValvorioColors.textSecondary, style = MaterialTheme.typography.bodyMedium)
}
