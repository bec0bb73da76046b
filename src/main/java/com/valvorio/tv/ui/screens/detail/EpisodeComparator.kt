/*
 * Orders videos by episode number alone, ignoring season; null episodes sort first.
 */
package com.valvorio.tv.ui.screens.detail

import com.valvorio.tv.domain.model.Video
import kotlin.comparisons.compareValues

class EpisodeComparator<T> : Comparator<Video> {

    override fun compare(a: Video, b: Video) = compareValues(a.episode, b.episode)
}
