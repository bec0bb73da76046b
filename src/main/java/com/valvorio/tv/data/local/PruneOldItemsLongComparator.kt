package com.valvorio.tv.data.local

// Orders map entries by their Long timestamp value, newest first.
class PruneOldItemsLongComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // Values must be Long; any other value type throws ClassCastException.
        val aTime = (a as MutableMap.MutableEntry<*, *>).value as Long
        val bTime = (b as MutableMap.MutableEntry<*, *>).value as Long
        return compareValues(bTime, aTime)
    }
}
