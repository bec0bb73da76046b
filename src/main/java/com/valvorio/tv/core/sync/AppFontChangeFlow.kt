/*
 * Exposes an AppFont flow as a Unit change signal by collecting it through a fresh
 * AppFontChangeCollector, adding no buffering or context switch.
 */
package com.valvorio.tv.core.sync

import com.valvorio.tv.domain.model.AppFont
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AppFontChangeFlow(

    private val upstream: Flow<AppFont>

) : Flow<Unit> {

    /**
     * Downstream sees exactly one Unit per upstream AppFont, in the same order.
     */
    override suspend fun collect(collector: FlowCollector<Unit>) {

        upstream.collect(AppFontChangeCollector(collector))

    }

}
