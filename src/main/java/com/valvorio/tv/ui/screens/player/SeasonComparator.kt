package com.valvorio.tv.ui.screens.player

import com.valvorio.tv.domain.model.Video

/**
 * Every compared element must be a Video, or the cast throws.
 */
class SeasonComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // Safe unwrap: if season is null, treat it as Int.MAX_VALUE (last)
        val seasonA = (a as Video).season ?: Int.MAX_VALUE
        val seasonB = (b as Video).season ?: Int.MAX_VALUE

        return compareValues(seasonA, seasonB)
    }
}
