/*
 * Adapts an AppFont source for AppFontChangeFlow. Each emit suspends until downstream has handled
 * its Unit, so the source cannot run ahead.
 */
package com.valvorio.tv.core.sync

import com.valvorio.tv.domain.model.AppFont
import kotlinx.coroutines.flow.FlowCollector

class AppFontChangeCollector(

    private val downstream: FlowCollector<Unit>

) : FlowCollector<AppFont> {

    /**
     * Only the arrival of a font matters; the AppFont value is discarded.
     */
    override suspend fun emit(value: AppFont) {

        downstream.emit(Unit)

    }

}
