/*
 * Holds the addon manager's state and passes user actions on to the addon repository. The init
 * block collects the installed addons into the state for as long as the ViewModel lives. Install,
 * remove and reorder each launch a coroutine on viewModelScope, and the list changes only when
 * that collector sees the repository's new value. installAddon uses isInstalling to refuse a
 * second install while one is running, and moveAddon builds the new order with movedBy.
 */
package com.valvorio.tv.ui.screens.addon

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.domain.model.Addon
import com.valvorio.tv.domain.repository.AddonRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class AddonManagerUiState(
    val installedAddons: List<Addon> = emptyList(),
    val installUrl: String = "",
    val isInstalling: Boolean = false,
    val error: String? = null,
)

@HiltViewModel
class AddonManagerViewModel @Inject constructor(
    private val addonRepository: AddonRepository,
    private val layoutPreferenceDataStore: LayoutPreferenceDataStore,
    @ApplicationContext private val context: Context,
) : ViewModel() {
    private val _uiState = MutableStateFlow(AddonManagerUiState())
    val uiState: StateFlow<AddonManagerUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // This collection runs until viewModelScope is cancelled, so every later repository
            // change to the addon list reaches installedAddons.
            addonRepository.getInstalledAddons().collect { addons ->
                _uiState.update { it.copy(installedAddons = addons) }
            }
        }
    }

    fun onInstallUrlChange(url: String) {
        // Editing the URL also clears any earlier error, so an install failure message disappears
        // as soon as the user types.
        _uiState.update { it.copy(installUrl = url, error = null) }
    }

    fun installAddon() {
        val url = _uiState.value.installUrl.trim()
        // A blank field, or an install that is still running, returns with no state change, so
        // repeated presses start at most one request.
        if (url.isEmpty() || _uiState.value.isInstalling) return
        _uiState.update { it.copy(isInstalling = true, error = null) }
        viewModelScope.launch {
            when (val result = addonRepository.installAddon(url)) {
                is NetworkResult.Success -> _uiState.update {
                    // The field is cleared only if it still holds the URL that was installed.
                    // Example: installing " a " (trimmed to "a") with the field unchanged clears
                    // it, but if the user typed "b" during the request, "b" stays.
                    it.copy(isInstalling = false, installUrl = if (it.installUrl.trim() == url) "" else it.installUrl)
                }
                is NetworkResult.Error -> _uiState.update { it.copy(isInstalling = false, error = result.message) }
                NetworkResult.Loading -> Unit
            }
        }
    }

    fun removeAddon(baseUrl: String) {
        viewModelScope.launch { addonRepository.removeAddon(baseUrl) }
    }

    /** Moves the addon at [index] one place up ([offset] -1) or down (+1). */
    fun moveAddon(index: Int, offset: Int) {
        // The order is expressed as baseUrls. If the move would leave the list, movedBy returns
        // null and nothing is written; for example, index 0 with offset -1 is dropped here.
        val order = _uiState.value.installedAddons.map { it.baseUrl }.movedBy(index, offset) ?: return
        viewModelScope.launch { addonRepository.setAddonOrder(order) }
    }
}

/** The list with the element at [index] moved by [offset] places, or null when it would leave the list. */
internal fun <T> List<T>.movedBy(index: Int, offset: Int): List<T>? {
    // Both the source and the target must be valid indices. Example: with size 3, index 2 and
    // offset +1 give target 3, which is outside 0..2, so the result is null.
    if (index !in indices || index + offset !in indices) return null
    // removeAt runs first and shrinks the list, then the element is inserted at the target.
    // Example: [a,b,c] with index 0 and offset 1 gives [b,c] after removal, then [b,a,c] after
    // insertion.
    return toMutableList().apply { add(index + offset, removeAt(index)) }
}
