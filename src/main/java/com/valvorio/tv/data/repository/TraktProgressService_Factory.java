/*
 * Supplies TraktProgressService instances for Dagger from four providers, adding the Trakt
 * settings store to the API, auth service and meta repository. create() wraps the providers, and
 * get() resolves each one per call and passes the values to newInstance(), which alone calls the
 * constructor. TraktScrobbleService_Factory and WatchProgressRepositoryImpl_Factory both take a
 * Provider<TraktProgressService> as one of their inputs.
 */
package com.valvorio.tv.data.repository;

import com.valvorio.tv.data.local.TraktSettingsDataStore;
import com.valvorio.tv.data.remote.api.TraktApi;
import com.valvorio.tv.domain.repository.MetaRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TraktProgressService_Factory implements Factory<TraktProgressService> {
  private final Provider<TraktApi> traktApiProvider;

  private final Provider<TraktAuthService> traktAuthServiceProvider;

  private final Provider<MetaRepository> metaRepositoryProvider;

  private final Provider<TraktSettingsDataStore> traktSettingsDataStoreProvider;

  /**
   * Keeps the four providers unresolved until get(); a null provider is not rejected here.
   */
  private TraktProgressService_Factory(Provider<TraktApi> traktApiProvider,
      Provider<TraktAuthService> traktAuthServiceProvider,
      Provider<MetaRepository> metaRepositoryProvider,
      Provider<TraktSettingsDataStore> traktSettingsDataStoreProvider) {
    this.traktApiProvider = traktApiProvider;
    this.traktAuthServiceProvider = traktAuthServiceProvider;
    this.metaRepositoryProvider = metaRepositoryProvider;
    this.traktSettingsDataStoreProvider = traktSettingsDataStoreProvider;
  }

  @Override
  public TraktProgressService get() {
    // Each call resolves all four providers afresh and builds a new service from them.
    return newInstance(traktApiProvider.get(), traktAuthServiceProvider.get(), metaRepositoryProvider.get(), traktSettingsDataStoreProvider.get());
  }

  public static TraktProgressService_Factory create(Provider<TraktApi> traktApiProvider,
      Provider<TraktAuthService> traktAuthServiceProvider,
      Provider<MetaRepository> metaRepositoryProvider,
      Provider<TraktSettingsDataStore> traktSettingsDataStoreProvider) {
    return new TraktProgressService_Factory(traktApiProvider, traktAuthServiceProvider, metaRepositoryProvider, traktSettingsDataStoreProvider);
  }

  /**
   * Lets callers that already hold the four dependencies build the service without any providers.
   */
  public static TraktProgressService newInstance(TraktApi traktApi,
      TraktAuthService traktAuthService, MetaRepository metaRepository,
      TraktSettingsDataStore traktSettingsDataStore) {
    return new TraktProgressService(traktApi, traktAuthService, metaRepository, traktSettingsDataStore);
  }
}
