/*
 * Builds HomeViewModel instances for Dagger from sixteen providers. create() only stores the
 * providers, and each get() resolves all of them and hands the values to newInstance, which calls
 * the view model's constructor. Resolution happens on every get(), so each new view model asks
 * each provider again. Whether it receives a shared or a fresh object depends on that provider's
 * binding. newInstance can also be called directly with ready objects, bypassing the providers
 * completely.
 */
package com.valvorio.tv.ui.screens.home;

import com.valvorio.tv.core.sync.AccountSyncRefreshNotifier;
import com.valvorio.tv.core.tmdb.TmdbMetadataService;
import com.valvorio.tv.core.tmdb.TmdbService;
import com.valvorio.tv.data.local.HomeCatalogSnapshotStore;
import com.valvorio.tv.data.local.LayoutPreferenceDataStore;
import com.valvorio.tv.data.local.MDBListSettingsDataStore;
import com.valvorio.tv.data.local.TmdbSettingsDataStore;
import com.valvorio.tv.data.local.TraktSettingsDataStore;
import com.valvorio.tv.data.repository.MDBListDiscoveryService;
import com.valvorio.tv.data.repository.TraktDiscoveryService;
import com.valvorio.tv.data.repository.TraktScrobbleService;
import com.valvorio.tv.domain.repository.AddonRepository;
import com.valvorio.tv.domain.repository.CatalogRepository;
import com.valvorio.tv.domain.repository.LibraryRepository;
import com.valvorio.tv.domain.repository.MetaRepository;
import com.valvorio.tv.domain.repository.WatchProgressRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  /**
   * Each field holds the provider for one HomeViewModel constructor argument, in parameter order.
   * The values are kept as passed to create(), with no null checks in this class.
   */
  private final Provider<AddonRepository> addonRepositoryProvider;

  private final Provider<CatalogRepository> catalogRepositoryProvider;

  private final Provider<WatchProgressRepository> watchProgressRepositoryProvider;

  private final Provider<LibraryRepository> libraryRepositoryProvider;

  private final Provider<MetaRepository> metaRepositoryProvider;

  private final Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider;

  private final Provider<TmdbSettingsDataStore> tmdbSettingsDataStoreProvider;

  private final Provider<TraktSettingsDataStore> traktSettingsDataStoreProvider;

  private final Provider<MDBListSettingsDataStore> mdbListSettingsDataStoreProvider;

  private final Provider<TraktScrobbleService> traktScrobbleServiceProvider;

  private final Provider<TraktDiscoveryService> traktDiscoveryServiceProvider;

  private final Provider<MDBListDiscoveryService> mdbListDiscoveryServiceProvider;

  private final Provider<TmdbService> tmdbServiceProvider;

  private final Provider<TmdbMetadataService> tmdbMetadataServiceProvider;

  private final Provider<AccountSyncRefreshNotifier> accountSyncRefreshNotifierProvider;

  private final Provider<HomeCatalogSnapshotStore> homeCatalogSnapshotStoreProvider;

  /**
   * Private, so factories come only from create(). It assigns the sixteen providers and resolves
   * none of them.
   */
  private HomeViewModel_Factory(Provider<AddonRepository> addonRepositoryProvider,
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<WatchProgressRepository> watchProgressRepositoryProvider,
      Provider<LibraryRepository> libraryRepositoryProvider,
      Provider<MetaRepository> metaRepositoryProvider,
      Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider,
      Provider<TmdbSettingsDataStore> tmdbSettingsDataStoreProvider,
      Provider<TraktSettingsDataStore> traktSettingsDataStoreProvider,
      Provider<MDBListSettingsDataStore> mdbListSettingsDataStoreProvider,
      Provider<TraktScrobbleService> traktScrobbleServiceProvider,
      Provider<TraktDiscoveryService> traktDiscoveryServiceProvider,
      Provider<MDBListDiscoveryService> mdbListDiscoveryServiceProvider,
      Provider<TmdbService> tmdbServiceProvider,
      Provider<TmdbMetadataService> tmdbMetadataServiceProvider,
      Provider<AccountSyncRefreshNotifier> accountSyncRefreshNotifierProvider,
      Provider<HomeCatalogSnapshotStore> homeCatalogSnapshotStoreProvider) {
    this.addonRepositoryProvider = addonRepositoryProvider;
    this.catalogRepositoryProvider = catalogRepositoryProvider;
    this.watchProgressRepositoryProvider = watchProgressRepositoryProvider;
    this.libraryRepositoryProvider = libraryRepositoryProvider;
    this.metaRepositoryProvider = metaRepositoryProvider;
    this.layoutPreferenceDataStoreProvider = layoutPreferenceDataStoreProvider;
    this.tmdbSettingsDataStoreProvider = tmdbSettingsDataStoreProvider;
    this.traktSettingsDataStoreProvider = traktSettingsDataStoreProvider;
    this.mdbListSettingsDataStoreProvider = mdbListSettingsDataStoreProvider;
    this.traktScrobbleServiceProvider = traktScrobbleServiceProvider;
    this.traktDiscoveryServiceProvider = traktDiscoveryServiceProvider;
    this.mdbListDiscoveryServiceProvider = mdbListDiscoveryServiceProvider;
    this.tmdbServiceProvider = tmdbServiceProvider;
    this.tmdbMetadataServiceProvider = tmdbMetadataServiceProvider;
    this.accountSyncRefreshNotifierProvider = accountSyncRefreshNotifierProvider;
    this.homeCatalogSnapshotStoreProvider = homeCatalogSnapshotStoreProvider;
  }

  /**
   * Resolves all sixteen providers on every call, in argument order from left to right, even when
   * the view model may not need a given dependency at once. If any provider throws, no
   * HomeViewModel is built and the exception reaches the caller.
   */
  @Override
  public HomeViewModel get() {
    // The argument sequence must line up with newInstance's parameter list, which mirrors the
    // constructor. For example, adding a seventeenth dependency means a new field, a new parameter
    // in the private constructor and in create(), a new argument here, and a new parameter in
    // newInstance.
    return newInstance(addonRepositoryProvider.get(), catalogRepositoryProvider.get(), watchProgressRepositoryProvider.get(), libraryRepositoryProvider.get(), metaRepositoryProvider.get(), layoutPreferenceDataStoreProvider.get(), tmdbSettingsDataStoreProvider.get(), traktSettingsDataStoreProvider.get(), mdbListSettingsDataStoreProvider.get(), traktScrobbleServiceProvider.get(), traktDiscoveryServiceProvider.get(), mdbListDiscoveryServiceProvider.get(), tmdbServiceProvider.get(), tmdbMetadataServiceProvider.get(), accountSyncRefreshNotifierProvider.get(), homeCatalogSnapshotStoreProvider.get());
  }

  /**
   * Static entry point that passes the sixteen providers through unchanged without calling them.
   * Building the factory is therefore cheap and does not require any dependency to exist yet.
   */
  public static HomeViewModel_Factory create(Provider<AddonRepository> addonRepositoryProvider,
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<WatchProgressRepository> watchProgressRepositoryProvider,
      Provider<LibraryRepository> libraryRepositoryProvider,
      Provider<MetaRepository> metaRepositoryProvider,
      Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider,
      Provider<TmdbSettingsDataStore> tmdbSettingsDataStoreProvider,
      Provider<TraktSettingsDataStore> traktSettingsDataStoreProvider,
      Provider<MDBListSettingsDataStore> mdbListSettingsDataStoreProvider,
      Provider<TraktScrobbleService> traktScrobbleServiceProvider,
      Provider<TraktDiscoveryService> traktDiscoveryServiceProvider,
      Provider<MDBListDiscoveryService> mdbListDiscoveryServiceProvider,
      Provider<TmdbService> tmdbServiceProvider,
      Provider<TmdbMetadataService> tmdbMetadataServiceProvider,
      Provider<AccountSyncRefreshNotifier> accountSyncRefreshNotifierProvider,
      Provider<HomeCatalogSnapshotStore> homeCatalogSnapshotStoreProvider) {
    return new HomeViewModel_Factory(addonRepositoryProvider, catalogRepositoryProvider, watchProgressRepositoryProvider, libraryRepositoryProvider, metaRepositoryProvider, layoutPreferenceDataStoreProvider, tmdbSettingsDataStoreProvider, traktSettingsDataStoreProvider, mdbListSettingsDataStoreProvider, traktScrobbleServiceProvider, traktDiscoveryServiceProvider, mdbListDiscoveryServiceProvider, tmdbServiceProvider, tmdbMetadataServiceProvider, accountSyncRefreshNotifierProvider, homeCatalogSnapshotStoreProvider);
  }

  /**
   * Constructs a new HomeViewModel from already-resolved objects on every call and never reuses
   * one. Keeping the constructor call here gives get() and direct callers one place to update.
   */
  public static HomeViewModel newInstance(AddonRepository addonRepository,
      CatalogRepository catalogRepository, WatchProgressRepository watchProgressRepository,
      LibraryRepository libraryRepository, MetaRepository metaRepository,
      LayoutPreferenceDataStore layoutPreferenceDataStore,
      TmdbSettingsDataStore tmdbSettingsDataStore, TraktSettingsDataStore traktSettingsDataStore,
      MDBListSettingsDataStore mdbListSettingsDataStore,
      TraktScrobbleService traktScrobbleService, TraktDiscoveryService traktDiscoveryService,
      MDBListDiscoveryService mdbListDiscoveryService, TmdbService tmdbService,
      TmdbMetadataService tmdbMetadataService,
      AccountSyncRefreshNotifier accountSyncRefreshNotifier,
      HomeCatalogSnapshotStore homeCatalogSnapshotStore) {
    return new HomeViewModel(addonRepository, catalogRepository, watchProgressRepository, libraryRepository, metaRepository, layoutPreferenceDataStore, tmdbSettingsDataStore, traktSettingsDataStore, mdbListSettingsDataStore, traktScrobbleService, traktDiscoveryService, mdbListDiscoveryService, tmdbService, tmdbMetadataService, accountSyncRefreshNotifier, homeCatalogSnapshotStore);
  }
}
