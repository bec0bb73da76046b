/*
 * Organizes a given list of streams and addons for the player's source list, with an optional
 * addon filter and an explicitly passed type, season and episode.
 */
package com.valvorio.tv.ui.screens.player

import com.valvorio.tv.core.stream.OrganizedStreams
import com.valvorio.tv.core.stream.StreamPresentationEngine
import com.valvorio.tv.domain.model.Stream

internal fun loadSourceStreamsOrganizedStreams(
    allStreams: List<Stream>,
    availableAddons: List<String>,
    selectedAddonFilter: String?,
    controller: PlayerRuntimeController,
    type: String,
    season: Int?,
    episode: Int?
): OrganizedStreams {
    // A null selectedAddonFilter is passed through unchanged.
    return StreamPresentationEngine.organize(
        allStreams,
        availableAddons,
        selectedAddonFilter,
        controller.sourceStreamFeatureFlags,
        controller.buildSourceStreamRequestContext(
            type,
            season,
            episode
        )
    )
}
