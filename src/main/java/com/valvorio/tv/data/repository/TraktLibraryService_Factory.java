/*
 * Supplies TraktLibraryService instances for Dagger from three providers: the API, the auth
 * service and the meta repository. get() resolves all three on each call and hands them to
 * newInstance(), so every request yields a newly built service.
 */
package com.valvorio.tv.data.repository;

import com.valvorio.tv.data.remote.api.TraktApi;
import com.valvorio.tv.domain.repository.MetaRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TraktLibraryService_Factory implements Factory<TraktLibraryService> {
  private final Provider<TraktApi> traktApiProvider;

  private final Provider<TraktAuthService> traktAuthServiceProvider;

  private final Provider<MetaRepository> metaRepositoryProvider;

  /**
   * Stores the providers without resolving them; create() is the only path that reaches this
   * constructor.
   */
  private TraktLibraryService_Factory(Provider<TraktApi> traktApiProvider,
      Provider<TraktAuthService> traktAuthServiceProvider,
      Provider<MetaRepository> metaRepositoryProvider) {
    this.traktApiProvider = traktApiProvider;
    this.traktAuthServiceProvider = traktAuthServiceProvider;
    this.metaRepositoryProvider = metaRepositoryProvider;
  }

  @Override
  public TraktLibraryService get() {
    // Providers are read in the order newInstance() declares its parameters; since the three types
    // differ, a reordering here would not compile.
    return newInstance(traktApiProvider.get(), traktAuthServiceProvider.get(), metaRepositoryProvider.get());
  }

  public static TraktLibraryService_Factory create(Provider<TraktApi> traktApiProvider,
      Provider<TraktAuthService> traktAuthServiceProvider,
      Provider<MetaRepository> metaRepositoryProvider) {
    return new TraktLibraryService_Factory(traktApiProvider, traktAuthServiceProvider, metaRepositoryProvider);
  }

  public static TraktLibraryService newInstance(TraktApi traktApi,
      TraktAuthService traktAuthService, MetaRepository metaRepository) {
    return new TraktLibraryService(traktApi, traktAuthService, metaRepository);
  }
}
