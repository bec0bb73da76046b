package com.valvorio.tv.ui.screens.settings

import androidx.lifecycle.ViewModel
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.domain.repository.AddonRepository
import com.valvorio.tv.domain.repository.MetaRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class LayoutSettingsViewModel @Inject constructor(
    private val layoutPreferenceDataStore: LayoutPreferenceDataStore,
    private val addonRepository: AddonRepository,
    private val metaRepository: MetaRepository,
) : ViewModel()
