/*
 * Mirrors each network result for an episode's streams into the controller's UI state. Loading
 * only raises the loading flag, and Error clears it and stores the message. Success first puts the
 * per-addon results in installed-addon order and flattens them into one stream list. It then keeps
 * the previous addon filter only if that addon still appears in the results, and publishes the
 * full list, the filtered list and the addon names together. It writes directly to
 * controller._uiState, so each emission overwrites the fields it touches.
 */
package com.valvorio.tv.ui.screens.player

import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.core.player.StreamAutoPlaySelector
import com.valvorio.tv.domain.model.AddonStreams

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * previousAddonFilter is fixed when the collector is built, so every Success checks that same
 * value, not whatever filter the state holds at that time.
 */
internal class EpisodeStreamsCollector(
    private val installedAddonOrder: List<String>,
    private val previousAddonFilter: String?,
    private val controller: PlayerRuntimeController,
) : FlowCollector<NetworkResult<List<AddonStreams>>> {
    override suspend fun emit(result: NetworkResult<List<AddonStreams>>) {
        when (result) {
            is NetworkResult.Success -> {
                val orderedResults = StreamAutoPlaySelector.orderAddonStreams(result.data, installedAddonOrder)
                // flatMap concatenates in addon order, so each addon's streams stay next to each
                // other in the list.
                val allStreams = orderedResults.flatMap { it.streams }
                val addonNames = orderedResults.map { it.addonName }
                // Names come from every result, so an addon that returned no streams is still
                // offered as a filter.
                val availableAddons = addonNames
                // Keep the previous filter only if its addon is still among the results
                val selectedFilter = if (previousAddonFilter != null && previousAddonFilter in availableAddons) {
                    previousAddonFilter
                } else {
                    null
                }
                // For example, with addon A giving 2 streams and B giving 3, filter "B" yields 3
                // items, while a filter for a missing addon "C" became null above and yields all
                // 5.
                val filteredStreams = if (selectedFilter == null) {
                    allStreams
                } else {
                    allStreams.filter { it.addonName == selectedFilter }
                }

                // A successful result also clears any earlier error and ends loading in the same
                // update.
                controller._uiState.update {
                    it.copy(
                        episodeStreams = allStreams,
                        episodeSelectedAddonFilter = selectedFilter,
                        episodeStreamItems = filteredStreams,
                        episodeAvailableAddons = availableAddons,
                        isLoadingEpisodeStreams = false,
                        episodeStreamsError = null
                    )
                }
            }
            is NetworkResult.Error -> {
                // The stream lists from an earlier success are left in place; only the loading
                // flag and error change.
                controller._uiState.update {
                    it.copy(
                        isLoadingEpisodeStreams = false,
                        episodeStreamsError = result.message
                    )
                }
            }
            // Older streams and any earlier error stay visible while the flag is set.
            NetworkResult.Loading -> {
                controller._uiState.update {
                    it.copy(
                        isLoadingEpisodeStreams = true
                    )
                }
            }
        }
    }
}
