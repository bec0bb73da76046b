/*
 * Builds GeminiSettingsViewModel objects for Dagger from a single data store provider. create
 * keeps the provider, and each get reads one store from it and passes it to newInstance.
 * newInstance calls the constructor, so every get returns a new view model.
 */
package com.valvorio.tv.ui.screens.settings;

import com.valvorio.tv.data.local.GeminiSettingsDataStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GeminiSettingsViewModel_Factory implements Factory<GeminiSettingsViewModel> {
  private final Provider<GeminiSettingsDataStore> dataStoreProvider;

  private GeminiSettingsViewModel_Factory(Provider<GeminiSettingsDataStore> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public GeminiSettingsViewModel get() {
    return newInstance(dataStoreProvider.get());
  }

  public static GeminiSettingsViewModel_Factory create(
      Provider<GeminiSettingsDataStore> dataStoreProvider) {
    return new GeminiSettingsViewModel_Factory(dataStoreProvider);
  }

  public static GeminiSettingsViewModel newInstance(GeminiSettingsDataStore dataStore) {
    return new GeminiSettingsViewModel(dataStore);
  }
}
