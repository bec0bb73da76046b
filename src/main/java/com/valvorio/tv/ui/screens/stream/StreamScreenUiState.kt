/*
 * Holds the arguments that open the streams page and the one immutable state the view model
 * publishes and the screen draws. streamScreenArgs writes the keys below into a Bundle, and the
 * view model reads them back from its SavedStateHandle by the same names. A key renamed on one
 * side only would leave the page with its empty defaults. A fresh state starts out loading with
 * empty lists, and every change is a copy.
 */
package com.valvorio.tv.ui.screens.stream

import android.os.Bundle
import androidx.core.os.bundleOf
import com.valvorio.tv.core.stream.OrganizedStreams
import com.valvorio.tv.data.local.PlayerPreference
import com.valvorio.tv.domain.model.Meta
import com.valvorio.tv.domain.model.Stream
import com.valvorio.tv.domain.model.Video
import com.valvorio.tv.ui.components.SourceChip

/**
 * These keys are shared by streamScreenArgs and StreamScreenViewModel; season and episode stay
 * null for a movie.
 */
internal const val ARG_TYPE = "type"
internal const val ARG_META_ID = "metaId"
/**
 * Always set, because a movie uses its meta id as its video id.
 */
internal const val ARG_VIDEO_ID = "videoId"
internal const val ARG_SEASON = "season"
internal const val ARG_EPISODE = "episode"

/** The arguments a streams page opens with: the title, and the episode of a series. */
fun streamScreenArgs(meta: Meta, video: Video?): Bundle = bundleOf(
    ARG_TYPE to meta.apiType,
    ARG_META_ID to meta.id,
    ARG_VIDEO_ID to (video?.id ?: meta.id),
    ARG_SEASON to video?.season,
    ARG_EPISODE to video?.episode,
)

/**
 * The streams page: the title and episode, every addon's streams (allStreams) and the list as
 * organized, the addon chips with their statuses, and the direct auto-play overlay. playRequest is
 * the stream to hand to the player (with playRequestPlayer, the player chosen for it in the player
 * dialog), until the page has; playerChoiceRequest the stream the player dialog is open for.
 */
data class StreamScreenUiState(
    val title: String? = null,
    val episodeLabel: String? = null,
    val isLoading: Boolean = true,
    val error: String? = null,
    val allStreams: List<Stream> = emptyList(),
    val availableAddons: List<String> = emptyList(),
    val organizedStreams: OrganizedStreams = OrganizedStreams(emptyList(), null, emptyList(), false),
    val selectedAddonFilter: String? = null,
    val chips: List<SourceChip> = emptyList(),
    val isDirectAutoPlayFlow: Boolean = false,
    val showDirectAutoPlayOverlay: Boolean = false,
    val directAutoPlayMessage: String? = null,
    val diagnosticsEnabled: Boolean = false,
    val playRequest: Stream? = null,
    val playRequestPlayer: PlayerPreference? = null,
    val playerChoiceRequest: Stream? = null,
)
