/*
 * Builds ThemeSettingsViewModel for Dagger from one provider of the theme data store. The create
 * method stores that provider, and each get resolves it and passes the store to newInstance, which
 * calls the constructor.
 */
package com.valvorio.tv.ui.screens.settings;

import com.valvorio.tv.data.local.ThemeDataStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ThemeSettingsViewModel_Factory implements Factory<ThemeSettingsViewModel> {
  private final Provider<ThemeDataStore> themeDataStoreProvider;

  private ThemeSettingsViewModel_Factory(Provider<ThemeDataStore> themeDataStoreProvider) {
    this.themeDataStoreProvider = themeDataStoreProvider;
  }

  @Override
  public ThemeSettingsViewModel get() {
    // The store is fetched on every call, so each get returns a new view model. Whether the store
    // itself is shared depends on its provider.
    return newInstance(themeDataStoreProvider.get());
  }

  public static ThemeSettingsViewModel_Factory create(
      Provider<ThemeDataStore> themeDataStoreProvider) {
    return new ThemeSettingsViewModel_Factory(themeDataStoreProvider);
  }

  /**
   * Builds the view model directly from a store already in hand.
   */
  public static ThemeSettingsViewModel newInstance(ThemeDataStore themeDataStore) {
    return new ThemeSettingsViewModel(themeDataStore);
  }
}
