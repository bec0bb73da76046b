/*
 * Builds DebugSettingsViewModel objects for Dagger from providers of a debug settings store, a
 * player settings store and an auth manager. create records the three providers, and every get
 * pulls one value from each and passes them to newInstance. newInstance invokes the constructor,
 * so each get returns a new view model. Because newInstance is public and static, it can also be
 * called directly with ready-made dependencies, skipping the providers.
 */
package com.valvorio.tv.ui.screens.settings;

import com.valvorio.tv.core.auth.AuthManager;
import com.valvorio.tv.data.local.DebugSettingsDataStore;
import com.valvorio.tv.data.local.PlayerSettingsDataStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DebugSettingsViewModel_Factory implements Factory<DebugSettingsViewModel> {
  private final Provider<DebugSettingsDataStore> dataStoreProvider;

  private final Provider<PlayerSettingsDataStore> playerSettingsDataStoreProvider;

  private final Provider<AuthManager> authManagerProvider;

  private DebugSettingsViewModel_Factory(Provider<DebugSettingsDataStore> dataStoreProvider,
      Provider<PlayerSettingsDataStore> playerSettingsDataStoreProvider,
      Provider<AuthManager> authManagerProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.playerSettingsDataStoreProvider = playerSettingsDataStoreProvider;
    this.authManagerProvider = authManagerProvider;
  }

  @Override
  public DebugSettingsViewModel get() {
    // The providers are read in the constructor's parameter order: debug store, player settings
    // store, then auth manager.
    return newInstance(dataStoreProvider.get(), playerSettingsDataStoreProvider.get(), authManagerProvider.get());
  }

  public static DebugSettingsViewModel_Factory create(
      Provider<DebugSettingsDataStore> dataStoreProvider,
      Provider<PlayerSettingsDataStore> playerSettingsDataStoreProvider,
      Provider<AuthManager> authManagerProvider) {
    return new DebugSettingsViewModel_Factory(dataStoreProvider, playerSettingsDataStoreProvider, authManagerProvider);
  }

  public static DebugSettingsViewModel newInstance(DebugSettingsDataStore dataStore,
      PlayerSettingsDataStore playerSettingsDataStore, AuthManager authManager) {
    return new DebugSettingsViewModel(dataStore, playerSettingsDataStore, authManager);
  }
}
