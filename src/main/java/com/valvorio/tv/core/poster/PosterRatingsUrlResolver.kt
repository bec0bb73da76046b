package com.valvorio.tv.core.poster

import com.valvorio.tv.data.local.PosterRatingsSettingsDataStore
import com.valvorio.tv.domain.model.MetaPreview
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PosterRatingsUrlResolver @Inject constructor(
    private val posterRatingsSettingsDataStore: PosterRatingsSettingsDataStore,
) {
    /**
     * The poster-ratings provider whose posters replace a list's plain ones, read once per list.
     * No provider can be set up until the poster ratings settings exist: NONE keeps the posters.
     */
    enum class ActiveProvider { NONE }

    suspend fun activeProvider(): ActiveProvider = ActiveProvider.NONE

    /** [meta] with its poster from [activeProvider]. */
    fun apply(meta: MetaPreview, activeProvider: ActiveProvider): MetaPreview = meta
}
