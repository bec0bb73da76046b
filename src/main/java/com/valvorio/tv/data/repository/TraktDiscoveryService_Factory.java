/*
 * Builds TraktDiscoveryService objects for Dagger from six dependency providers held by the
 * factory. create() only stores the providers, and nothing is resolved until get() is called.
 * get() pulls one value from each provider in constructor order and passes them to newInstance(),
 * the single place here that calls the service constructor. Every get() builds a new service, so
 * any sharing of one instance comes from how the bindings around this factory are scoped.
 */
package com.valvorio.tv.data.repository;

import com.valvorio.tv.core.poster.PosterRatingsUrlResolver;
import com.valvorio.tv.data.local.TraktDiscoverySnapshotStore;
import com.valvorio.tv.data.local.TraktSettingsDataStore;
import com.valvorio.tv.data.remote.api.TraktApi;
import com.valvorio.tv.domain.repository.MetaRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Holds providers rather than values, so each dependency is looked up only when a service is
 * requested, not when the factory is wired.
 */
public final class TraktDiscoveryService_Factory implements Factory<TraktDiscoveryService> {
  private final Provider<TraktApi> traktApiProvider;

  private final Provider<TraktAuthService> traktAuthServiceProvider;

  private final Provider<MetaRepository> metaRepositoryProvider;

  private final Provider<TraktSettingsDataStore> traktSettingsDataStoreProvider;

  private final Provider<PosterRatingsUrlResolver> posterRatingsUrlResolverProvider;

  private final Provider<TraktDiscoverySnapshotStore> snapshotStoreProvider;

  /**
   * Private so that instances come only through create(); the providers are stored as given, and a
   * null one fails only later, when get() calls it.
   */
  private TraktDiscoveryService_Factory(Provider<TraktApi> traktApiProvider,
      Provider<TraktAuthService> traktAuthServiceProvider,
      Provider<MetaRepository> metaRepositoryProvider,
      Provider<TraktSettingsDataStore> traktSettingsDataStoreProvider,
      Provider<PosterRatingsUrlResolver> posterRatingsUrlResolverProvider,
      Provider<TraktDiscoverySnapshotStore> snapshotStoreProvider) {
    this.traktApiProvider = traktApiProvider;
    this.traktAuthServiceProvider = traktAuthServiceProvider;
    this.metaRepositoryProvider = metaRepositoryProvider;
    this.traktSettingsDataStoreProvider = traktSettingsDataStoreProvider;
    this.posterRatingsUrlResolverProvider = posterRatingsUrlResolverProvider;
    this.snapshotStoreProvider = snapshotStoreProvider;
  }

  @Override
  public TraktDiscoveryService get() {
    // Argument order must match newInstance() and the service constructor: API, auth service, meta
    // repository, settings store, poster URL resolver, snapshot store.
    return newInstance(traktApiProvider.get(), traktAuthServiceProvider.get(), metaRepositoryProvider.get(), traktSettingsDataStoreProvider.get(), posterRatingsUrlResolverProvider.get(), snapshotStoreProvider.get());
  }

  public static TraktDiscoveryService_Factory create(Provider<TraktApi> traktApiProvider,
      Provider<TraktAuthService> traktAuthServiceProvider,
      Provider<MetaRepository> metaRepositoryProvider,
      Provider<TraktSettingsDataStore> traktSettingsDataStoreProvider,
      Provider<PosterRatingsUrlResolver> posterRatingsUrlResolverProvider,
      Provider<TraktDiscoverySnapshotStore> snapshotStoreProvider) {
    return new TraktDiscoveryService_Factory(traktApiProvider, traktAuthServiceProvider, metaRepositoryProvider, traktSettingsDataStoreProvider, posterRatingsUrlResolverProvider, snapshotStoreProvider);
  }

  /**
   * Lets a caller that already holds all six dependencies build the service directly, skipping the
   * providers entirely.
   */
  public static TraktDiscoveryService newInstance(TraktApi traktApi,
      TraktAuthService traktAuthService, MetaRepository metaRepository,
      TraktSettingsDataStore traktSettingsDataStore,
      PosterRatingsUrlResolver posterRatingsUrlResolver,
      TraktDiscoverySnapshotStore snapshotStore) {
    return new TraktDiscoveryService(traktApi, traktAuthService, metaRepository, traktSettingsDataStore, posterRatingsUrlResolver, snapshotStore);
  }
}
