/*
 * Builds AnimeSkipSettingsViewModel objects for Dagger from a settings data store provider and an
 * API provider. create keeps both providers, and each get asks both for a value and passes them to
 * newInstance. newInstance calls the constructor, so every get yields a new view model.
 */
package com.valvorio.tv.ui.screens.settings;

import com.valvorio.tv.data.local.AnimeSkipSettingsDataStore;
import com.valvorio.tv.data.remote.api.AnimeSkipApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AnimeSkipSettingsViewModel_Factory implements Factory<AnimeSkipSettingsViewModel> {
  private final Provider<AnimeSkipSettingsDataStore> dataStoreProvider;

  private final Provider<AnimeSkipApi> animeSkipApiProvider;

  private AnimeSkipSettingsViewModel_Factory(Provider<AnimeSkipSettingsDataStore> dataStoreProvider,
      Provider<AnimeSkipApi> animeSkipApiProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.animeSkipApiProvider = animeSkipApiProvider;
  }

  @Override
  public AnimeSkipSettingsViewModel get() {
    // Order matters: the data store comes first and the API second, matching the constructor's
    // parameters.
    return newInstance(dataStoreProvider.get(), animeSkipApiProvider.get());
  }

  public static AnimeSkipSettingsViewModel_Factory create(
      Provider<AnimeSkipSettingsDataStore> dataStoreProvider,
      Provider<AnimeSkipApi> animeSkipApiProvider) {
    return new AnimeSkipSettingsViewModel_Factory(dataStoreProvider, animeSkipApiProvider);
  }

  public static AnimeSkipSettingsViewModel newInstance(AnimeSkipSettingsDataStore dataStore,
      AnimeSkipApi animeSkipApi) {
    return new AnimeSkipSettingsViewModel(dataStore, animeSkipApi);
  }
}
