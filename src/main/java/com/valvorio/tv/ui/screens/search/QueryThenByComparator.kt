package com.valvorio.tv.ui.screens.search

import kotlin.comparisons.compareValues

/**
 * Falls back to case-insensitive alphabetical order when the given comparator ties.
 */
class QueryThenByComparator<T>(private val comparator: Comparator<String>) : Comparator<String> {
    override fun compare(a: String, b: String): Int {
        val c1 = comparator.compare(a, b)
        if (c1 != 0) return c1
        // Lowercased comparison: titles differing only in case compare equal here.
        return compareValues(a.lowercase(), b.lowercase())
    }
}
