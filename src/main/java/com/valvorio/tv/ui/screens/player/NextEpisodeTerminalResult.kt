/*
 * Handles one stream result for the next episode and answers whether the result is final. It
 * stores the auto-play choice in a shared Ref that the caller reads. On Success it flattens the
 * streams in installed-addon order and passes them to selectAutoPlayStream with the mode, regex,
 * source and addon choices given at construction. It returns true only when a stream was picked.
 * Error returns true and leaves the Ref unchanged. Loading returns false.
 */
package com.valvorio.tv.ui.screens.player

import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.core.player.StreamAutoPlaySelector
import com.valvorio.tv.data.local.PlayerSettings
import com.valvorio.tv.data.local.StreamAutoPlayMode
import com.valvorio.tv.data.local.StreamAutoPlaySource
import com.valvorio.tv.domain.model.AddonStreams
import com.valvorio.tv.domain.model.Stream

import kotlin.jvm.internal.Ref

internal class NextEpisodeTerminalResult(
    private val installedAddonOrder: List<String>,
    private val selectedStream: Ref.ObjectRef<Stream?>,
    private val effectiveMode: StreamAutoPlayMode,
    private val effectiveRegex: String?,
    private val effectiveSource: StreamAutoPlaySource,
    private val effectiveSelectedAddons: Set<String>,
    private val playerSettings: PlayerSettings,
    private val controller: PlayerRuntimeController,
) {
    suspend operator fun invoke(
        streamResult: NetworkResult<List<AddonStreams>>
    ): Boolean {
        return when (streamResult) {
            is NetworkResult.Success -> {
                val orderedResults = StreamAutoPlaySelector.orderAddonStreams(streamResult.data, installedAddonOrder)
                val allStreams = orderedResults.flatMap { it.streams }
                // Every Success overwrites the Ref, so a later success with no match resets an
                // earlier pick to null.
                selectedStream.element = StreamAutoPlaySelector.selectAutoPlayStream(
                    streams = allStreams,
                    mode = effectiveMode,
                    regexPattern = effectiveRegex,
                    source = effectiveSource,
                    installedAddonNames = installedAddonOrder.toSet(),
                    selectedAddons = effectiveSelectedAddons,
                    streamBingeGroup = if (playerSettings.streamAutoPlayPreferBingeGroupForNextEpisode) {
                        controller.currentStreamBingeGroup
                    } else {
                        null
                    }
                )
                // A success with no matching stream returns false, the same answer as Loading.
                selectedStream.element != null
            }
            is NetworkResult.Error -> true
            NetworkResult.Loading -> false
        }
    }
}
