package com.valvorio.tv.ui.screens.library

import androidx.lifecycle.ViewModel
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.domain.repository.LibraryRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class LibraryViewModel @Inject constructor(
    private val libraryRepository: LibraryRepository,
    private val layoutPreferenceDataStore: LayoutPreferenceDataStore,
) : ViewModel()
