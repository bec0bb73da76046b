/*
 * Exposes the stored theme and font as one StateFlow and writes new choices back to
 * ThemeDataStore. selectTheme and selectFont only write to the store; uiState changes once the
 * store's flows emit the new value.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvorio.tv.data.local.ThemeDataStore
import com.valvorio.tv.domain.model.AppFont
import com.valvorio.tv.domain.model.AppTheme
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Defaults to the first entry of each enum. uiState shows these until both store flows have
 * emitted, since combine waits for one value from each.
 */
data class ThemeSettingsUiState(
    val theme: AppTheme = AppTheme.entries.first(),
    val font: AppFont = AppFont.entries.first(),
)

/** The theme page: the chosen theme and font, and their setters. */
@HiltViewModel
class ThemeSettingsViewModel @Inject constructor(
    private val themeDataStore: ThemeDataStore,
) : ViewModel() {
    val uiState: StateFlow<ThemeSettingsUiState> = combine(themeDataStore.appTheme, themeDataStore.appFont, ::ThemeSettingsUiState)
        .stateIn(viewModelScope, SharingStarted.Eagerly, ThemeSettingsUiState())

    fun selectTheme(theme: AppTheme) {
        viewModelScope.launch { themeDataStore.setAppTheme(theme) }
    }

    fun selectFont(font: AppFont) {
        viewModelScope.launch { themeDataStore.setAppFont(font) }
    }
}
