/*
 * Gathers the streams for one video from every addon that serves it, as a flow that grows with
 * each answer.
 */
package com.valvorio.tv.domain.repository

import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.domain.model.AddonStreams
import kotlinx.coroutines.flow.Flow

/**
 * With three addons, a caller sees Loading, then lists of one, two and three AddonStreams as the
 * answers arrive.
 */
interface StreamRepository {
    /**
     * The streams of a movie or episode ([id], the video's id) from every installed addon that
     * offers streams for [type] and that id: Loading, then after each addon's answer every answer
     * so far (a failed addon's with its error); Error when every addon failed. With no such addon
     * the list is empty.
     */
    fun getStreamsFromAllAddons(type: String, id: String): Flow<NetworkResult<List<AddonStreams>>>
}
