/*
 * Builds PosterRatingsSettingsViewModel for Dagger from three providers: the poster ratings
 * settings store, the RpdbApi client and the TopPostersApi client. The create method stores the
 * providers, and each get resolves all three and passes them to newInstance, which calls the
 * constructor directly.
 */
package com.valvorio.tv.ui.screens.settings;

import com.valvorio.tv.data.local.PosterRatingsSettingsDataStore;
import com.valvorio.tv.data.remote.api.RpdbApi;
import com.valvorio.tv.data.remote.api.TopPostersApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PosterRatingsSettingsViewModel_Factory implements Factory<PosterRatingsSettingsViewModel> {
  private final Provider<PosterRatingsSettingsDataStore> dataStoreProvider;

  private final Provider<RpdbApi> rpdbApiProvider;

  private final Provider<TopPostersApi> topPostersApiProvider;

  private PosterRatingsSettingsViewModel_Factory(
      Provider<PosterRatingsSettingsDataStore> dataStoreProvider,
      Provider<RpdbApi> rpdbApiProvider, Provider<TopPostersApi> topPostersApiProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.rpdbApiProvider = rpdbApiProvider;
    this.topPostersApiProvider = topPostersApiProvider;
  }

  @Override
  public PosterRatingsSettingsViewModel get() {
    // Resolves the providers in constructor order on every call: data store, then RpdbApi, then
    // TopPostersApi. A new view model results each time, while whether the dependencies are shared
    // depends on their providers.
    return newInstance(dataStoreProvider.get(), rpdbApiProvider.get(), topPostersApiProvider.get());
  }

  public static PosterRatingsSettingsViewModel_Factory create(
      Provider<PosterRatingsSettingsDataStore> dataStoreProvider,
      Provider<RpdbApi> rpdbApiProvider, Provider<TopPostersApi> topPostersApiProvider) {
    return new PosterRatingsSettingsViewModel_Factory(dataStoreProvider, rpdbApiProvider, topPostersApiProvider);
  }

  /**
   * Builds the view model directly when all three dependencies are already in hand, bypassing the
   * providers.
   */
  public static PosterRatingsSettingsViewModel newInstance(PosterRatingsSettingsDataStore dataStore,
      RpdbApi rpdbApi, TopPostersApi topPostersApi) {
    return new PosterRatingsSettingsViewModel(dataStore, rpdbApi, topPostersApi);
  }
}
