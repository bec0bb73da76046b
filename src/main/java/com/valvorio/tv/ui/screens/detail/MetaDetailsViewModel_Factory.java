/*
 * Builds MetaDetailsViewModel instances for Dagger. create() wraps eleven providers into a
 * factory, and each get() takes one value from every provider and passes them to newInstance,
 * which calls the view model's constructor. The factory stores providers, not resolved values, so
 * no dependency is looked up until get() runs. Whether two view models share a dependency or get
 * fresh copies depends on how that provider is bound, not on this class.
 */
package com.valvorio.tv.ui.screens.detail;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.valvorio.tv.core.tmdb.TmdbMetadataService;
import com.valvorio.tv.core.tmdb.TmdbService;
import com.valvorio.tv.data.local.LayoutPreferenceDataStore;
import com.valvorio.tv.data.local.TmdbSettingsDataStore;
import com.valvorio.tv.data.repository.MDBListRepository;
import com.valvorio.tv.data.repository.TraktScrobbleService;
import com.valvorio.tv.domain.repository.LibraryRepository;
import com.valvorio.tv.domain.repository.MetaRepository;
import com.valvorio.tv.domain.repository.WatchProgressRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MetaDetailsViewModel_Factory implements Factory<MetaDetailsViewModel> {
  /**
   * Each field holds the provider for one constructor argument, in the view model's parameter
   * order. They are stored exactly as passed to create(), with no null check here.
   */
  private final Provider<Context> contextProvider;

  private final Provider<MetaRepository> metaRepositoryProvider;

  private final Provider<TmdbSettingsDataStore> tmdbSettingsDataStoreProvider;

  private final Provider<TmdbService> tmdbServiceProvider;

  private final Provider<TmdbMetadataService> tmdbMetadataServiceProvider;

  private final Provider<MDBListRepository> mdbListRepositoryProvider;

  private final Provider<LibraryRepository> libraryRepositoryProvider;

  private final Provider<WatchProgressRepository> watchProgressRepositoryProvider;

  private final Provider<TraktScrobbleService> traktScrobbleServiceProvider;

  private final Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Private, so a factory can only be made through create(). It stores the providers and calls
   * none of them.
   */
  private MetaDetailsViewModel_Factory(Provider<Context> contextProvider,
      Provider<MetaRepository> metaRepositoryProvider,
      Provider<TmdbSettingsDataStore> tmdbSettingsDataStoreProvider,
      Provider<TmdbService> tmdbServiceProvider,
      Provider<TmdbMetadataService> tmdbMetadataServiceProvider,
      Provider<MDBListRepository> mdbListRepositoryProvider,
      Provider<LibraryRepository> libraryRepositoryProvider,
      Provider<WatchProgressRepository> watchProgressRepositoryProvider,
      Provider<TraktScrobbleService> traktScrobbleServiceProvider,
      Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.contextProvider = contextProvider;
    this.metaRepositoryProvider = metaRepositoryProvider;
    this.tmdbSettingsDataStoreProvider = tmdbSettingsDataStoreProvider;
    this.tmdbServiceProvider = tmdbServiceProvider;
    this.tmdbMetadataServiceProvider = tmdbMetadataServiceProvider;
    this.mdbListRepositoryProvider = mdbListRepositoryProvider;
    this.libraryRepositoryProvider = libraryRepositoryProvider;
    this.watchProgressRepositoryProvider = watchProgressRepositoryProvider;
    this.traktScrobbleServiceProvider = traktScrobbleServiceProvider;
    this.layoutPreferenceDataStoreProvider = layoutPreferenceDataStoreProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  /**
   * Calls every provider once per call, left to right, and passes the results to newInstance, so
   * each call returns a new MetaDetailsViewModel. If a provider throws, the constructor never
   * runs.
   */
  @Override
  public MetaDetailsViewModel get() {
    // The argument order must match newInstance's parameters, which mirror the view model
    // constructor. A new dependency needs a field, a constructor parameter, a create() parameter
    // and an argument here.
    return newInstance(contextProvider.get(), metaRepositoryProvider.get(), tmdbSettingsDataStoreProvider.get(), tmdbServiceProvider.get(), tmdbMetadataServiceProvider.get(), mdbListRepositoryProvider.get(), libraryRepositoryProvider.get(), watchProgressRepositoryProvider.get(), traktScrobbleServiceProvider.get(), layoutPreferenceDataStoreProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * Passes the providers through unchanged without calling them, so it can run before any
   * dependency can be built.
   */
  public static MetaDetailsViewModel_Factory create(Provider<Context> contextProvider,
      Provider<MetaRepository> metaRepositoryProvider,
      Provider<TmdbSettingsDataStore> tmdbSettingsDataStoreProvider,
      Provider<TmdbService> tmdbServiceProvider,
      Provider<TmdbMetadataService> tmdbMetadataServiceProvider,
      Provider<MDBListRepository> mdbListRepositoryProvider,
      Provider<LibraryRepository> libraryRepositoryProvider,
      Provider<WatchProgressRepository> watchProgressRepositoryProvider,
      Provider<TraktScrobbleService> traktScrobbleServiceProvider,
      Provider<LayoutPreferenceDataStore> layoutPreferenceDataStoreProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new MetaDetailsViewModel_Factory(contextProvider, metaRepositoryProvider, tmdbSettingsDataStoreProvider, tmdbServiceProvider, tmdbMetadataServiceProvider, mdbListRepositoryProvider, libraryRepositoryProvider, watchProgressRepositoryProvider, traktScrobbleServiceProvider, layoutPreferenceDataStoreProvider, savedStateHandleProvider);
  }

  /**
   * Builds the view model from ready objects, and every call makes a new instance. get() routes
   * through here so construction happens in one place.
   */
  public static MetaDetailsViewModel newInstance(Context context, MetaRepository metaRepository,
      TmdbSettingsDataStore tmdbSettingsDataStore, TmdbService tmdbService,
      TmdbMetadataService tmdbMetadataService, MDBListRepository mdbListRepository,
      LibraryRepository libraryRepository, WatchProgressRepository watchProgressRepository,
      TraktScrobbleService traktScrobbleService,
      LayoutPreferenceDataStore layoutPreferenceDataStore, SavedStateHandle savedStateHandle) {
    return new MetaDetailsViewModel(context, metaRepository, tmdbSettingsDataStore, tmdbService, tmdbMetadataService, mdbListRepository, libraryRepository, watchProgressRepository, traktScrobbleService, layoutPreferenceDataStore, savedStateHandle);
  }
}
