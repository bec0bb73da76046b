package com.valvorio.tv.ui.screens.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvorio.tv.data.local.PosterRatingsSettings
import com.valvorio.tv.data.local.PosterRatingsSettingsDataStore
import com.valvorio.tv.data.remote.api.RpdbApi
import com.valvorio.tv.data.remote.api.TopPostersApi
import dagger.hilt.android.lifecycle.HiltViewModel
import java.net.URLEncoder
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The settings, and the provider whose last key was refused, if one was. */
data class PosterRatingsSettingsUiState(
    val settings: PosterRatingsSettings = PosterRatingsSettings(),
    val checkingKey: Boolean = false,
    val keyRefusedFor: PosterRatingsProviderType? = null,
)

@HiltViewModel
class PosterRatingsSettingsViewModel @Inject constructor(
    private val dataStore: PosterRatingsSettingsDataStore,
    private val rpdbApi: RpdbApi,
    private val topPostersApi: TopPostersApi,
) : ViewModel() {
    private val _uiState = MutableStateFlow(PosterRatingsSettingsUiState())
    val uiState: StateFlow<PosterRatingsSettingsUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch { dataStore.settings.collect { settings -> _uiState.update { it.copy(settings = settings) } } }
    }

    /**
     * Checks [apiKey] with [type]'s provider; a key it accepts is saved and makes that provider's
     * posters the ones shown, then [onSaved] runs. A blank key, a refused one or no answer is
     * reported instead.
     */
    fun saveApiKey(type: PosterRatingsProviderType, apiKey: String, onSaved: () -> Unit = {}) {
        val key = apiKey.trim()
        _uiState.update { it.copy(checkingKey = key.isNotEmpty(), keyRefusedFor = null) }
        viewModelScope.launch {
            val encoded = URLEncoder.encode(key, Charsets.UTF_8).replace("+", "%20")
            val accepted = key.isNotEmpty() && keyAccepted {
                when (type) {
                    PosterRatingsProviderType.RPDB -> rpdbApi.verifyApiKey(encoded)
                    PosterRatingsProviderType.TOP_POSTERS -> topPostersApi.verifyApiKey(encoded)
                }
            }
            _uiState.update { it.copy(checkingKey = false, keyRefusedFor = if (accepted) null else type) }
            if (accepted) {
                dataStore.setApiKey(type, key)
                dataStore.setProvider(type)
                onSaved()
            }
        }
    }

    /** Shows [type]'s posters (it needs its key), or, turned off, the plain ones. */
    fun setProviderEnabled(type: PosterRatingsProviderType, enabled: Boolean) {
        val settings = _uiState.value.settings
        if (enabled && settings.apiKey(type).isBlank()) return
        viewModelScope.launch {
            if (enabled) dataStore.setProvider(type) else if (settings.provider == type) dataStore.setProvider(null)
        }
    }
}
