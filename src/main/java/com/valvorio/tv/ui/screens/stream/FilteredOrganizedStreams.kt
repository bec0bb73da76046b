/*
 * Re-runs stream organization on the state's stored streams and addon list under a chosen addon
 * filter, using the view model's feature flags and a freshly built request context.
 */
package com.valvorio.tv.ui.screens.stream

import com.valvorio.tv.core.stream.OrganizedStreams
import com.valvorio.tv.core.stream.StreamPresentationEngine

internal suspend fun StreamScreenUiState.filteredOrganizedStreams(
    addonName: String,
    viewModel: StreamScreenViewModel
): OrganizedStreams = StreamPresentationEngine.organize(
    streams = allStreams,
    addonNames = availableAddons,
    selectedFilter = addonName,
    flags = viewModel.streamFeatureFlags,
    context = viewModel.buildStreamRequestContext()
)
