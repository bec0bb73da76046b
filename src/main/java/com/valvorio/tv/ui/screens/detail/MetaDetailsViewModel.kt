package com.valvorio.tv.ui.screens.detail

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.valvorio.tv.core.tmdb.TmdbMetadataService
import com.valvorio.tv.core.tmdb.TmdbService
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.data.local.TmdbSettingsDataStore
import com.valvorio.tv.data.repository.MDBListRepository
import com.valvorio.tv.data.repository.TraktScrobbleService
import com.valvorio.tv.domain.repository.LibraryRepository
import com.valvorio.tv.domain.repository.MetaRepository
import com.valvorio.tv.domain.repository.WatchProgressRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Log tag, private to this file.
 */
private const val TAG = "MetaDetailsViewModel"

@HiltViewModel
class MetaDetailsViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val metaRepository: MetaRepository,
    private val tmdbSettingsDataStore: TmdbSettingsDataStore,
    private val tmdbService: TmdbService,
    private val tmdbMetadataService: TmdbMetadataService,
    private val mdbListRepository: MDBListRepository,
    private val libraryRepository: LibraryRepository,
    private val watchProgressRepository: WatchProgressRepository,
    private val traktScrobbleService: TraktScrobbleService,
    private val layoutPreferenceDataStore: LayoutPreferenceDataStore,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel()
