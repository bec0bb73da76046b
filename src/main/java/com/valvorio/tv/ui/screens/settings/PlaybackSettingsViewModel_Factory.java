/*
 * Builds PlaybackSettingsViewModel for Dagger. The create method captures providers for the player
 * settings store and the addon repository. Each get then pulls one value from each provider and
 * hands both to newInstance, which calls the constructor directly.
 */
package com.valvorio.tv.ui.screens.settings;

import com.valvorio.tv.data.local.PlayerSettingsDataStore;
import com.valvorio.tv.domain.repository.AddonRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PlaybackSettingsViewModel_Factory implements Factory<PlaybackSettingsViewModel> {
  private final Provider<PlayerSettingsDataStore> playerSettingsDataStoreProvider;

  private final Provider<AddonRepository> addonRepositoryProvider;

  private PlaybackSettingsViewModel_Factory(
      Provider<PlayerSettingsDataStore> playerSettingsDataStoreProvider,
      Provider<AddonRepository> addonRepositoryProvider) {
    this.playerSettingsDataStoreProvider = playerSettingsDataStoreProvider;
    this.addonRepositoryProvider = addonRepositoryProvider;
  }

  @Override
  public PlaybackSettingsViewModel get() {
    // Both providers are read on every call, in constructor argument order, so each get yields a
    // new view model. Whether the store and repository are shared between calls depends on what
    // those providers return.
    return newInstance(playerSettingsDataStoreProvider.get(), addonRepositoryProvider.get());
  }

  public static PlaybackSettingsViewModel_Factory create(
      Provider<PlayerSettingsDataStore> playerSettingsDataStoreProvider,
      Provider<AddonRepository> addonRepositoryProvider) {
    return new PlaybackSettingsViewModel_Factory(playerSettingsDataStoreProvider, addonRepositoryProvider);
  }

  /**
   * Lets a caller that already holds both dependencies build the view model without any providers.
   */
  public static PlaybackSettingsViewModel newInstance(PlayerSettingsDataStore playerSettingsDataStore,
      AddonRepository addonRepository) {
    return new PlaybackSettingsViewModel(playerSettingsDataStore, addonRepository);
  }
}
