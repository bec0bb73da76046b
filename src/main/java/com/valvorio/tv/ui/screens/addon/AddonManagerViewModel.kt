package com.valvorio.tv.ui.screens.addon

import android.content.Context
import androidx.lifecycle.ViewModel
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.domain.repository.AddonRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

@HiltViewModel
class AddonManagerViewModel @Inject constructor(
    private val addonRepository: AddonRepository,
    private val layoutPreferenceDataStore: LayoutPreferenceDataStore,
    @ApplicationContext private val context: Context,
) : ViewModel()
