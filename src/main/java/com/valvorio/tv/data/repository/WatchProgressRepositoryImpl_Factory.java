/*
 * Supplies WatchProgressRepositoryImpl instances for Dagger from four providers: local
 * watch-progress preferences, the Trakt auth data store, TraktProgressService and the meta
 * repository. create() wraps the providers. get() then resolves them in constructor order on each
 * call and hands them to newInstance(), the only call to the repository constructor here. Unlike
 * the Trakt service factories, it takes the auth data store rather than TraktAuthService.
 */
package com.valvorio.tv.data.repository;

import com.valvorio.tv.data.local.TraktAuthDataStore;
import com.valvorio.tv.data.local.WatchProgressPreferences;
import com.valvorio.tv.domain.repository.MetaRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WatchProgressRepositoryImpl_Factory implements Factory<WatchProgressRepositoryImpl> {
  private final Provider<WatchProgressPreferences> watchProgressPreferencesProvider;

  private final Provider<TraktAuthDataStore> traktAuthDataStoreProvider;

  private final Provider<TraktProgressService> traktProgressServiceProvider;

  private final Provider<MetaRepository> metaRepositoryProvider;

  /**
   * Nothing is looked up here; a provider that is null or would fail shows up only when get()
   * runs.
   */
  private WatchProgressRepositoryImpl_Factory(
      Provider<WatchProgressPreferences> watchProgressPreferencesProvider,
      Provider<TraktAuthDataStore> traktAuthDataStoreProvider,
      Provider<TraktProgressService> traktProgressServiceProvider,
      Provider<MetaRepository> metaRepositoryProvider) {
    this.watchProgressPreferencesProvider = watchProgressPreferencesProvider;
    this.traktAuthDataStoreProvider = traktAuthDataStoreProvider;
    this.traktProgressServiceProvider = traktProgressServiceProvider;
    this.metaRepositoryProvider = metaRepositoryProvider;
  }

  @Override
  public WatchProgressRepositoryImpl get() {
    // Every call builds a new repository; any sharing of one instance comes from scoping outside
    // this factory.
    return newInstance(watchProgressPreferencesProvider.get(), traktAuthDataStoreProvider.get(), traktProgressServiceProvider.get(), metaRepositoryProvider.get());
  }

  public static WatchProgressRepositoryImpl_Factory create(
      Provider<WatchProgressPreferences> watchProgressPreferencesProvider,
      Provider<TraktAuthDataStore> traktAuthDataStoreProvider,
      Provider<TraktProgressService> traktProgressServiceProvider,
      Provider<MetaRepository> metaRepositoryProvider) {
    return new WatchProgressRepositoryImpl_Factory(watchProgressPreferencesProvider, traktAuthDataStoreProvider, traktProgressServiceProvider, metaRepositoryProvider);
  }

  /**
   * Direct path for callers that already hold all four dependencies.
   */
  public static WatchProgressRepositoryImpl newInstance(
      WatchProgressPreferences watchProgressPreferences, TraktAuthDataStore traktAuthDataStore,
      TraktProgressService traktProgressService, MetaRepository metaRepository) {
    return new WatchProgressRepositoryImpl(watchProgressPreferences, traktAuthDataStore, traktProgressService, metaRepository);
  }
}
