/*
 * Holds the MDBList page state by merging three sources: the stored settings, the stored list
 * choices and the discovery service's snapshot of lists. Writes go to the settings store. List
 * edits are followed by a request to the discovery service, and the page catches up when those
 * flows emit. Only the key check sets state directly, through checkingKey and keyError.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvorio.tv.R
import com.valvorio.tv.data.local.MDBListCatalogPreferences
import com.valvorio.tv.data.local.MDBListSettingsDataStore
import com.valvorio.tv.data.remote.api.MDBListApi
import com.valvorio.tv.data.repository.MDBListDiscoveryService
import com.valvorio.tv.data.repository.MDBListDiscoverySnapshot
import com.valvorio.tv.domain.model.MDBListRatingSource
import com.valvorio.tv.domain.model.MDBListSettings
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The settings, the lists MDBList offers, and the string saying why the last key was refused. */
data class MDBListSettingsUiState(
    val settings: MDBListSettings = MDBListSettings(),
    val catalogPreferences: MDBListCatalogPreferences = MDBListCatalogPreferences(),
    val snapshot: MDBListDiscoverySnapshot = MDBListDiscoverySnapshot(),
    val checkingKey: Boolean = false,
    val keyError: Int? = null,
)

/** The "user/list" path of a list's MDBList URL or path; null for text that names no list. */
internal fun mdbListPath(text: String): String? {
    val segments = text.trim().lowercase().split('/').filter { it.isNotBlank() }
    /**
     * Fewer than two segments names no list. Two segments whose first holds a dot, as in
     * "mdblist.com/lists", are read as a host plus one segment.
     */
    if (segments.size < 2 || (segments.size == 2 && segments[0].contains('.'))) return null
    return segments.takeLast(2).joinToString("/")
}

@HiltViewModel
class MDBListSettingsViewModel @Inject constructor(
    private val dataStore: MDBListSettingsDataStore,
    private val mdbListApi: MDBListApi,
    private val mdbListDiscoveryService: MDBListDiscoveryService,
) : ViewModel() {
    private val _uiState = MutableStateFlow(MDBListSettingsUiState())
    val uiState: StateFlow<MDBListSettingsUiState> = _uiState.asStateFlow()

    init {
        // One collector per source, each replacing only its own field, so they may emit in any
        // order.
        viewModelScope.launch { dataStore.settings.collect { settings -> _uiState.update { it.copy(settings = settings) } } }
        viewModelScope.launch { dataStore.catalogPreferences.collect { prefs -> _uiState.update { it.copy(catalogPreferences = prefs) } } }
        viewModelScope.launch { mdbListDiscoveryService.snapshotState.collect { snapshot -> _uiState.update { it.copy(snapshot = snapshot) } } }
    }

    /**
     * Checks [apiKey] with MDBList's user lookup; a key MDBList accepts is saved and turns MDBList
     * on, its lists are fetched anew, then [onSaved] runs. A blank key, a refused one or no answer
     * is reported instead.
     */
    fun saveApiKey(apiKey: String, onSaved: () -> Unit = {}) {
        // The key is trimmed before the check and before it is stored.
        val key = apiKey.trim()
        // checkingKey is raised only for a non-empty key; an earlier error is cleared either way.
        _uiState.update { it.copy(checkingKey = key.isNotEmpty(), keyError = null) }
        viewModelScope.launch {
            // && short-circuits, so a blank key never reaches the API and yields the invalid-key
            // error.
            val accepted = key.isNotEmpty() && keyAccepted { mdbListApi.getUser(key) }
            _uiState.update { it.copy(checkingKey = false, keyError = if (accepted) null else R.string.mdblist_invalid_api_key) }
            if (accepted) {
                // The key is stored before MDBList is turned on. onSaved runs before the list
                // refresh, so the dialog closes without waiting for the fetch.
                dataStore.setApiKey(key)
                dataStore.setEnabled(true)
                onSaved()
                mdbListDiscoveryService.ensureFresh(true)
            }
        }
    }

    /** MDBList can be turned on only with a key. */
    fun setEnabled(enabled: Boolean) {
        // Reads the key as mirrored from the store; turning MDBList off is never refused.
        if (enabled && _uiState.value.settings.apiKey.isBlank()) return
        viewModelScope.launch { dataStore.setEnabled(enabled) }
    }

    fun setRatingSourceShown(source: MDBListRatingSource, shown: Boolean) {
        viewModelScope.launch { dataStore.setRatingSourceShown(source, shown) }
    }

    /** Fetches the lists MDBList offers when none are held yet. */
    fun loadLists() {
        viewModelScope.launch { mdbListDiscoveryService.ensureFresh(false) }
    }

    fun setPersonalListShown(key: String, shown: Boolean) = editLists { dataStore.setPersonalListShown(key, shown) }

    fun setTopListShown(key: String, shown: Boolean) = editLists { dataStore.setTopListShown(key, shown) }

    fun setCustomListShown(path: String, shown: Boolean) = editLists { dataStore.setCustomListShown(path, shown) }

    /** Adds the list [text] names by its URL or "user/list" path to Home; false when it names none. */
    fun addCustomList(text: String): Boolean {
        // Returns true as soon as the text parses, before the write has run.
        val path = mdbListPath(text) ?: return false
        setCustomListShown(path, true)
        return true
    }

    /** Changes the lists on Home, then fetches the items of those new there. */
    private fun editLists(edit: suspend () -> Unit) {
        // edit finishes before ensureFresh starts, so the refresh sees the changed choices.
        viewModelScope.launch {
            edit()
            mdbListDiscoveryService.ensureFresh(false)
        }
    }
}
