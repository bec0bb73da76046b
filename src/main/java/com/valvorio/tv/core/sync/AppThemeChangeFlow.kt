/*
 * Routes the AppTheme source through AppThemeChangeCollector, so callers react to theme emissions
 * without seeing the theme. Exceptions from the source or from downstream reach the caller of
 * collect.
 */
package com.valvorio.tv.core.sync

import com.valvorio.tv.domain.model.AppTheme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps a Flow<AppTheme> to Flow<Unit>, emitting Unit for every theme change.
 */
internal class AppThemeChangeFlow(
    private val source: Flow<AppTheme>
) : Flow<Unit> {
    /**
     * Every collect starts a fresh collection of source, and collectors share no state.
     */
    override suspend fun collect(collector: FlowCollector<Unit>) {
        source.collect(AppThemeChangeCollector(collector))
    }
}
