/*
 * Collects the subtitles for one video from all the installed addons.
 */
package com.valvorio.tv.domain.repository

import com.valvorio.tv.domain.model.Subtitle

interface SubtitleRepository {
    /** The subtitles every installed addon offers for this movie or episode id; an addon that fails offers none. */
    suspend fun getSubtitles(type: String, id: String): List<Subtitle>
}
