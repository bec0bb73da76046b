package com.valvorio.tv.ui.screens.search

import kotlin.comparisons.compareValues

/**
 * Orders titles that start with the query ahead of all the rest.
 */
class QueryPrefixDescendingComparator<T>(private val queryLower: String) : Comparator<String> {
    override fun compare(a: String, b: String): Int {
        // Arguments are swapped so prefix matches sort first; two matches, or two non-matches,
        // tie.
        return compareValues(b.lowercase().startsWith(queryLower), a.lowercase().startsWith(queryLower))
    }
}
