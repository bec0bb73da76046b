/*
 * Orders addon payloads by ascending sortOrder through compareValues, which ranks null before any
 * value when sortOrder is nullable.
 */
package com.valvorio.tv.core.sync

import com.valvorio.tv.data.remote.supabase.AccountAddonPayload
import kotlin.comparisons.compareValues

internal class SortOrderComparator : Comparator<AccountAddonPayload> {
    override fun compare(a: AccountAddonPayload, b: AccountAddonPayload): Int {
        return compareValues(a.sortOrder, b.sortOrder)
    }
}
