/*
 * The adapter that AppThemeChangeFlow puts around each collector. Emit suspends the source until
 * downstream returns.
 */
package com.valvorio.tv.core.sync

import com.valvorio.tv.domain.model.AppTheme
import kotlinx.coroutines.flow.FlowCollector

internal class AppThemeChangeCollector(
    private val downstream: FlowCollector<Unit>
) : FlowCollector<AppTheme> {
    override suspend fun emit(value: AppTheme) {
        // The theme is dropped, so an unchanged theme still emits downstream.
        downstream.emit(Unit)
    }
}
