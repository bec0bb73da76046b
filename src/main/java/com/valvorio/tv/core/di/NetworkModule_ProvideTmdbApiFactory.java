/*
 * Supplies TmdbApi by passing a Retrofit from its provider to NetworkModule's provideTmdbApi, and
 * throws if the module returns null. The provider given to create alone decides which Retrofit
 * that is.
 */
package com.valvorio.tv.core.di;

import com.valvorio.tv.data.remote.api.TmdbApi;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkModule_ProvideTmdbApiFactory implements Factory<TmdbApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideTmdbApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TmdbApi get() {
    // Every call goes back to the module, and no TmdbApi is kept here.
    return provideTmdbApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideTmdbApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideTmdbApiFactory(retrofitProvider);
  }

  public static TmdbApi provideTmdbApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideTmdbApi(retrofit));
  }
}
