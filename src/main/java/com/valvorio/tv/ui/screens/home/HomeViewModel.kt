package com.valvorio.tv.ui.screens.home

import androidx.lifecycle.ViewModel
import com.valvorio.tv.core.sync.AccountSyncRefreshNotifier
import com.valvorio.tv.core.tmdb.TmdbMetadataService
import com.valvorio.tv.core.tmdb.TmdbService
import com.valvorio.tv.data.local.HomeCatalogSnapshotStore
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.data.local.MDBListSettingsDataStore
import com.valvorio.tv.data.local.TmdbSettingsDataStore
import com.valvorio.tv.data.local.TraktSettingsDataStore
import com.valvorio.tv.data.repository.MDBListDiscoveryService
import com.valvorio.tv.data.repository.TraktDiscoveryService
import com.valvorio.tv.data.repository.TraktScrobbleService
import com.valvorio.tv.domain.repository.AddonRepository
import com.valvorio.tv.domain.repository.CatalogRepository
import com.valvorio.tv.domain.repository.LibraryRepository
import com.valvorio.tv.domain.repository.MetaRepository
import com.valvorio.tv.domain.repository.WatchProgressRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val addonRepository: AddonRepository,
    private val catalogRepository: CatalogRepository,
    private val watchProgressRepository: WatchProgressRepository,
    private val libraryRepository: LibraryRepository,
    private val metaRepository: MetaRepository,
    private val layoutPreferenceDataStore: LayoutPreferenceDataStore,
    private val tmdbSettingsDataStore: TmdbSettingsDataStore,
    private val traktSettingsDataStore: TraktSettingsDataStore,
    private val mdbListSettingsDataStore: MDBListSettingsDataStore,
    private val traktScrobbleService: TraktScrobbleService,
    private val traktDiscoveryService: TraktDiscoveryService,
    private val mdbListDiscoveryService: MDBListDiscoveryService,
    private val tmdbService: TmdbService,
    private val tmdbMetadataService: TmdbMetadataService,
    private val accountSyncRefreshNotifier: AccountSyncRefreshNotifier,
    private val homeCatalogSnapshotStore: HomeCatalogSnapshotStore,
) : ViewModel()
