/*
 * Builds StreamScreenViewModel instances from eight dependency providers. create() stores the
 * providers in a new factory, and each get() pulls one value from every provider in constructor
 * order. It hands those values to newInstance(), which calls the view model constructor directly.
 * The factory keeps no other state, so every get() yields a separate view model.
 */
package com.valvorio.tv.ui.screens.stream;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.valvorio.tv.data.local.DebugSettingsDataStore;
import com.valvorio.tv.data.local.PlayerSettingsDataStore;
import com.valvorio.tv.data.local.StreamLinkCacheDataStore;
import com.valvorio.tv.domain.repository.AddonRepository;
import com.valvorio.tv.domain.repository.MetaRepository;
import com.valvorio.tv.domain.repository.StreamRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class StreamScreenViewModel_Factory implements Factory<StreamScreenViewModel> {
  /**
   * The providers are held rather than their values, so each get() asks them again. The eight
   * fields map one-to-one to the view model's constructor parameters.
   */
  private final Provider<Context> contextProvider;

  private final Provider<StreamRepository> streamRepositoryProvider;

  private final Provider<AddonRepository> addonRepositoryProvider;

  private final Provider<MetaRepository> metaRepositoryProvider;

  private final Provider<PlayerSettingsDataStore> playerSettingsDataStoreProvider;

  private final Provider<StreamLinkCacheDataStore> streamLinkCacheDataStoreProvider;

  private final Provider<DebugSettingsDataStore> debugSettingsDataStoreProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Private, so instances come only from create(). It stores the providers without calling them,
   * so no dependency is resolved until get().
   */
  private StreamScreenViewModel_Factory(Provider<Context> contextProvider,
      Provider<StreamRepository> streamRepositoryProvider,
      Provider<AddonRepository> addonRepositoryProvider,
      Provider<MetaRepository> metaRepositoryProvider,
      Provider<PlayerSettingsDataStore> playerSettingsDataStoreProvider,
      Provider<StreamLinkCacheDataStore> streamLinkCacheDataStoreProvider,
      Provider<DebugSettingsDataStore> debugSettingsDataStoreProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.contextProvider = contextProvider;
    this.streamRepositoryProvider = streamRepositoryProvider;
    this.addonRepositoryProvider = addonRepositoryProvider;
    this.metaRepositoryProvider = metaRepositoryProvider;
    this.playerSettingsDataStoreProvider = playerSettingsDataStoreProvider;
    this.streamLinkCacheDataStoreProvider = streamLinkCacheDataStoreProvider;
    this.debugSettingsDataStoreProvider = debugSettingsDataStoreProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public StreamScreenViewModel get() {
    return newInstance(contextProvider.get(), streamRepositoryProvider.get(), addonRepositoryProvider.get(), metaRepositoryProvider.get(), playerSettingsDataStoreProvider.get(), streamLinkCacheDataStoreProvider.get(), debugSettingsDataStoreProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * Returns a new factory on each call and does not check the providers. A null provider fails
   * only when get() calls it.
   */
  public static StreamScreenViewModel_Factory create(Provider<Context> contextProvider,
      Provider<StreamRepository> streamRepositoryProvider,
      Provider<AddonRepository> addonRepositoryProvider,
      Provider<MetaRepository> metaRepositoryProvider,
      Provider<PlayerSettingsDataStore> playerSettingsDataStoreProvider,
      Provider<StreamLinkCacheDataStore> streamLinkCacheDataStoreProvider,
      Provider<DebugSettingsDataStore> debugSettingsDataStoreProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new StreamScreenViewModel_Factory(contextProvider, streamRepositoryProvider, addonRepositoryProvider, metaRepositoryProvider, playerSettingsDataStoreProvider, streamLinkCacheDataStoreProvider, debugSettingsDataStoreProvider, savedStateHandleProvider);
  }

  /**
   * Builds the view model from values that are already resolved, with no provider involved. get()
   * goes through this method, so both paths construct the view model the same way.
   */
  public static StreamScreenViewModel newInstance(Context context,
      StreamRepository streamRepository, AddonRepository addonRepository,
      MetaRepository metaRepository, PlayerSettingsDataStore playerSettingsDataStore,
      StreamLinkCacheDataStore streamLinkCacheDataStore, DebugSettingsDataStore debugSettingsDataStore,
      SavedStateHandle savedStateHandle) {
    return new StreamScreenViewModel(context, streamRepository, addonRepository, metaRepository, playerSettingsDataStore, streamLinkCacheDataStore, debugSettingsDataStore, savedStateHandle);
  }
}
