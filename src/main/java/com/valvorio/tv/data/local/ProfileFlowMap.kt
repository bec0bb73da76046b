/*
 * A cold Flow that passes each upstream Preferences value through extract via ProfileMapCollector.
 * It does no change filtering, so repeated results still reach the collector.
 */
package com.valvorio.tv.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProfileFlowMap<T>(
    private val upstream: Flow<Preferences>,
    private val extract: (Preferences) -> T
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        upstream.collect(ProfileMapCollector(collector, extract))
    }
}
