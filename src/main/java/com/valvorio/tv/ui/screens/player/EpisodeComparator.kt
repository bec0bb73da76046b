package com.valvorio.tv.ui.screens.player

import com.valvorio.tv.domain.model.Video

/**
 * Orders by episode number only; non-Video elements make the cast throw.
 */
class EpisodeComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // Safe unwrap: if episode is null, treat it as Int.MAX_VALUE (last)
        val episodeA = (a as Video).episode ?: Int.MAX_VALUE
        val episodeB = (b as Video).episode ?: Int.MAX_VALUE

        return compareValues(episodeA, episodeB)
    }
}
