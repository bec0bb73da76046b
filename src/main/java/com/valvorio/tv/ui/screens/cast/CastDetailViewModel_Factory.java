/*
 * Builds CastDetailViewModel instances for Dagger from a TmdbMetadataService and a
 * SavedStateHandle. create stores the two providers, and each get call reads both and passes them
 * to newInstance, which calls the constructor.
 */
package com.valvorio.tv.ui.screens.cast;

import androidx.lifecycle.SavedStateHandle;

import com.valvorio.tv.core.tmdb.TmdbMetadataService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CastDetailViewModel_Factory implements Factory<CastDetailViewModel> {
  private final Provider<TmdbMetadataService> tmdbMetadataServiceProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private CastDetailViewModel_Factory(Provider<TmdbMetadataService> tmdbMetadataServiceProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.tmdbMetadataServiceProvider = tmdbMetadataServiceProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public CastDetailViewModel get() {
    // The SavedStateHandle comes from its provider like any other dependency, so each get call
    // receives whatever handle that provider returns at that moment.
    return newInstance(tmdbMetadataServiceProvider.get(), savedStateHandleProvider.get());
  }

  public static CastDetailViewModel_Factory create(
      Provider<TmdbMetadataService> tmdbMetadataServiceProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new CastDetailViewModel_Factory(tmdbMetadataServiceProvider, savedStateHandleProvider);
  }

  public static CastDetailViewModel newInstance(TmdbMetadataService tmdbMetadataService,
      SavedStateHandle savedStateHandle) {
    // Always constructs a new view model; nothing is cached here.
    return new CastDetailViewModel(tmdbMetadataService, savedStateHandle);
  }
}
