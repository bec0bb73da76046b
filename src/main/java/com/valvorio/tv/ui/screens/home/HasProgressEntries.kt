/*
 * Reports whether a progress map keyed by integer pairs holds any entries.
 */
package com.valvorio.tv.ui.screens.home

import com.valvorio.tv.domain.model.WatchProgress

private suspend fun hasProgressEntries(progressMap: Map<Pair<Int, Int>, WatchProgress>): Boolean = progressMap.isNotEmpty()
