/*
 * Keeps AnimeSkip's switch and client id, mirrored from AnimeSkipSettingsDataStore into one
 * StateFlow. A new client id is checked against AnimeSkipApi before it is stored. The init
 * collector is the only path from the store into uiState, so a save shows up there once the store
 * emits it. saveClientId marks the check in state, asks keyAccepted, and on success writes the id,
 * then the switch, then calls back.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvorio.tv.R
import com.valvorio.tv.data.local.AnimeSkipSettingsDataStore
import com.valvorio.tv.data.remote.api.AnimeSkipApi
import com.valvorio.tv.data.remote.api.AnimeSkipRequest
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** AnimeSkip's settings, and the string saying why the last client id was refused, if it was. */
data class AnimeSkipSettingsUiState(
    val enabled: Boolean = false,
    val clientId: String = "",
    val checkingClientId: Boolean = false,
    val clientIdError: Int? = null,
)

@HiltViewModel
class AnimeSkipSettingsViewModel @Inject constructor(
    private val dataStore: AnimeSkipSettingsDataStore,
    private val animeSkipApi: AnimeSkipApi,
) : ViewModel() {
    /**
     * The checking flag and the error exist only here. A store emission replaces enabled and
     * clientId but keeps both of them.
     */
    private val _uiState = MutableStateFlow(AnimeSkipSettingsUiState())
    val uiState: StateFlow<AnimeSkipSettingsUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // combine waits until both flows have emitted once, then emits a new pair whenever
            // either one changes.
            combine(dataStore.enabled, dataStore.clientId, ::Pair).collect { (enabled, clientId) ->
                _uiState.update { it.copy(enabled = enabled, clientId = clientId) }
            }
        }
    }

    /**
     * Checks [clientId] with a query to AnimeSkip; one it answers is saved and turns AnimeSkip on,
     * then [onSaved] runs. A blank id, a refused one or no answer is reported instead.
     */
    fun saveClientId(clientId: String, onSaved: () -> Unit = {}) {
        val id = clientId.trim()
        // A blank id never reaches the network, so checking is raised only when a request will go
        // out. Any earlier error is cleared at once.
        _uiState.update { it.copy(checkingClientId = id.isNotEmpty(), clientIdError = null) }
        viewModelScope.launch {
            // The && short-circuits: for an empty id, keyAccepted never runs and accepted is
            // false.
            val accepted = id.isNotEmpty() && keyAccepted {
                animeSkipApi.query(id, AnimeSkipRequest(CHECK_QUERY, mapOf("service" to "ANILIST", "serviceId" to "1")))
            }
            // Example: an id the server answers with a non-2xx status leaves the invalid-id error
            // set and stores nothing.
            _uiState.update { it.copy(checkingClientId = false, clientIdError = if (accepted) null else R.string.animeskip_invalid_client_id) }
            if (accepted) {
                dataStore.setClientId(id)
                dataStore.setEnabled(true)
                // onSaved runs only after both writes; AnimeSkipSettingsContent passes the
                // dialog's close here.
                onSaved()
            }
        }
    }

    /** AnimeSkip can be turned on only with a client id. */
    fun setEnabled(enabled: Boolean) {
        // This reads the latest state. Before the store's first emission, the default blank id
        // makes an enable request return silently.
        if (enabled && _uiState.value.clientId.isBlank()) return
        viewModelScope.launch { dataStore.setEnabled(enabled) }
    }

    private companion object {
        /**
         * The check asks AnimeSkip to find shows by an external service id. Only whether the call
         * succeeds is used, never its result.
         */
        const val CHECK_QUERY = "query (\$service: ExternalService!, \$serviceId: String!) { findShowsByExternalId(service: \$service, serviceId: \$serviceId) { id } }"
    }
}
