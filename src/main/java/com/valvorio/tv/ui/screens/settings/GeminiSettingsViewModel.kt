/*
 * Mirrors GeminiSettingsDataStore's settings into a StateFlow and adds a refusal message for
 * missing keys. Unlike AnimeSkip, a key is stored without asking any service. The only check is
 * that the trimmed key is not empty.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvorio.tv.R
import com.valvorio.tv.data.local.GeminiSettingsDataStore
import com.valvorio.tv.domain.model.GeminiSettings
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Gemini's settings, and the string saying why the last key was refused, if it was. */
data class GeminiSettingsUiState(
    val settings: GeminiSettings = GeminiSettings(),
    val keyError: Int? = null,
)

@HiltViewModel
class GeminiSettingsViewModel @Inject constructor(
    private val dataStore: GeminiSettingsDataStore,
) : ViewModel() {
    /**
     * keyError lives only here; store emissions replace settings but keep the error.
     */
    private val _uiState = MutableStateFlow(GeminiSettingsUiState())
    val uiState: StateFlow<GeminiSettingsUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch { dataStore.settings.collect { settings -> _uiState.update { it.copy(settings = settings) } } }
    }

    /** Saves [apiKey] and turns Gemini on, then [onSaved] runs; a blank key is refused. */
    fun saveApiKey(apiKey: String, onSaved: () -> Unit = {}) {
        val key = apiKey.trim()
        // Every save first clears any old error. Example: a key of only spaces trims to empty and
        // sets gemini_missing_api_key.
        _uiState.update { it.copy(keyError = if (key.isEmpty()) R.string.gemini_missing_api_key else null) }
        if (key.isEmpty()) return
        // The key is written before the switch, and onSaved (the dialog's close) runs after both
        // writes.
        viewModelScope.launch {
            dataStore.setApiKey(key)
            dataStore.setEnabled(true)
            onSaved()
        }
    }

    /** Gemini can be turned on only with a key. */
    fun setEnabled(enabled: Boolean) {
        // Unlike AnimeSkip's guard, this one also shows the missing-key message on the row.
        if (enabled && _uiState.value.settings.apiKey.isBlank()) {
            _uiState.update { it.copy(keyError = R.string.gemini_missing_api_key) }
            return
        }
        viewModelScope.launch { dataStore.setEnabled(enabled) }
    }
}
