package com.valvorio.tv.ui.screens.search

import androidx.lifecycle.ViewModel
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.domain.repository.AddonRepository
import com.valvorio.tv.domain.repository.CatalogRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SearchViewModel @Inject constructor(
    private val addonRepository: AddonRepository,
    private val catalogRepository: CatalogRepository,
    private val layoutPreferenceDataStore: LayoutPreferenceDataStore,
) : ViewModel()
