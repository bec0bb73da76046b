/*
 * Packs the days cap, the unaired next-up flag and the catalog preferences into one Triple so they
 * travel as a single value, in the order the collect step destructures.
 */
package com.valvorio.tv.ui.screens.settings

import com.valvorio.tv.data.local.TraktCatalogPreferences

internal class TraktViewModelObserveSettingsCombine {
    operator fun invoke(
        daysCap: Int,
        showUnairedNextUp: Boolean,
        catalogPreferences: TraktCatalogPreferences
    ): Triple<Int, Boolean, TraktCatalogPreferences> {
        return Triple(daysCap, showUnairedNextUp, catalogPreferences)
    }
}
