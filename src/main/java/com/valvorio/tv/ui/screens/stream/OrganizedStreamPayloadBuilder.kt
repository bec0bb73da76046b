/*
 * Turns per-addon stream groups into what the stream screen shows: groups are ordered by installed
 * addon order, flattened into one stream list and one addon name list, checked for an auto-play
 * pick, and organized under the selected filter. The auto-play pick and the organized view both
 * read the same flattened list, so they agree on which streams exist.
 */
package com.valvorio.tv.ui.screens.stream

import com.valvorio.tv.core.player.StreamAutoPlaySelector
import com.valvorio.tv.core.stream.StreamPresentationEngine
import com.valvorio.tv.data.local.PlayerSettings
import com.valvorio.tv.domain.model.AddonStreams

internal suspend fun StreamScreenViewModel.buildOrganizedStreamPayload(
    addonStreamGroups: List<AddonStreams>,
    installedAddonOrder: List<String>,
    selectedFilter: String,
    playerSettings: PlayerSettings
): OrganizedStreamPayload {
    val orderedAddonStreams = StreamAutoPlaySelector.orderAddonStreams(
        grouped = addonStreamGroups,
        installedAddonOrder = installedAddonOrder
    )
    val allStreams = orderedAddonStreams.flatMap { it.streams }
    // Names follow the ordered groups, so the addon filter order matches the stream order.
    val availableAddons = orderedAddonStreams.map { it.addonName }

    // Once auto-play has been handled this session no stream is picked, so a reload cannot start a
    // second auto-play.
    val selectedAutoPlayStream = if (autoPlayHandledForSession) {
        null
    } else {
        StreamAutoPlaySelector.selectAutoPlayStream(
            streams = allStreams,
            mode = playerSettings.streamAutoPlayMode,
            regexPattern = playerSettings.streamAutoPlayRegex,
            source = playerSettings.streamAutoPlaySource,
            installedAddonNames = installedAddonOrder.toSet(),
            selectedAddons = playerSettings.streamAutoPlaySelectedAddons
        )
    }

    val organized = StreamPresentationEngine.organize(
        streams = allStreams,
        addonNames = availableAddons,
        selectedFilter = selectedFilter,
        flags = streamFeatureFlags,
        context = buildStreamRequestContext()
    )

    return OrganizedStreamPayload(
        orderedAddonStreams = orderedAddonStreams,
        allStreams = allStreams,
        availableAddons = availableAddons,
        organizedStreams = organized,
        selectedAutoPlayStream = selectedAutoPlayStream
    )
}
