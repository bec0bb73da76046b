/*
 * Loads one person's details from TMDB, using the id that castDetailArgs stores under the key the
 * ViewModel reads from SavedStateHandle. load runs once from init and again on each retry: it
 * resets the state, fetches, then sets either the person or the error flag.
 */
package com.valvorio.tv.ui.screens.cast

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvorio.tv.core.tmdb.TmdbMetadataService
import com.valvorio.tv.core.tmdb.fetchPersonDetail
import com.valvorio.tv.domain.model.PersonDetail
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * castDetailArgs and the SavedStateHandle lookup both use this key, so the two stay in step only
 * through this constant.
 */
private const val ARG_PERSON_ID = "personId"

/** The arguments a cast page opens with: the person's TMDB id. */
fun castDetailArgs(personId: Int): Bundle = bundleOf(ARG_PERSON_ID to personId)

/** The person once loaded; error when TMDB gave nothing. */
data class CastDetailUiState(
    val person: PersonDetail? = null,
    val error: Boolean = false,
)

@HiltViewModel
class CastDetailViewModel @Inject constructor(
    private val tmdbMetadataService: TmdbMetadataService,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {
    // A missing argument falls back to 0, and that id is still requested.
    private val personId: Int = savedStateHandle[ARG_PERSON_ID] ?: 0
    private val _uiState = MutableStateFlow(CastDetailUiState())
    val uiState: StateFlow<CastDetailUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    /** Loads the person and their filmography; called again to retry after an error. */
    fun load() {
        // The reset clears a previous error and person, so the screen shows its loading indicator
        // while a retry runs.
        _uiState.value = CastDetailUiState()
        viewModelScope.launch {
            val person = tmdbMetadataService.fetchPersonDetail(personId)
            // error is true exactly when the fetch returned null.
            _uiState.value = CastDetailUiState(person = person, error = person == null)
        }
    }
}
