/*
 * Forwards each snapshot downstream as the membership set for one key.
 */
package com.valvorio.tv.data.repository

import kotlinx.coroutines.flow.FlowCollector

internal class ObserveMembershipMapCollector(
    private val collector: FlowCollector<Set<String>>,
    private val key: String,
) : FlowCollector<TraktLibraryService.Snapshot> {
    override suspend fun emit(value: TraktLibraryService.Snapshot) {
        // Absent keys emit an empty set rather than null.
        collector.emit(value.membershipByContent[key].orEmpty())
    }
}
