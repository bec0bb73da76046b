/*
 * Converts each Preferences value to T with extract and emits the result straight to the
 * downstream collector.
 */
package com.valvorio.tv.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ProfileMapCollector<T>(
    private val downstream: FlowCollector<T>,
    private val extract: (Preferences) -> T
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(extract(value))
    }
}
