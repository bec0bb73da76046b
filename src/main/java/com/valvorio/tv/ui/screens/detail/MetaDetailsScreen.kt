/*
 * Renders the detail page from the view model's uiState: a loader or an error until meta arrives,
 * then a single LazyColumn with the hero block, ratings, a next-to-watch button, library actions,
 * an optional message, a series' seasons and TMDB's rows. The seasons are rebuilt from meta.videos
 * on every composition. Watched marks come from uiState.watchedEpisodes, a set of season–episode
 * pairs. Each button either calls onPlay with the meta and a video (or null for the title itself)
 * or calls a view model method whose result comes back through uiState.
 */
package com.valvorio.tv.ui.screens.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.R
import com.valvorio.tv.domain.model.CastMember
import com.valvorio.tv.domain.model.Meta
import com.valvorio.tv.domain.model.MetaPreview
import com.valvorio.tv.domain.model.Video
import com.valvorio.tv.ui.components.LoadingIndicator
import com.valvorio.tv.ui.screens.home.HeroPreview
import com.valvorio.tv.ui.screens.home.HeroTitleBlock
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * A title's page: its hero text and play button, and for a series each season, with an action that
 * marks it watched or unwatched, and its episodes, each with an action that marks the ones before
 * it watched; then TMDB's cast, more-like-this and collection rows. Play, and each episode's Play,
 * open the streams of the title or episode.
 */
@Composable
fun MetaDetailsScreen(
    onPlay: (Meta, Video?) -> Unit,
    onOpenCast: (CastMember) -> Unit = {},
    onOpenTitle: (MetaPreview) -> Unit = {},
    viewModel: MetaDetailsViewModel = viewModel(),
) {
    // collectAsState recomposes the screen on each new uiState, and everything below reads this
    // one snapshot.
    val uiState by viewModel.uiState.collectAsState()
    val meta = uiState.meta
    // Without meta there is nothing to lay out, so the loader or the error text fills the page and
    // the function returns early.
    if (meta == null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            val error = uiState.error
            if (error == null) LoadingIndicator() else Text(error, color = ValvorioColors.textSecondary, style = MaterialTheme.typography.bodyLarge)
        }
        return
    }
    // Only videos with both a season and an episode count as episodes. Grouping by season and
    // sorting the map puts the seasons in ascending order, so season 0 comes first. For example,
    // S2E1, S1E2 and S1E1 give {1: [S1E2, S1E1], 2: [S2E1]}, and EpisodeComparator sets the order
    // inside each season later.
    val seasons = meta.videos.filter { it.season != null && it.episode != null }.groupBy { it.season!! }.toSortedMap()
    val watchedLabel = stringResource(R.string.episodes_cd_watched)
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 48.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            HeroTitleBlock(
                preview = HeroPreview(
                    title = meta.name,
                    logo = meta.logo,
                    contentTypeText = meta.apiType.replaceFirstChar { it.uppercase() },
                    genres = meta.genres,
                    yearText = listOfNotNull(meta.releaseInfo, meta.ageRating).joinToString(" · ").ifEmpty { null },
                    imdbText = meta.imdbRating?.let { "%.1f".format(it) },
                    description = meta.description,
                ),
                portraitMode = false,
                modifier = Modifier.widthIn(max = 640.dp),
            )
        }
        mdbListRatingsItem(uiState.mdbListRatings)
        // The next episode's Video is found by season and episode. When next has no season the
        // lookup yields null, and onPlay then receives null instead of a video.
        uiState.nextToWatch?.let { next ->
            val video = meta.videos.firstOrNull { next.season != null && it.season == next.season && it.episode == next.episode }
            item { Button(onClick = { onPlay(meta, video) }) { Text(next.displayText) } }
        }
        item { DetailLibraryActions(uiState, viewModel) }
        uiState.message?.let { message ->
            item { Text(message, color = ValvorioColors.textSecondary, style = MaterialTheme.typography.bodyMedium) }
        }
        seasons.forEach { (season, videos) ->
            val seasonWatched = videos.all { (season to it.episode!!) in uiState.watchedEpisodes }
            // Keys carry a per-kind prefix, so a season header and its action never share a key.
            // Episode keys are video ids, which must be unique across the whole column because
            // LazyColumn rejects duplicate keys.
            item(key = "season $season") {
                Text(
                    if (season == 0) stringResource(R.string.episodes_specials) else stringResource(R.string.episodes_season, season),
                    color = ValvorioColors.textPrimary,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            item(key = "season $season action") {
                // seasonWatched holds only when every episode of the season is in watchedEpisodes.
                // A single unwatched episode makes this button mark the whole season watched.
                Button(onClick = { if (seasonWatched) viewModel.markSeasonUnwatched(meta, season) else viewModel.markSeasonWatched(meta, season) }) {
                    Text(stringResource(if (seasonWatched) R.string.episodes_mark_season_unwatched else R.string.episodes_mark_season_watched))
                }
            }
            items(videos.sortedWith(EpisodeComparator<Video>()), key = { it.id }) { video ->
                val watched = (season to video.episode!!) in uiState.watchedEpisodes
                // watched is looked up by the (season, episode) pair, so two videos with the same
                // numbers share one mark.
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Button(onClick = { onPlay(meta, video) }) { Text(stringResource(R.string.episodes_play)) }
                    // The view model marks the earlier episodes, and the marks appear here once
                    // watchedEpisodes in uiState changes.
                    Button(onClick = { viewModel.markPreviousEpisodesWatched(meta, video) }) {
                        Text(stringResource(R.string.episodes_mark_previous_watched))
                    }
                    // The number and title share one Text, so both are blurred, and only when the
                    // blur setting is on and the episode is not watched.
                    Text(
                        "${video.episode}. ${video.title}",
                        color = ValvorioColors.textPrimary,
                        style = MaterialTheme.typography.bodyLarge,
                        modifier = if (uiState.blurUnwatchedEpisodes && !watched) Modifier.blur(8.dp) else Modifier,
                    )
                    if (watched) Text(watchedLabel, color = ValvorioColors.primary, style = MaterialTheme.typography.labelMedium)
                }
            }
        }
        // TMDB's rows come last and appear only once the enrichment has filled their data.
        tmdbRows(uiState, onOpenCast, onOpenTitle)
    }
}
