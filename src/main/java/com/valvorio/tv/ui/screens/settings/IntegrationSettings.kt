/*
 * Switches the Integrations section between a hub list and one integration's page, driven by the
 * caller's section state. Opening an entry records it and sets section; BACK, or focus leaving a
 * page to the left, sets section back to Hub. One focusRequester is shared by all views. On the
 * hub it sits on the entry opened last, and on a page it is passed to the page's first row. An
 * effect requests it whenever section changes after the first showing.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.valvorio.tv.R
import com.valvorio.tv.ui.components.requestFocusWhenLaidOut

/** The hub's entries: each integration's page with its title and subtitle. */
private val integrationEntries = listOf(
    Triple(IntegrationSettingsSection.Tmdb, R.string.tmdb_title, R.string.settings_tmdb_subtitle),
    Triple(IntegrationSettingsSection.MDBList, R.string.mdblist_title, R.string.settings_mdblist_subtitle),
    Triple(IntegrationSettingsSection.PosterRatings, R.string.poster_ratings_title, R.string.poster_ratings_subtitle),
    Triple(IntegrationSettingsSection.AnimeSkip, R.string.animeskip_title, R.string.settings_animeskip_subtitle),
    Triple(IntegrationSettingsSection.Gemini, R.string.gemini_title, R.string.settings_gemini_subtitle),
    Triple(IntegrationSettingsSection.Trakt, R.string.trakt_auth_status_title, R.string.settings_trakt_subtitle),
)

/**
 * The Integrations section: a hub listing the integrations, each opening its page in place; BACK
 * or LEFT on a page returns to the hub, with focus on that integration's entry.
 */
@Composable
internal fun IntegrationSettingsContent(focusRequester: FocusRequester, section: MutableState<IntegrationSettingsSection>) {
    // Starts on the first entry, so the requester has a hub row to attach to before anything has
    // been opened.
    var lastOpened by remember { mutableStateOf(integrationEntries.first().first) }
    // Null until the effect first runs; it only records whether the effect has run before.
    var shown by remember { mutableStateOf<IntegrationSettingsSection?>(null) }
    // Enabled only on a page, so BACK on the hub goes on to whatever handles it outside.
    BackHandler(enabled = section.value != IntegrationSettingsSection.Hub) { section.value = IntegrationSettingsSection.Hub }
    // Focus leaving a page to the left, toward the rail, brings the hub back; the hub then takes focus.
    val leftToHub = Modifier
        .focusProperties { onExit = { if (requestedFocusDirection == FocusDirection.Left) section.value = IntegrationSettingsSection.Hub } }
        .focusGroup()
    // Every page is wrapped in the left-exit focus group. The hub is not, so LEFT on the hub moves
    // toward the rail as usual.
    when (section.value) {
        IntegrationSettingsSection.Hub -> LazyColumn(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            contentPadding = PaddingValues(bottom = 32.dp),
        ) {
            integrationEntries.forEach { (entry, title, subtitle) ->
                item {
                    // Only the row for lastOpened takes the requester, so coming back from Gemini
                    // focuses the Gemini entry.
                    SettingsRow(
                        stringResource(title),
                        stringResource(subtitle),
                        onClick = {
                            lastOpened = entry
                            section.value = entry
                        },
                        modifier = if (entry == lastOpened) Modifier.focusRequester(focusRequester) else Modifier,
                    )
                }
            }
        }
        IntegrationSettingsSection.Tmdb -> Box(leftToHub) { TmdbSettingsContent(focusRequester) }
        IntegrationSettingsSection.MDBList -> Box(leftToHub) { MDBListSettingsContent(focusRequester) }
        IntegrationSettingsSection.PosterRatings -> Box(leftToHub) { PosterRatingsSettingsContent(focusRequester) }
        IntegrationSettingsSection.AnimeSkip -> Box(leftToHub) { AnimeSkipSettingsContent(focusRequester) }
        IntegrationSettingsSection.Gemini -> Box(leftToHub) { GeminiSettingsContent(focusRequester) }
        IntegrationSettingsSection.Trakt -> Box(leftToHub) { TraktSettingsContent(focusRequester) }
    }
    // Moving between the hub and a page takes focus along; the section's first showing leaves it to the rail.
    LaunchedEffect(section.value) {
        // Example: opening Tmdb from the hub changes section while shown already holds Hub, so the
        // page's first row gets focus. On first entering the section, shown is null and nothing is
        // requested.
        if (shown != null) focusRequester.requestFocusWhenLaidOut()
        shown = section.value
    }
}
