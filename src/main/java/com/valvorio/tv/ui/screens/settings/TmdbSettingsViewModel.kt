/*
 * Holds the TMDB settings for the page and writes changes to TmdbSettingsDataStore. The init
 * collector copies every stored change into uiState, so setters only launch a write and never edit
 * settings themselves. uiState also carries two fields the store does not hold. checkingKey is set
 * while TMDB is asked about a key. keyError is a string resource id, set by a blank or refused key
 * or by enabling without a key.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvorio.tv.R
import com.valvorio.tv.data.local.TmdbSettingsDataStore
import com.valvorio.tv.data.remote.api.TmdbApi
import com.valvorio.tv.domain.model.TmdbSettings
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The languages TMDB's texts can be asked in. */
internal val tmdbLanguages = listOf("en-US", "de-DE", "fr-FR", "es-ES", "it-IT", "pt-BR", "ja-JP")

/** The settings, and the string saying why the last key was refused, if it was. */
data class TmdbSettingsUiState(
    val settings: TmdbSettings = TmdbSettings(),
    val checkingKey: Boolean = false,
    val keyError: Int? = null,
)

@HiltViewModel
class TmdbSettingsViewModel @Inject constructor(
    private val dataStore: TmdbSettingsDataStore,
    private val tmdbApi: TmdbApi,
) : ViewModel() {
    private val _uiState = MutableStateFlow(TmdbSettingsUiState())
    val uiState: StateFlow<TmdbSettingsUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch { dataStore.settings.collect { settings -> _uiState.update { it.copy(settings = settings) } } }
    }

    /**
     * Checks [apiKey] with TMDB; a key TMDB accepts is saved and turns TMDB on, then [onSaved] runs.
     * A blank key, a refused one or no answer is reported instead.
     */
    fun saveApiKey(apiKey: String, onSaved: () -> Unit = {}) {
        // Trimmed first, so a key of only spaces counts as blank and a pasted key loses stray
        // spaces before it is checked and saved.
        val key = apiKey.trim()
        if (key.isEmpty()) {
            _uiState.update { it.copy(keyError = R.string.tmdb_missing_api_key) }
            return
        }
        // Clears the old error and marks the check as running; the screen disables Save from here
        // until the answer comes.
        _uiState.update { it.copy(checkingKey = true, keyError = null) }
        viewModelScope.launch {
            val accepted = try {
                tmdbApi.validateApiKey(key).isSuccessful
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                false
            }
            if (accepted) {
                // The key is written before TMDB is enabled, and onSaved runs only after
                // checkingKey is cleared.
                dataStore.setApiKey(key)
                dataStore.setEnabled(true)
            }
            _uiState.update { it.copy(checkingKey = false, keyError = if (accepted) null else R.string.tmdb_invalid_api_key) }
            if (accepted) onSaved()
        }
    }

    /** TMDB can be turned on only with a key. */
    fun setEnabled(enabled: Boolean) {
        // Only turning on is checked; turning off always goes through, even with no key.
        if (enabled && _uiState.value.settings.apiKey.isBlank()) {
            _uiState.update { it.copy(keyError = R.string.tmdb_missing_api_key) }
            return
        }
        save { dataStore.setEnabled(enabled) }
    }

    /** Moves to the next of [tmdbLanguages]. */
    fun nextLanguage() {
        // A stored tag not in the list gives indexOf -1, so the next choice is index 0, en-US.
        // From ja-JP at index 6, it also wraps to 0.
        val next = tmdbLanguages[(tmdbLanguages.indexOf(_uiState.value.settings.language) + 1) % tmdbLanguages.size]
        save { dataStore.setLanguage(next) }
    }

    fun setUseArtwork(value: Boolean) = save { dataStore.setUseArtwork(value) }

    fun setUseBasicInfo(value: Boolean) = save { dataStore.setUseBasicInfo(value) }

    fun setUseDetails(value: Boolean) = save { dataStore.setUseDetails(value) }

    fun setUseCredits(value: Boolean) = save { dataStore.setUseCredits(value) }

    fun setUseMoreLikeThis(value: Boolean) = save { dataStore.setUseMoreLikeThis(value) }

    fun setUseCollections(value: Boolean) = save { dataStore.setUseCollections(value) }

    private fun save(block: suspend () -> Unit) {
        viewModelScope.launch { block() }
    }
}
