package com.valvorio.tv.ui.screens.player

import com.valvorio.tv.domain.model.Video

/**
 * Episode only breaks ties from previousComparator, so wrapping SeasonComparator sorts all of
 * season 1 before season 2.
 */
class ThenByEpisodeComparator<T>(private val previousComparator: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val result = previousComparator.compare(a, b)
        return if (result != 0) result else {
            // Safe unwrap: if episode is null, treat it as Int.MAX_VALUE (last)
            val epA = (a as Video).episode ?: Int.MAX_VALUE

            // Safe unwrap: if episode is null, treat it as Int.MAX_VALUE (last)
            val epB = (b as Video).episode ?: Int.MAX_VALUE

            compareValues(epA, epB)
        }
    }
}
