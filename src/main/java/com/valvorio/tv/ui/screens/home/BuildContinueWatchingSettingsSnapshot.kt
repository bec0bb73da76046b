/*
 * Packs the continue-watching inputs (progress items, day cap, dismissed next-up ids and the
 * unaired flag) unchanged into one ContinueWatchingSettingsSnapshot.
 */
package com.valvorio.tv.ui.screens.home

import com.valvorio.tv.domain.model.WatchProgress

internal suspend fun buildContinueWatchingSettingsSnapshot(
            items: List<WatchProgress>,
            daysCap: Int,
            dismissedNextUp: Set<String>,
            showUnairedNextUp: Boolean,
        ): ContinueWatchingSettingsSnapshot = ContinueWatchingSettingsSnapshot(
            items = items,
            daysCap = daysCap,
            dismissedNextUp = dismissedNextUp,
            showUnairedNextUp = showUnairedNextUp,
        )
