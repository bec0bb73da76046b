/*
 * Publishes source stream results for the player into the controller's UI state. On Success it
 * flattens the per-addon streams in installed-addon order and reads the addon filter now held in
 * state. It then builds the display items with loadSourceStreamsOrganizedStreams on
 * Dispatchers.Default and logs diagnostics about them. Finally it writes the raw and organized
 * lists, the filter, the addon list and the merged chip statuses in one update. Error and Loading
 * only change the loading flag and the error message.
 */
package com.valvorio.tv.ui.screens.player

import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.core.player.StreamAutoPlaySelector
import com.valvorio.tv.domain.model.AddonStreams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class SourceStreamsCollector(
    private val installedAddonOrder: List<String>,
    private val controller: PlayerRuntimeController,
    private val type: String,
    private val seasonArg: Int?,
    private val episodeArg: Int?,
) : FlowCollector<NetworkResult<List<AddonStreams>>> {
    override suspend fun emit(result: NetworkResult<List<AddonStreams>>) {
        when (result) {
            is NetworkResult.Success -> {
                val orderedResults = StreamAutoPlaySelector.orderAddonStreams(result.data, installedAddonOrder)
                val allStreams = orderedResults.flatMap { it.streams }
                val addonNames = orderedResults.map { it.addonName }
                val availableAddons = addonNames

                // The filter is read from live state before the dispatcher switch, so a filter
                // change made while organizing runs is not seen by this result.
                val currentFilter = controller._uiState.value.sourceSelectedAddonFilter
                // Organizing runs off the collector's context, and withContext resumes on the
                // original context before the state update below.
                val organized = withContext(Dispatchers.Default) {
                    loadSourceStreamsOrganizedStreams(
                        allStreams = allStreams,
                        availableAddons = availableAddons,
                        selectedAddonFilter = currentFilter,
                        controller = controller,
                        type = type,
                        season = seasonArg,
                        episode = episodeArg
                    )
                }
                // The "player_sources" tag labels this diagnostic entry.
                controller.logSourcePresentationDiagnostics("player_sources", organized)

                // sourceStreams keeps the full unfiltered list, while the item lists come from the
                // organized result, so they match what is displayed. Chips are merged inside the
                // update, so they build on the chips present at write time.
                controller._uiState.update {
                    it.copy(
                        sourceStreams = allStreams,
                        sourceSelectedAddonFilter = organized.selectedAddonFilter,
                        sourceStreamItems = organized.items.map { item -> item.stream },
                        sourceDisplayItems = organized.items,
                        sourceAvailableAddons = organized.availableAddons,
                        sourceChips = controller.mergeSourceChipStatuses(it.sourceChips, addonNames),
                        sourceShowAddonFilters = organized.showAddonFilters,
                        isLoadingSourceStreams = false,
                        sourceStreamsError = null
                    )
                }
            }
            is NetworkResult.Error -> {
                // Earlier source lists remain in place after an error.
                controller._uiState.update {
                    it.copy(
                        isLoadingSourceStreams = false,
                        sourceStreamsError = result.message
                    )
                }
            }
            // Existing sources and any earlier error are kept while loading is shown.
            NetworkResult.Loading -> {
                controller._uiState.update {
                    it.copy(
                        isLoadingSourceStreams = true
                    )
                }
            }
        }
    }
}
