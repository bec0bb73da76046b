package com.valvorio.tv.ui.screens.cast

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.valvorio.tv.core.tmdb.TmdbMetadataService
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class CastDetailViewModel @Inject constructor(
    private val tmdbMetadataService: TmdbMetadataService,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel()
