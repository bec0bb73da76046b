/*
 * Builds the list of home catalogs to reorder by combining installed addons, the saved order keys,
 * the disabled keys, and the Trakt and MDBList catalogs. It writes the user's changes back to
 * LayoutPreferenceDataStore. Any upstream emission rebuilds the whole list. The actions never edit
 * uiState directly, so a move or toggle appears only after the datastore emits the stored value.
 */
package com.valvorio.tv.ui.screens.addon

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.data.local.MDBListSettingsDataStore
import com.valvorio.tv.data.local.TraktSettingsDataStore
import com.valvorio.tv.data.local.applyHomeCatalogOrder
import com.valvorio.tv.data.local.homeCatalogKey
import com.valvorio.tv.data.repository.MDBListDiscoveryService
import com.valvorio.tv.data.repository.TraktDiscoveryService
import com.valvorio.tv.domain.repository.AddonRepository
import com.valvorio.tv.ui.screens.home.homeCatalogs
import com.valvorio.tv.ui.screens.home.mdbListHomeCatalogRows
import com.valvorio.tv.ui.screens.home.traktHomeCatalogs
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

data class CatalogOrderItem(
    val key: String,
    val title: String,
    val subtitle: String,
    val enabledOnHome: Boolean,
    /** The title's string resource, which stands for [title] where the catalog has one. */
    val titleRes: Int? = null,
)

/**
 * isLoading starts true and becomes false with the first combined emission.
 */
data class CatalogOrderUiState(
    val isLoading: Boolean = true,
    val items: List<CatalogOrderItem> = emptyList(),
)

@HiltViewModel
class CatalogOrderViewModel @Inject constructor(
    private val addonRepository: AddonRepository,
    private val layoutPreferenceDataStore: LayoutPreferenceDataStore,
    private val traktDiscoveryService: TraktDiscoveryService,
    private val traktSettingsDataStore: TraktSettingsDataStore,
    private val mdbListDiscoveryService: MDBListDiscoveryService,
    private val mdbListSettingsDataStore: MDBListSettingsDataStore,
) : ViewModel() {
    private val _uiState = MutableStateFlow(CatalogOrderUiState())
    val uiState: StateFlow<CatalogOrderUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // combine emits only after every source has emitted at least once. The two nested
            // combines merge each service's catalog preferences with its discovery snapshot before
            // the outer merge.
            combine(
                addonRepository.getInstalledAddons(),
                layoutPreferenceDataStore.homeCatalogOrderKeys,
                layoutPreferenceDataStore.disabledHomeCatalogKeys,
                combine(traktSettingsDataStore.catalogPreferences, traktDiscoveryService.snapshotState, ::traktHomeCatalogs),
                combine(mdbListSettingsDataStore.catalogPreferences, mdbListDiscoveryService.snapshotState, ::mdbListHomeCatalogRows),
            ) { addons, orderKeys, disabledKeys, traktCatalogs, mdbListRows ->
                // Home's Trakt rows and MDBList lists come first, as on Home.
                val traktItems = traktCatalogs.map { CatalogOrderItem(it.key, it.title, "Trakt", it.key !in disabledKeys, it.titleRes) }
                // Each MDBList row is destructured into its key and row. The subtitle is the row's
                // addon name, and these items have no title resource.
                val mdbListItems = mdbListRows.map { (key, row) -> CatalogOrderItem(key, row.catalogName, row.addonName, key !in disabledKeys) }
                // The order is Trakt, then MDBList, then addon catalogs. associateBy keeps the
                // last item for a repeated key but at the position where that key first appeared,
                // so an addon catalog that shares a Trakt key replaces it in the Trakt slot.
                val items = (traktItems + mdbListItems + homeCatalogs(addons).map { (addon, catalog) ->
                    val key = homeCatalogKey(addon.id, catalog.apiType, catalog.id)
                    // The subtitle joins the addon's display name and the catalog's API type with
                    // a middle dot.
                    CatalogOrderItem(key, catalog.name, "${addon.displayName} · ${catalog.apiType}", key !in disabledKeys)
                }).associateBy { it.key }
                // getValue throws for an unknown key, so applyHomeCatalogOrder must return only
                // keys from the list it is given.
                CatalogOrderUiState(isLoading = false, items = applyHomeCatalogOrder(items.keys.toList(), orderKeys).map { items.getValue(it) })
            }.collect { _uiState.value = it }
        }
    }

    /** Moves the catalog at [index] one place up ([offset] -1) or down (+1). */
    fun moveCatalog(index: Int, offset: Int) {
        // The full current key list is saved, not just the pair that moved, so the stored order
        // covers every catalog shown.
        val keys = _uiState.value.items.map { it.key }.movedBy(index, offset) ?: return
        viewModelScope.launch { layoutPreferenceDataStore.setHomeCatalogOrderKeys(keys) }
    }

    fun toggleCatalogOnHome(key: String) {
        // The disabled set is rebuilt from the visible items, so any stored disabled key whose
        // catalog is not currently listed is dropped on the next toggle.
        val disabled = _uiState.value.items.filterNot { it.enabledOnHome }.map { it.key }
        viewModelScope.launch {
            // A key already in the set is removed and any other key is added; for example,
            // toggling "x" with disabled [x, y] saves [y].
            layoutPreferenceDataStore.setDisabledHomeCatalogKeys(if (key in disabled) disabled - key else disabled + key)
        }
    }
}
