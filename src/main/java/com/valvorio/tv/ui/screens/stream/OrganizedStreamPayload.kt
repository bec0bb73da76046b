/*
 * Carries ordered addon stream groups, a stream list, available addon names, the organized streams
 * and a nullable auto-play stream together as one value.
 */
package com.valvorio.tv.ui.screens.stream

import com.valvorio.tv.core.stream.OrganizedStreams
import com.valvorio.tv.domain.model.AddonStreams
import com.valvorio.tv.domain.model.Stream

internal data class OrganizedStreamPayload(
    val orderedAddonStreams: List<AddonStreams>,
    val allStreams: List<Stream>,
    val availableAddons: List<String>,
    val organizedStreams: OrganizedStreams,
    val selectedAutoPlayStream: Stream?
)
