/*
 * Builds TmdbSettingsViewModel for Dagger from providers of the TMDB settings store and the
 * TmdbApi client. The create method stores both providers, and each get resolves them and passes
 * the results to newInstance, which calls the constructor directly.
 */
package com.valvorio.tv.ui.screens.settings;

import com.valvorio.tv.data.local.TmdbSettingsDataStore;
import com.valvorio.tv.data.remote.api.TmdbApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TmdbSettingsViewModel_Factory implements Factory<TmdbSettingsViewModel> {
  private final Provider<TmdbSettingsDataStore> dataStoreProvider;

  private final Provider<TmdbApi> tmdbApiProvider;

  private TmdbSettingsViewModel_Factory(Provider<TmdbSettingsDataStore> dataStoreProvider,
      Provider<TmdbApi> tmdbApiProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.tmdbApiProvider = tmdbApiProvider;
  }

  @Override
  public TmdbSettingsViewModel get() {
    // Resolves the store first and the API second, matching constructor order. Each call yields a
    // new view model, while whether the dependencies are shared depends on their providers.
    return newInstance(dataStoreProvider.get(), tmdbApiProvider.get());
  }

  public static TmdbSettingsViewModel_Factory create(
      Provider<TmdbSettingsDataStore> dataStoreProvider, Provider<TmdbApi> tmdbApiProvider) {
    return new TmdbSettingsViewModel_Factory(dataStoreProvider, tmdbApiProvider);
  }

  /**
   * Builds the view model directly when both dependencies are already in hand.
   */
  public static TmdbSettingsViewModel newInstance(TmdbSettingsDataStore dataStore, TmdbApi tmdbApi) {
    return new TmdbSettingsViewModel(dataStore, tmdbApi);
  }
}
