/*
 * Supplies TraktApi by passing a Retrofit from its provider to NetworkModule's provideTraktApi,
 * and throws if the module returns null. Which Retrofit it gets is fixed by the provider given to
 * create.
 */
package com.valvorio.tv.core.di;

import com.valvorio.tv.data.remote.api.TraktApi;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkModule_ProvideTraktApiFactory implements Factory<TraktApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideTraktApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TraktApi get() {
    // Every get() calls the module again, and no TraktApi is kept.
    return provideTraktApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideTraktApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideTraktApiFactory(retrofitProvider);
  }

  public static TraktApi provideTraktApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideTraktApi(retrofit));
  }
}
