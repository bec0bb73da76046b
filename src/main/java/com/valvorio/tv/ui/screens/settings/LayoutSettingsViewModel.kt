/*
 * Keeps the layout page's state in step with the layout preference store and the installed addons,
 * and writes the user's choices back to that store. At construction it launches one coroutine per
 * source flow, and each emission goes to a handler that folds it into the state. The setters never
 * touch the state themselves. They launch a store write, and the new value appears only when the
 * store's flow emits it, so the page always shows what is stored.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.domain.model.HomeLayout
import com.valvorio.tv.domain.repository.AddonRepository
import com.valvorio.tv.domain.repository.MetaRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** A catalog that Home's hero may present: its key (addonId_apiType_catalogId), name and addon. */
data class CatalogInfo(
    val key: String,
    val title: String,
    val subtitle: String,
)

/**
 * The layout settings as stored. No page sets the drafts, the panel and the caption fields yet.
 */
data class LayoutSettingsUiState(
    val layout: HomeLayout = HomeLayout.MODERN,
    val availableCatalogs: List<CatalogInfo> = emptyList(),
    val heroCatalogKeys: List<String> = emptyList(),
    val cardWidthDp: Int = 120,
    val cardHeightDp: Int = 180,
    val cardCornerRadiusDp: Int = 8,
    val blurUnwatchedEpisodes: Boolean = false,
    val unairedBadgeEnabled: Boolean = true,
    val continueWatchingDaysCap: Int = 0,
    val hideUnreleasedContent: Boolean = false,
    val posterLabelsEnabled: Boolean = true,
    val catalogAddonNameEnabled: Boolean = false,
    val catalogTypeSuffixEnabled: Boolean = false,
    val hasChosenLayout: Boolean = false,
    val settingsPanelCollapsed: Boolean = false,
    val quickCatalogRailEnabledDraft: Boolean = false,
    val hideUnreleasedContentEnabledDraft: Boolean = false,
    val focusHeroSectionOnLaunchEnabledDraft: Boolean = false,
    val posterLabelsEnabledDraft: Boolean = true,
    val catalogAddonNameEnabledDraft: Boolean = false,
    val preloadedCatalogsEnabledDraft: Boolean = false,
    val availableCaptions: List<String> = emptyList(),
)

/**
 * The layout page: mirrors the stored layout settings and the installed addons' catalogs, and
 * stores each change.
 */
@HiltViewModel
class LayoutSettingsViewModel @Inject constructor(
    private val layoutPreferenceDataStore: LayoutPreferenceDataStore,
    private val addonRepository: AddonRepository,
    private val metaRepository: MetaRepository,
) : ViewModel() {
    /**
     * Internal rather than private, so code in the same module can update the state as well as
     * read uiState.
     */
    internal val _uiState = MutableStateFlow(LayoutSettingsUiState())
    val uiState: StateFlow<LayoutSettingsUiState> = _uiState.asStateFlow()

    init {
        val store = layoutPreferenceDataStore
        // Each mirror call is its own coroutine, so a slow or silent flow does not hold back the
        // others. Until a flow first emits, its fields keep the LayoutSettingsUiState defaults,
        // such as MODERN and a 120 by 180 card.
        mirror(addonRepository.getInstalledAddons()) { applyAvailableCatalogs(it) }
        // Hero keys are copied in stored order, with no check against availableCatalogs.
        mirror(store.heroCatalogKeys) { keys -> _uiState.update { it.copy(heroCatalogKeys = keys) } }
        mirror(store.homeLayout) { setHomeLayout(it) }
        mirror(store.blurUnwatchedEpisodes) { applyBlurUnwatchedEpisodes(it) }
        mirror(store.unairedBadgeEnabled) { applyUnairedBadgeEnabled(it) }
        mirror(store.posterCardWidthDp) { updateWidthDp(it) }
        mirror(store.posterCardHeightDp) { updateHeightDp(it) }
        mirror(store.posterCardCornerRadiusDp) { updateCornerRadiusDp(it) }
        mirror(store.hideUnreleasedContent) { updateHideUnreleasedContent(it) }
        mirror(store.posterLabelsEnabled) { updatePosterLabelsEnabled(it) }
        mirror(store.catalogAddonNameEnabled) { updateCatalogAddonNameEnabled(it) }
        mirror(store.catalogTypeSuffixEnabled) { updateCatalogTypeSuffixEnabled(it) }
    }

    /**
     * Collects in viewModelScope, so every collector stops when the view model is cleared; apply
     * is suspend so a handler may call suspend functions.
     */
    private fun <T> mirror(flow: Flow<T>, apply: suspend (T) -> Unit) {
        viewModelScope.launch { flow.collect { apply(it) } }
    }

    /**
     * The caller gets Unit back at once and cannot tell when the write finishes.
     */
    private fun save(block: suspend (LayoutPreferenceDataStore) -> Unit) {
        viewModelScope.launch { block(layoutPreferenceDataStore) }
    }

    fun selectHomeLayout(layout: HomeLayout) = save { it.setHomeLayout(layout) }

    /** Adds the catalog to Home's hero, after those chosen before, or takes it out. */
    fun toggleHeroCatalog(key: String) {
        // Reads the keys as last mirrored from the store. For keys [a, b], toggling a stores [b]
        // and toggling c stores [b, c]. The state itself changes only when the store's flow emits
        // the new list.
        val keys = _uiState.value.heroCatalogKeys
        save { it.setHeroCatalogKeys(if (key in keys) keys - key else keys + key) }
    }

    /**
     * Width is written before height in one coroutine, so the store sees two writes and the width
     * flow may emit before the height changes.
     */
    fun setCardSize(widthDp: Int, heightDp: Int) = save {
        it.setPosterCardWidthDp(widthDp)
        it.setPosterCardHeightDp(heightDp)
    }

    /**
     * Values pass to the store as given; no range or sign is checked here.
     */
    fun setCardCornerRadius(radiusDp: Int) = save { it.setPosterCardCornerRadiusDp(radiusDp) }

    fun setBlurUnwatchedEpisodes(enabled: Boolean) = save { it.setBlurUnwatchedEpisodes(enabled) }

    fun setUnairedBadgeEnabled(enabled: Boolean) = save { it.setUnairedBadgeEnabled(enabled) }

    fun setHideUnreleasedContent(enabled: Boolean) = save { it.setHideUnreleasedContent(enabled) }

    fun setPosterLabelsEnabled(enabled: Boolean) = save { it.setPosterLabelsEnabled(enabled) }

    fun setCatalogAddonNameEnabled(enabled: Boolean) = save { it.setCatalogAddonNameEnabled(enabled) }

    fun setCatalogTypeSuffixEnabled(enabled: Boolean) = save { it.setCatalogTypeSuffixEnabled(enabled) }
}
