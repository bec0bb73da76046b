/*
 * Wraps another comparator and breaks its ties by Video title.
 */
package com.valvorio.tv.ui.screens.player

import com.valvorio.tv.domain.model.Video

class ThenByTitleAltComparator<T>(private val previousComparator: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // The wrapped comparator decides first, and any nonzero result is returned as is.
        val result = previousComparator.compare(a, b)
        return if (result != 0) {
            result
        } else {
            // If the previous comparison ties, sort by title
            compareValues((a as Video).title, (b as Video).title)
        }
    }
}
