/*
 * Reorganizes a PlayerUiState's loaded source streams under one addon filter, using the
 * controller's current content type, season and episode as context.
 */
package com.valvorio.tv.ui.screens.player

import com.valvorio.tv.core.stream.OrganizedStreams
import com.valvorio.tv.core.stream.StreamPresentationEngine

internal fun PlayerUiState.filterSourceStreamsOrganizedStreams(
    addonName: String,
    controller: PlayerRuntimeController
): OrganizedStreams {
    // Streams and addons come from this state; only the filter varies per call.
    return StreamPresentationEngine.organize(
        sourceStreams,
        sourceAvailableAddons,
        addonName,
        controller.sourceStreamFeatureFlags,
        controller.buildSourceStreamRequestContext(
            controller.contentType,
            controller.currentSeason,
            controller.currentEpisode
        )
    )
}
